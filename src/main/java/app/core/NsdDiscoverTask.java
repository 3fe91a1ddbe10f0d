package app.core;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.obralix.webcam.App;
import app.obralix.webcam.PojoDevice;

public final class NsdDiscoverTask implements Runnable {
    public final NsdHelper host;
    
    public NsdDiscoverTask(NsdHelper host) {
        this.host = host;
    }
    
    @Override
    public final void run() {
        NsdHelper nsdHelper = this.host;
        // Runs only with a nonzero session count and while neither flag is set. discoveryStarted
        // is set first so that repeated posts register only once.
        if (App.sessionCount != 0 && !nsdHelper.discoveryRunning && !nsdHelper.discoveryStarted) {
            nsdHelper.discoveryStarted = true;
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setPort(App.sessionCount);
            PojoDevice thisDevice = AppStorage.getThisDevice();
            // A persisted counter makes each registration's name unique. For example, the third
            // registration is named "EP_3_<ip>_<sessionCount>|<did>_<name>".
            int count = AppStorage.getInt("service_counter", 0) + 1;
            AppStorage.putInt("service_counter", count);
            serviceInfo.setServiceName("EP_" + count + "_" + App.localIp + "_" + App.sessionCount + '|'
                    + thisDevice.did + '_' + thisDevice.name);
            // Requires DiscoveryStarter to have created registrationListener.
            serviceInfo.setServiceType("_http._tcp.");
            
            nsdHelper.nsdManager.registerService(
                    serviceInfo,
                    NsdManager.PROTOCOL_DNS_SD,
                    nsdHelper.registrationListener);
        }
    }
}
