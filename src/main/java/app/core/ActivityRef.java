/*
 * Dialog button handler that reads a name from its text field and, when one was typed, sends it to
 * the server over the app socket as message type 18 under device_name.
 */
package app.core;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.obralix.webcam.ActivityDeviceList;
import app.obralix.webcam.App;
import androidx.collection.ArrayMap;

public class ActivityRef implements DialogInterface.OnClickListener {
    public final EditText input;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String name = input.getText().toString();
        // Nothing is sent for empty text, but the dialog has already been dismissed either way.
        if (!TextUtils.isEmpty(name)) {
            ArrayMap<String, Object> request = new ArrayMap<>();
            request.put("mt", 18);
            request.put("device_name", name);
            App.sendSocketMessage(request);
        }
    }
    
    public ActivityRef(ActivityDeviceList activityDeviceList, EditText input) {
        this.input = input;
    }
}
