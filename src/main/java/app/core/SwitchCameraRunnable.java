/*
 * Runnable that switches the motion detection activity's capturer to the other camera and flips
 * frontCamera to match. Nothing happens while videoCapturer is null.
 */
package app.core;

import app.obralix.webcam.ActivityMotionDetection;

import org.webrtc.CameraVideoCapturer;

public final class SwitchCameraRunnable implements Runnable {
    public final ActivityMotionDetection activity;

    public SwitchCameraRunnable(ActivityMotionDetection activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.videoCapturer != null) {
            ((CameraVideoCapturer) activity.videoCapturer).switchCamera(null);
            activity.frontCamera ^= true;
        }
    }
}
