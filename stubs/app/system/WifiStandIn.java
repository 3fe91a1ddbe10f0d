// Stand-in for Android's Wi-Fi service: it reports this machine's Wi-Fi interface (the one whose name
// contains "wlan") as the sticky WIFI_STATE_CHANGED broadcast, enabled while that interface has an IPv4
// address and disabled otherwise, each time that changes. The start calls poll() as time passes.
package app.system;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class WifiStandIn {
    private static boolean enabled;
    private static long checkedAt;

    public static void poll(Context context) {
        if (System.currentTimeMillis() - checkedAt < 1000) {
            return;
        }
        checkedAt = System.currentTimeMillis();
        boolean up = false;
        try {
            for (NetworkInterface wifi : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (wifi.getName().contains("wlan")) {
                    for (InetAddress address : Collections.list(wifi.getInetAddresses())) {
                        up |= address instanceof Inet4Address;
                    }
                }
            }
        } catch (SocketException e) {
            return;
        }
        if (up != enabled) {
            enabled = up;
            // Sends only ENABLED or DISABLED, without EXTRA_PREVIOUS_WIFI_STATE; Android also
            // broadcasts ENABLING and DISABLING.
            context.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                    up ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        }
    }
}
