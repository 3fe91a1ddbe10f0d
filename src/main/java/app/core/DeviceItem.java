package app.core;

import app.obralix.webcam.PojoDevice;

/**
 * Unknown JSON fields are ignored when this item is deserialized.
 */
@d.b.a.a.p(ignoreUnknown = true)
public class DeviceItem {
    public PojoDevice device;
    public boolean connected;

    public DeviceItem(PojoDevice device, boolean connected) {
        this.device = device;
        this.connected = connected;
    }
}
