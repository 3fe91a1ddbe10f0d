package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.obralix.webcam.App;

/**
 * Receives Wi-Fi and hotspot state changes: the LAN server runs while either is on, and the IP
 * detection runs again now to start or stop it.
 */
public class WifiStateReceiver extends BroadcastReceiver {
    /**
     * WifiManager's hidden hotspot extra and its enabled state.
     */
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    /**
     * Compared against the hidden extra read below.
     */
    public static final int WIFI_AP_STATE_ENABLED = 13;

    public WifiStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Only ENABLED counts; enabling, disabling and unknown all read as off.
            App.wifiEnabled = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    == WifiManager.WIFI_STATE_ENABLED;
        } else {
            // Any other action is taken as a hotspot change; a missing extra reads 0, which is
            // off.
            App.hotspotEnabled = intent.getIntExtra(EXTRA_WIFI_AP_STATE, 0) == WIFI_AP_STATE_ENABLED;
        }
        // Removed first, so a burst of broadcasts queues one detection rather than several.
        App.mainHandler.removeCallbacks(App.ipDetectRunnable);
        App.mainHandler.post(App.ipDetectRunnable);
    }
}
