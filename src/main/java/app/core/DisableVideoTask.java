/*
 * Drops the peek screen's camera capture to 256x144 at 30 fps, the low format that EnableVideoTask
 * undoes; without a capturer it only logs an error.
 */
package app.core;

import android.util.Log;

import app.obralix.webcam.ActivityPeek;

import org.webrtc.VideoCapturer;

public final class DisableVideoTask implements Runnable {
    public final ActivityPeek activity;

    public DisableVideoTask(ActivityPeek activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoCapturer videoCapturer = activity.videoCapturer;
        if (videoCapturer != null) {
            videoCapturer.changeCaptureFormat(256, 144, 30);
        } else {
            Log.e(ActivityPeek.TAG, "disableVideoTrack:capturer is null");
        }
    }
}
