/*
 * Shows a SettingsFragment and keeps three string preferences in step with AppStorage. onCreate
 * copies the stored camera, theme and resolution values, or the defaults Front, Dark and Medium,
 * into the shared preferences file named after the package with a _preferences suffix, and then
 * places the fragment in the content area. While the activity is started,
 * onSharedPreferenceChanged copies every change to one of those three keys back into AppStorage
 * and ignores all other keys.
 */
package app.obralix.webcam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppStorage;
import app.core.SettingsFragment;

public class ActivitySettings extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public SharedPreferences preferences;

	public String tag = ActivitySettings.class.getSimpleName();

	/**
	 * Initialize activity
	 *
	 * @param savedInstanceState Bundle possibly containing saved state
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		preferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(
			getString(R.string.default_camera),
			AppStorage.getString(getString(R.string.default_camera), "Front")
		);
		editor.putString(
			getString(R.string.default_theme),
			AppStorage.getString(getString(R.string.default_theme), "Dark")
		);
		editor.putString(
			getString(R.string.camera_resolution),
			AppStorage.getString(getString(R.string.camera_resolution), "Medium")
		);
		// apply updates the in-memory values at once and writes to disk in the background, so the
		// fragment created next already sees the copied values.
		editor.apply();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, new SettingsFragment(), null);
		fragmentTransaction.commit();
	}

	@Override public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		String value = prefs.getString(key, "");
		// The case labels are literal strings, so a change is copied back only if the R.string
		// keys used in onCreate resolve to these same texts.
		switch (key) {
			case "camera_resolution":
				AppStorage.putString(key, prefs.getString(key, ""));
				break;
			case "default_camera":
				AppStorage.putString(key, prefs.getString(key, ""));
				break;
			case "default_theme":
				AppStorage.putString(key, prefs.getString(key, ""));
				break;
			default:
				break;
		}
	}

	@Override public void onStart() {
		super.onStart();
		// The listener is active only between onStart and onStop, so preference changes made while
		// the activity is stopped are not copied to AppStorage.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override public void onStop() {
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onStop();
	}
}
