/*
 * Uncaught-exception handler that posts System.exit(1) to the given activity's UI thread.
 */
package app.core;

import android.app.Activity;

/**
 * Terminates the current application process if any uncaught exception occurs.
 */
public class ExitOnCrashHandler implements Thread.UncaughtExceptionHandler {
    public final Activity activity;

    public ExitOnCrashHandler(Activity context) {
        this.activity = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The process ends only once the UI thread runs the posted task, not on the crashing
        // thread itself.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.exit(1);
            }
        });
    }
}
