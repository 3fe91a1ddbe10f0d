package app.core;

import android.view.View;

import app.obralix.webcam.ActivityPeek;
import app.obralix.webcam.R;

public final class MicToggleListener implements View.OnClickListener {
    public final ActivityPeek activity;

    public MicToggleListener(ActivityPeek activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // micOn flips only when a local audio track exists. The icon follows micOn either way, and
        // the hide timer restarts on every click.
        if (activity.localAudioTrack != null) {
            activity.localAudioTrack.setEnabled(activity.micOn ^= true);
        }
        activity.micButton.setBackgroundResource(activity.micOn ? R.drawable.mic_off : R.drawable.mic_on);
        activity.scheduleHideControls();
    }
}
