package app.core;

import android.view.View;

import app.obralix.webcam.ActivityMotionDetection;

/**
 * The motion listener of an ActivityMotionDetection. Motion starts the recording (the recorder is
 * attached to the camera track) and shows the detection icon; the recording stops after QUIET_MS
 * without motion. While motion lasts, lastActivityAt stays at the start of the motion, so
 * runPeriodicChecks sends the "motion" push once it has lasted over 4 s. The "do not move" view
 * goes once the picture has been still for SETTLE_MS.
 */
public class MotionDetectionHolder implements Runnable {
    public static final long QUIET_MS = 5000;
    public static final long SETTLE_MS = 3000;
    public final ActivityMotionDetection activity;
    public long motionSince;
    public long lastMotionAt;

    public MotionDetectionHolder(ActivityMotionDetection activity) {
        this.activity = activity;
        // The "do not move" view goes after SETTLE_MS even if no motion is ever seen.
        activity.mainHandler.postDelayed(activity.motionViewRunnable, SETTLE_MS);
    }

    /**
     * Called on the frame processor's thread for each frame that shows motion.
     */
    public void onMotionDetected() {
        // Hops to the main thread, where run() touches the activity's views and recorder.
        activity.mainHandler.post(this);
    }

    @Override
    public void run() {
        // Frames queued before the activity stopped are ignored.
        if (activity.stopped) {
            return;
        }
        long now = System.currentTimeMillis();
        // Frames are compared about once a second: a longer gap means the motion stopped between.
        if (now - lastMotionAt > 2500) {
            motionSince = now;
        }
        lastMotionAt = now;
        activity.mainHandler.removeCallbacks(activity.activityRunnable);
        activity.lastActivityAt = motionSince;

        // Resumed before it is attached, so no attached frame is dropped as paused.
        if (!activity.recording && activity.recorder != null && activity.localVideoTrack != null) {
            activity.recorder.resume();
            activity.localVideoTrack.addSink(activity.recorder);
            activity.recording = true;
        }
        // Each motion pushes the stop QUIET_MS further out, so recording ends 5 s after the last
        // motion.
        activity.mainHandler.removeCallbacks(activity.stopRecordingRunnable);
        activity.mainHandler.postDelayed(activity.stopRecordingRunnable, QUIET_MS);
        if (activity.inForeground) {
            activity.detectionIcon.setVisibility(View.VISIBLE);
        }
        // Motion restarts the SETTLE_MS countdown only while the view shows.
        if (activity.motionViewVisible) {
            activity.mainHandler.removeCallbacks(activity.motionViewRunnable);
            activity.mainHandler.postDelayed(activity.motionViewRunnable, SETTLE_MS);
        }
    }
}
