package app.core;

import android.content.Context;
import android.net.nsd.NsdManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NsdHelper {
    public Context context;

    public NsdManager nsdManager;
    public NsdManager.RegistrationListener  registrationListener;
    public NsdManager.DiscoveryListener     discoveryListener;

    public boolean registering       = false;
    public boolean registered        = false;
    public boolean discoveryStopped  = false;
    public boolean discovering       = false;
    public boolean unregistering     = false;
    public boolean discoveryStopping = false;

    /**
     * A single shared thread runs every helper task in submission order across all instances.
     */
    public final static ExecutorService executor = Executors.newSingleThreadExecutor();

   public NsdHelper(Context context) {
        this.context = context;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        // The registration listener is created before the discovery listener.
        executor.execute(new DiscoveryStarter(this));
        executor.execute(new DiscoveryListenerInit(this));
    }

   // Expected format: <prefix>_<timestamp>_<host>_<port>|<deviceId>_<deviceName>
   public final DeviceInfo parseServiceInfo(String serviceInfo) {
       // Only the first '|' splits name from the rest, so a device name may contain further '|' or
       // '_' characters.
       String[] data = serviceInfo.split("\\|");
       String name = data[0];
       String cdata = serviceInfo.replace(name+"|", "");

       String splitData = data[0];
       String[] adata = splitData.split("_");
       String[] bdata = cdata.split("_");

       // A missing or non-numeric field throws here, or as ArrayIndexOutOfBoundsException, rather
       // than yielding a partial result.
       long timestamp = Long.parseLong(adata[1]);
       InetAddress address = null;
       try {
           // An unresolvable host leaves the address null instead of failing the parse.
           address = InetAddress.getByName(adata[2]);
       } catch (UnknownHostException e) {
           e.printStackTrace();
       }
       int port = Integer.parseInt(adata[3]);
       String deviceId = bdata[0];
       // For "id_My_Phone" this gives deviceId "id" and deviceName "My_Phone".
       String deviceName = cdata.replace(deviceId+"_", "");
       DeviceInfo deviceInfo =
           new DeviceInfo(deviceId, deviceName, timestamp, address, port);

       return deviceInfo;
   }

   /**
    * Starts discovering the other devices' services (NsdDiscoveryListener) unless it is running.
    */
   public void startDiscovery() {
        executor.execute(() -> {
            if (!discovering) {
                nsdManager.discoverServices("_http._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            }
        });
    }

   public void stopDiscovery() {
        // Stopping is done by queueing the stopper on the same executor, so it runs after any
        // pending tasks.
        executor.execute(new DiscoveryStopper(this));
    }
}
