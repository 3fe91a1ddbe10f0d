package app.core;

import app.obralix.webcam.ActivityMotionDetection;

/**
 * The motion listener of an ActivityMotionDetection.
 */
public class MotionDetectionHolder {
    public final ActivityMotionDetection activity;

    public MotionDetectionHolder(ActivityMotionDetection activity) {
        this.activity = activity;
    }

    /**
     * Called on the frame processor's thread for each frame that shows motion. The activity's
     * response (recording, detection icon) comes with the CCTV mode issue.
     */
    public void onMotionDetected() {
    }
}
