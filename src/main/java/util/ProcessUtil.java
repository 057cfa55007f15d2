/*
 * Tells whether the code runs in the app's main process by comparing the package name with the
 * name of the current process. processName reads that name from the platform on Android 9 and
 * later. On older versions it looks for this process's id among the running app processes.
 */
package util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import app.config.AppDebugConfig;

/**
 * Which process of the app this code runs in.
 */
public class ProcessUtil {

    /** True in the process named after the package, the one that runs the UI. */
    public static boolean isMainProcess() {
        Context context = AppDebugConfig.getContext();
        return context.getPackageName().equals(processName(context));
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // No name is found when the activity service or its process list is missing, or when no
        // entry has this pid; isMainProcess then answers false, since equals(null) is false.
        return null;
    }
}
