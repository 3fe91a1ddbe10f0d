package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertController;

import app.obralix.webcam.ActivityShareDevice;
import app.obralix.webcam.R;

public final class ShareDeviceClickListener implements View.OnClickListener {
    public final ActivityShareDevice activity;

    public ShareDeviceClickListener(ActivityShareDevice activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Builds the share dialog: a title, an email field, Add and Cancel buttons.
        b.b.c.i_2.a_2 builder = new b.b.c.i_2.a_2(activity);
        builder.a.d = "Enter Email-Id To Share Access With";
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, because the view is placed inside the dialog.
        View view2 = inflater.inflate(R.layout.add_email_id, null);
        EditText emailInput = view2.findViewById(R.id.email_id);
        AlertController.b_2 params = builder.a;
        params.p = view2;
        params.g = "Add";
        // The listener reads the field only when Add is clicked, not now.
        params.h = new ShareEmailClickListener(activity, emailInput);
        builder.b(android.R.string.cancel, new CancelDialogClickListener(activity));
        builder.e();
    }
}
