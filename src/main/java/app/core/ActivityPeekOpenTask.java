/*
 * Runnable that calls ActivityPeek.setCaptureFormat with the observer's activity and true, the
 * counterpart of the close task's false.
 */
package app.core;

import app.obralix.webcam.ActivityPeek;

public final class ActivityPeekOpenTask implements Runnable {
    public final ActivityPeek.PeerDataObserver observer;

    public final void run() {
        ActivityPeek.setCaptureFormat(this.observer.activity,true);

    }

    public ActivityPeekOpenTask(ActivityPeek.PeerDataObserver sensorChangeListener) {
        this.observer = sensorChangeListener;
    }
}
