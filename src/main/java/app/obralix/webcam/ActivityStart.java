/*
 * Start screen that sets the stop_dummy_activity flag in AppStorage, then waits for an fcm_id
 * value before posting a FinishActivityRunnable for itself with a one-second delay. If fcm_id is
 * already stored at creation, onCreate posts the runnable at once. Otherwise a preference
 * listener, registered only between onStart and onStop, posts it on any change to the fcm_id key.
 */
package app.obralix.webcam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.core.AppStorage;
import app.core.BaseActivity;
import app.core.FinishActivityRunnable;

public class ActivityStart extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = ActivityStart.class.getSimpleName();
    public Handler handler;

    public ActivityStart() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepOnScreenView = true;
        keepInBackground = true;
        setContentView(R.layout.activity_start);
        // ActivityStartPeekService finishes itself once it sees this flag as true.
        AppStorage.putBoolean("stop_dummy_activity", true);
        String fcmId = AppStorage.getString("fcm_id", "");
        if(!fcmId.isEmpty()) {
            handler.postDelayed(new FinishActivityRunnable(this), 1000);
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
        if(key.equals("fcm_id")) {
            handler.postDelayed(new FinishActivityRunnable(this), 1000);
        }
    }
}
