package app.core;

/**
 * A peek request for CCTV mode: the peer's device id and platform, whether it came over wifi,
 * and the web_paid count.
 */
public class ConfigEntry {
    public String deviceId;
    public boolean onWifi;
    public int count;
    public String platform;

    public ConfigEntry(boolean onWifi, String deviceId, String platform, int webPaid) {
        this.onWifi = onWifi;
        this.deviceId = deviceId;
        this.platform = platform;
        this.count = webPaid;
    }
}
