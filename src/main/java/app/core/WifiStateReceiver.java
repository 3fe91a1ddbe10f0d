package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Wi-Fi and hotspot state changes. Compile-level for now: what they start comes with the
 * Local network issue.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    public WifiStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
