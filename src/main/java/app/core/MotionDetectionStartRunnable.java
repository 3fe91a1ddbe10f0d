/*
 * Runnable that sets the motion detection activity behind the given observer to high resolution by
 * calling the static setHighResolution with true.
 */
package app.core;

import app.obralix.webcam.ActivityMotionDetection;

public final class MotionDetectionStartRunnable implements Runnable {
    public final ActivityMotionDetection.BinaryMessageObserver owner;

    public MotionDetectionStartRunnable(ActivityMotionDetection.BinaryMessageObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ActivityMotionDetection.setHighResolution(owner.activity, true);
    }
}
