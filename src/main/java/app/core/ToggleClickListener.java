/*
 * Flips the stored alive_service_enabled setting and tells App to switch the service to match.
 */
package app.core;

import android.view.View;

import app.obralix.webcam.ActivityCctv;
import app.obralix.webcam.App;

public final class ToggleClickListener implements View.OnClickListener {
    public final ActivityCctv activity;

    public ToggleClickListener(ActivityCctv activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Both calls negate the activity's current flag, which this method itself does not change.
        AppStorage.putBoolean("alive_service_enabled", !activity.aliveServiceEnabled);

        App.toggleAliveService(!activity.aliveServiceEnabled);
    }
}
