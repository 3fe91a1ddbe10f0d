/*
 * Runnable that takes the motion detection activity behind the given observer out of high
 * resolution by calling the static setHighResolution with false.
 */
package app.core;

import app.obralix.webcam.ActivityMotionDetection;

public final class MotionDetectionStopRunnable implements Runnable {
    public final ActivityMotionDetection.BinaryMessageObserver owner;

    public MotionDetectionStopRunnable(ActivityMotionDetection.BinaryMessageObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ActivityMotionDetection.setHighResolution(owner.activity, false);
    }
}
