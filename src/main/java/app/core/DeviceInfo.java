package app.core;

import java.net.InetAddress;

@d.b.a.a.p(ignoreUnknown = true)
public class DeviceInfo {
    public String name;
    public String type;
    public long timestamp;
    public InetAddress address;
    public int port;
    
    public DeviceInfo(String name, String type, long timestamp, InetAddress address, int port) {
        this.name = name;
        this.type = type;
        this.timestamp = timestamp;
        this.address = address;
        this.port = port;
    }
}
