/*
 * Finishes the activity and the ones below it with the same affinity, then kills this process by
 * its own pid.
 */
package process;

import android.app.Activity;
import android.os.Process;

import androidx.annotation.NonNull;

/**
 * Ends the app: closes the activity's task, then kills this process.
 */
public class ProcessKiller {

    public static void onKillProcess(@NonNull Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
