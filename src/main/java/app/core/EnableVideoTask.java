/*
 * Raises the peek screen's camera capture to 960x540 at 30 fps, undoing DisableVideoTask's
 * 256x144; without a capturer it only logs an error and changes nothing.
 */
package app.core;

import android.util.Log;

import app.obralix.webcam.ActivityPeek;

import org.webrtc.VideoCapturer;

public final class EnableVideoTask implements Runnable {
    public final ActivityPeek activity;

    public EnableVideoTask(ActivityPeek activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoCapturer videoCapturer = activity.videoCapturer;
        if (videoCapturer != null) {
            videoCapturer.changeCaptureFormat(960, 540, 30);
        } else {
            Log.e(ActivityPeek.TAG, "enableVideoTrack:capturer is null");
        }
    }
}
