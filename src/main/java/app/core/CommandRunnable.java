package app.core;

import app.obralix.webcam.ActivityMotionDetection;

/**
 * Keeps the observer only to reach its activity when run.
 */
public final class CommandRunnable implements Runnable {
    public final ActivityMotionDetection.MessageObserver owner;

    public CommandRunnable(ActivityMotionDetection.MessageObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Text "9": turns the peer's audio on for the owning activity.
        ActivityMotionDetection.setRemoteAudioEnabled(owner.activity, true);
    }
}
