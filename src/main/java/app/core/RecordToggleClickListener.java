/*
 * Click handler for the peek screen's record button. It flips recordingActive, then starts or
 * stops recording, the blinking icon and the button image to match the new state.
 */
package app.core;

import android.view.View;

import app.obralix.webcam.ActivityPeek;
import app.obralix.webcam.R;

public final class RecordToggleClickListener implements View.OnClickListener {
    public final ActivityPeek activity;

    public RecordToggleClickListener(ActivityPeek activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.recordingActive ^= true;
        if (activity.recordingActive) {
            // With no recorder yet, createRecorder is called first; the sink is added only if a
            // recorder exists afterwards.
            if (activity.recorder == null) {
                activity.createRecorder();
            }
            // Command 1 is sent on each start, even when no recorder could be created.
            activity.sendCommand((short) 1);
            if (activity.recorder != null) {
                activity.remoteVideoTrack.addSink(activity.recorder);
                activity.recorder.resume();
            }
        } else {
            // With recording now off, stopRecording handles the recorder side before the icon and
            // button are reset below.
            activity.stopRecording();
        }

        if (activity.recordingActive) {
            activity.blinkRecordingIcon();
        } else {
            // Removing the queued blinkRunnable before hiding the icon keeps a pending blink from
            // running after recording has stopped.
            activity.handler.removeCallbacks(activity.blinkRunnable);
            activity.recordingIcon.setVisibility(View.GONE);
        }

        activity.recordButton.setBackgroundResource(activity.recordingActive
                ? R.drawable.recording_stop
                : R.drawable.recording_on);
        activity.scheduleHideControls();
    }
}
