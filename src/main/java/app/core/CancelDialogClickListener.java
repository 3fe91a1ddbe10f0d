/*
 * Dialog button listener that cancels the dialog it was clicked in, whichever button it is
 * attached to.
 */
package app.core;

import android.content.DialogInterface;

import app.obralix.webcam.ActivityShareDevice;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {

    public CancelDialogClickListener(ActivityShareDevice context) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
