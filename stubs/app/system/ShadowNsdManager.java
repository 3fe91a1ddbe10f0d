// Stand-in for Android's network service discovery (the system's mDNS service behind NsdManager): a
// Robolectric shadow of NsdManager that hands its calls on to JmDNS, run on this machine's Wi-Fi interface
// (the one whose name contains "wlan"), so apps in separate processes on one Wi-Fi find each other.
// As NsdManager does, it answers on its own threads. Without a Wi-Fi interface every call fails.
package app.system;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NsdManager.class)
public class ShadowNsdManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "NsdManager");
        thread.setDaemon(true);
        return thread;
    });
    private static JmDNS jmdns;
    private static final Map<NsdManager.RegistrationListener, ServiceInfo> registered = new ConcurrentHashMap<>();
    private static final Map<NsdManager.DiscoveryListener, Discovery> discovering = new ConcurrentHashMap<>();

    private record Discovery(String type, ServiceListener found) {
    }

    @Implementation
    protected void __constructor__(Context context, @ClassName("android.net.nsd.INsdManager") Object service) {
    }

    /**
     * The protocol is ignored and a listener already in use is accepted again, unlike Android,
     * which throws IllegalArgumentException for both.
     */
    @Implementation
    protected void registerService(NsdServiceInfo info, int protocol, NsdManager.RegistrationListener listener) {
        executor.execute(() -> {
            try {
                ServiceInfo service = ServiceInfo.create(info.getServiceType() + "local.", info.getServiceName(), info.getPort(), "");
                jmdns().registerService(service);
                registered.put(listener, service);
                listener.onServiceRegistered(info);
            } catch (IOException e) {
                listener.onRegistrationFailed(info, NsdManager.FAILURE_INTERNAL_ERROR);
            }
        });
    }

    /**
     * An unknown listener is not refused here, unlike Android, which throws
     * IllegalArgumentException.
     */
    @Implementation
    protected void unregisterService(NsdManager.RegistrationListener listener) {
        executor.execute(() -> {
            ServiceInfo service = registered.remove(listener);
            jmdns.unregisterService(service);
            NsdServiceInfo info = new NsdServiceInfo();
            info.setServiceName(service.getName());
            listener.onServiceUnregistered(info);
        });
    }

    @Implementation
    protected void discoverServices(String serviceType, int protocol, NsdManager.DiscoveryListener listener) {
        executor.execute(() -> {
            ServiceListener found = new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    listener.onServiceFound(info(event, serviceType));
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                    listener.onServiceLost(info(event, serviceType));
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                }
            };
            try {
                jmdns().addServiceListener(serviceType + "local.", found);
                discovering.put(listener, new Discovery(serviceType, found));
                listener.onDiscoveryStarted(serviceType);
            } catch (IOException e) {
                listener.onStartDiscoveryFailed(serviceType, NsdManager.FAILURE_INTERNAL_ERROR);
            }
        });
    }

    /**
     * Likewise an unknown listener is not refused here, unlike Android.
     */
    @Implementation
    protected void stopServiceDiscovery(NsdManager.DiscoveryListener listener) {
        executor.execute(() -> {
            Discovery discovery = discovering.remove(listener);
            jmdns.removeServiceListener(discovery.type() + "local.", discovery.found());
            listener.onDiscoveryStopped(discovery.type());
        });
    }

    private static NsdServiceInfo info(ServiceEvent event, String serviceType) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(event.getName());
        info.setServiceType(serviceType);
        return info;
    }

    private static JmDNS jmdns() throws IOException {
        if (jmdns == null) {
            // A device that leaves without a goodbye is lost once its records expire: 20 s, not JmDNS's hour.
            System.setProperty("net.dns.ttl", System.getProperty("net.dns.ttl", "20"));
            for (NetworkInterface wifi : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (wifi.getName().contains("wlan")) {
                    for (InetAddress address : Collections.list(wifi.getInetAddresses())) {
                        if (address instanceof Inet4Address) {
                            jmdns = JmDNS.create(address, "android-" + address.getHostAddress().replace('.', '-'));
                        }
                    }
                }
            }
            if (jmdns == null) {
                throw new IOException("No Wi-Fi");
            }
        }
        return jmdns;
    }
}
