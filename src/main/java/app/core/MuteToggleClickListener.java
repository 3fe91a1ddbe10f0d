/*
 * Click handler for the peek screen's sound button. It toggles remote audio, updates the button
 * image and calls scheduleHideControls.
 */
package app.core;

import android.view.View;

import app.obralix.webcam.ActivityPeek;
import app.obralix.webcam.R;

public final class MuteToggleClickListener implements View.OnClickListener {
    public final ActivityPeek activity;

    public MuteToggleClickListener(ActivityPeek activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.remoteAudioTrack != null) {
            // soundOn is flipped and passed in one step, but only when a remote audio track
            // exists. Without one the flag stays the same and the image is redrawn unchanged.
            activity.remoteAudioTrack.setEnabled(activity.soundOn ^= true);
        }
        activity.soundButton.setBackgroundResource(activity.soundOn
                ? R.drawable.sound_off
                : R.drawable.sound_on);
        activity.scheduleHideControls();
    }
}
