/*
 * Runnable that first sends an ActivityStart on to its next screen and then finishes that
 * activity.
 */
package app.core;

import app.obralix.webcam.ActivityStart;

public final class FinishActivityRunnable implements Runnable {
    public final ActivityStart activity;

    public FinishActivityRunnable(ActivityStart activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.routeToNextScreen();
        activity.finish();
    }
}
