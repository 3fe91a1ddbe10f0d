/*
 * Click handler that opens a dialog asking for the email address to share access with. The Add
 * button hands the EditText to a ShareEmailClickListener, which reads the text only when pressed.
 * Cancel cancels the dialog.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.obralix.webcam.ActivityShareDevice;
import app.obralix.webcam.R;

public final class ShareDeviceClickListener implements View.OnClickListener {
    public final ActivityShareDevice activity;

    public ShareDeviceClickListener(ActivityShareDevice activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Enter Email-Id To Share Access With");
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because setView below attaches the view to the dialog.
        View dialogView = inflater.inflate(R.layout.add_email_id, null);
        EditText emailInput = dialogView.findViewById(R.id.email_id);
        builder.setView(dialogView);
        builder.setPositiveButton("Add", new ShareEmailClickListener(activity, emailInput));
        builder.setNegativeButton(android.R.string.cancel, new CancelDialogClickListener(activity));
        builder.show();
    }
}
