package app.obralix.webcam;

import android.os.Bundle;
import android.view.View;

import app.core.BaseActivity;

/**
 * The home screen. Compile-level for now: the device list and its menu come with the Home screen
 * issue.
 */
public class ActivityDeviceList extends BaseActivity {
    /**
     * Shared by every device row; rows carry their device id as content description.
     */
    public static View.OnClickListener itemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
    }
}
