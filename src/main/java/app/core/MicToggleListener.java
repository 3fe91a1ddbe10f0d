package app.core;

import android.view.View;

import app.obralix.webcam.ActivityPeek;
import app.obralix.webcam.R;

import org.webrtc.MediaStreamTrack;

public final class MicToggleListener implements View.OnClickListener {
    public final ActivityPeek activity;

    public MicToggleListener(ActivityPeek activityPeek) {
        this.activity = activityPeek;
    }

    @Override
    public final void onClick(View view) {
        ActivityPeek activityPeek = this.activity;
        MediaStreamTrack mediaStreamTrack = activityPeek.localAudioTrack;
        // muted flips only when a local audio track exists. The icon follows muted either way, and
        // the hide timer restarts on every click.
        if (mediaStreamTrack != null) {
            mediaStreamTrack.setEnabled(activityPeek.muted ^= true);
        }
        activityPeek.micButton.setBackgroundResource(activityPeek.muted ? R.drawable.mic_off : R.drawable.mic_on);
        activityPeek.scheduleHideControls();
    }
}
