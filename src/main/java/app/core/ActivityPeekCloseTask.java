/*
 * Runnable that calls ActivityPeek.setCaptureFormat with the observer's activity and false; the
 * open task passes true instead.
 */
package app.core;

import app.obralix.webcam.ActivityPeek;

public final class ActivityPeekCloseTask implements Runnable {
    public final ActivityPeek.PeerDataObserver observer;

    public final void run() {
        ActivityPeek.setCaptureFormat(this.observer.activity,false);

    }

    public ActivityPeekCloseTask(ActivityPeek.PeerDataObserver sensorChangeListener) {
        this.observer = sensorChangeListener;
    }
}
