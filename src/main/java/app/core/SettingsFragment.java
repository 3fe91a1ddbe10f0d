package app.core;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.obralix.webcam.R;

/**
 * The settings list (default camera, theme, camera resolution) over the default preferences,
 * which ActivitySettings seeds and copies back to AppStorage.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment.
     */
    public SettingsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
