/*
 * Add-button handler. It closes the dialog and, if the entered text is a well-formed email
 * address, sends a socket message with mt 15 and the address as email_id.
 */
package app.core;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import app.obralix.webcam.ActivityShareDevice;
import app.obralix.webcam.App;
import androidx.collection.ArrayMap;

public class ShareEmailClickListener implements DialogInterface.OnClickListener {
    public final EditText emailInput;

    public ShareEmailClickListener(ActivityShareDevice activity, EditText input) {
        this.emailInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before validation, so empty or malformed input is dropped without any
        // message to the user.
        dialog.dismiss();
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return;
        }
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("mt", 15);
        data.put("email_id", email);
        App.sendSocketMessage(data);
    }
}
