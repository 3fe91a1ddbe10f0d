/*
 * Pairs a PojoDevice with a selection flag; Jackson ignores unknown JSON properties when reading
 * it.
 */
package app.core;

import app.obralix.webcam.PojoDevice;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceItem {
    public PojoDevice device;
    public boolean selected;

    public DeviceItem(PojoDevice device, boolean selected) {
        this.device = device;
        this.selected = selected;
    }
}
