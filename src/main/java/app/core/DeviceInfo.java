/*
 * Holds one device's id, name, version, network address and port; Jackson mapping into it ignores
 * unknown JSON properties rather than failing on them.
 */
package app.core;

import java.net.InetAddress;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceInfo {
    public String id;
    public String name;
    public long version;
    public InetAddress address;
    public int port;
    
    public DeviceInfo(String id, String name, long version, InetAddress address, int port) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.address = address;
        this.port = port;
    }
}
