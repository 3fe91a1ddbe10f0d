package app.core;

import app.obralix.webcam.PojoDevice;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON fields are ignored when this item is deserialized.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceItem {
    public PojoDevice device;
    public boolean connected;

    public DeviceItem(PojoDevice device, boolean connected) {
        this.device = device;
        this.connected = connected;
    }
}
