package app.core;

import app.obralix.webcam.ActivityMotionDetection;

public final class MotionStartRunnable implements Runnable {
    public final ActivityMotionDetection activity;

    public MotionStartRunnable(ActivityMotionDetection activity) {
        this.activity = activity;
    }

    /**
     * Text "3" from a web peer is the text form of binary type 3: it switches the camera.
     */
    @Override
    public final void run() {
        // Runs the switch directly, on the thread that runs this task.
        new SwitchCameraRunnable(activity).run();
    }
}
