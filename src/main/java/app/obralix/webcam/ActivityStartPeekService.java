/*
 * Activity with no layout that finishes itself once the stop_dummy_activity flag, set by
 * ActivityStart, reads true. It checks the flag at creation, and again on each change to that key
 * reported while the activity is started.
 */
package app.obralix.webcam;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppStorage;

public class ActivityStartPeekService extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = ActivityStartPeekService.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppStorage.getBoolean("stop_dummy_activity", false)) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        App.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        App.prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys are ignored, and a change that leaves the flag false keeps the
        // activity open.
        if(key.equals("stop_dummy_activity")) {
            if(AppStorage.getBoolean("stop_dummy_activity", false)) {
                finish();
            }
        }
    }
}
