package app.core;

import app.obralix.webcam.ActivityMotionDetection;

/**
 * A data-channel text command for the activity that owns the observer.
 */
public final class PeerCallRunnable implements Runnable {
    public final ActivityMotionDetection.MessageObserver owner;

    public PeerCallRunnable(ActivityMotionDetection.MessageObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Text "10": turns the peer's audio off for the owning activity.
        ActivityMotionDetection.setRemoteAudioEnabled(owner.activity, false);
    }
}
