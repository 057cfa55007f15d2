/*
 * Wraps the default handler that was there when it was installed. It logs and flushes analytics
 * before delegating, so the app's own record is written before the earlier handler's behaviour
 * takes over. The flush has to come first, because both paths end the process.
 */
package callback;

import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.analysis.AppAnalysis;

import util.AdLogger;

/**
 * The app's uncaught-exception handler. It logs the crash and flushes the analysis queue, then
 * hands the crash on to the handler that was installed before it; with none, it ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Nullable
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(@Nullable Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
        AdLogger.logError("uncaught exception in " + thread.getName(), e);
        AppAnalysis.flush();
        if (previous != null) {
            previous.uncaughtException(thread, e);
        } else {
            // With no previous handler, the process is killed at once; exit follows in case the
            // kill has not yet ended it.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
