/*
 * Wraps Android's NsdManager to discover DNS-SD _http._tcp services and parses peer service names
 * into DeviceInfo. Setup, discovery start and discovery stop are queued on one static
 * single-thread executor, so they run one at a time in the order queued. The constructor queues
 * DiscoveryStarter ahead of DiscoveryListenerInit, and startDiscovery reads the discovering flag
 * on that same thread.
 */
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
     * Static, so every NsdHelper instance shares this one queue, and its single thread keeps tasks
     * from overlapping.
     */
    public final static ExecutorService executor = Executors.newSingleThreadExecutor();

   public NsdHelper(Context context) {
        this.context = context;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        // The registration listener is created before the discovery listener.
        executor.execute(new DiscoveryStarter(this));
        executor.execute(new DiscoveryListenerInit(this));
    }

   // Expected format: <prefix>_<version>_<host>_<port>|<deviceId>_<deviceName>
   public final DeviceInfo parseServiceInfo(String serviceName) {
       String[] data = serviceName.split("\\|");
       String name = data[0];
       String deviceData = serviceName.replace(name+"|", "");

       String[] nameFields = name.split("_");
       String[] deviceFields = deviceData.split("_");

       // Too few fields, or a version or port that isn't a number, throws instead of returning.
       long version = Long.parseLong(nameFields[1]);
       InetAddress address = null;
       try {
           // A host that can't be resolved leaves address null instead of failing the whole parse.
           address = InetAddress.getByName(nameFields[2]);
       } catch (UnknownHostException e) {
           e.printStackTrace();
       }
       int port = Integer.parseInt(nameFields[3]);
       String deviceId = deviceFields[0];
       String deviceName = deviceData.replace(deviceId+"_", "");
       return new DeviceInfo(deviceId, deviceName, version, address, port);
   }

   /**
    * Starts discovering the other devices' services (NsdDiscoveryListener) unless it is running.
    */
   public void startDiscovery() {
        // This check runs on the executor after the constructor's queued tasks, so by then
        // discoveryListener has been assigned.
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
