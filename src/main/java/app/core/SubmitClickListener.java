/*
 * Checks the name typed on the device-id screen and, if it passes, sends it with the stored fcm_id
 * to the server as message type 2.
 */
package app.core;

import android.view.View;

import app.obralix.webcam.ActivityDeviceId;
import app.obralix.webcam.App;
import androidx.collection.ArrayMap;

public final class SubmitClickListener implements View.OnClickListener {
    public final ActivityDeviceId activity;

    public SubmitClickListener(ActivityDeviceId activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityDeviceId activityDeviceId = this.activity;
        boolean result = false;

        String displayName = activityDeviceId.nameInput.getText()
                                              .toString();

        // Checks run in order and only the first failure is shown. For example, "cam1" (4 chars)
        // gets the minimum-length error, while 6 to 15 characters without a comma or tilde pass.
        if (displayName.isEmpty()) {
            activityDeviceId.nameInput.setError("Enter A Name");
        }
        else if (displayName.length()>15) {
            activityDeviceId.nameInput.setError("Max 15 Characters Allowed");
        }
        else if (displayName.length()<6) {
            activityDeviceId.nameInput.setError("Min 6 Characters Required");
        }
        else if (displayName.contains(",") || displayName.contains("~")) {
            activityDeviceId.nameInput.setError("Can NOT Contain Comma(,) Or Tilde(~)");
        }
        else {
            result = true;
        }

        if (result) {
            ArrayMap<String, Object> request = new ArrayMap<>();
            request.put("mt", 2);
            request.put("device_name", displayName);
            // An empty string is sent when no fcm_id has been stored.
            request.put("fcm_id", AppStorage.getString("fcm_id", ""));
            App.sendSocketMessage(request);
        }
    }
}
