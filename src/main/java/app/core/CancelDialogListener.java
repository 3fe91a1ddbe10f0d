/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on that
 * dialog.
 */
package app.core;

import android.content.DialogInterface;

import app.obralix.webcam.ActivityDeviceList;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    
    public CancelDialogListener(ActivityDeviceList activityDeviceList) {
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
