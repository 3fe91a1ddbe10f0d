package app.obralix.webcam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.core.AppStorage;
import app.core.BaseActivity;
import app.core.SubmitClickListener;

/**
 * Names this device. Submit sends the name to the server (mt 2); its reply stores the device and
 * "device_id" (App.handleMessage), and the screen then routes on.
 */
public class ActivityDeviceId extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public EditText nameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepOnScreenView = false;
        keepInBackground = false;
        setContentView(R.layout.activity_device_id);
        nameInput = findViewById(R.id.device_name);
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening only while started; a device_id stored while stopped is not seen here.
        App.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        App.prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    /**
     * A stored device id means this device is known to the server (mt 2, or mt 1 naming the
     * device bound to this push id); a cleared one is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key alone is not enough: the stored value must be non-empty.
        if ("device_id".equals(key) && !AppStorage.getString("device_id", "").isEmpty()) {
            routeToNextScreen();
            // Finished after routing, so back does not return to naming.
            finish();
        }
    }
}
