package app.core;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.obralix.webcam.App;
import app.obralix.webcam.PojoDevice;

public final class NsdDiscoverTask implements Runnable {
    public final NsdHelper helper;
    
    public NsdDiscoverTask(NsdHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public final void run() {
        // Runs only with a nonzero server port and while neither flag is set. registering
        // is set first so that repeated posts register only once.
        if (App.serverPort != 0 && !helper.registered && !helper.registering) {
            helper.registering = true;
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setPort(App.serverPort);
            PojoDevice thisDevice = AppStorage.getThisDevice();
            // A persisted counter makes each registration's name unique. For example, the third
            // registration is named "EP_3_<ip>_<serverPort>|<did>_<name>".
            int count = AppStorage.getInt("service_counter", 0) + 1;
            AppStorage.putInt("service_counter", count);
            serviceInfo.setServiceName("EP_" + count + "_" + App.localIp + "_" + App.serverPort + '|'
                    + thisDevice.did + '_' + thisDevice.name);
            // Requires DiscoveryStarter to have created registrationListener.
            serviceInfo.setServiceType("_http._tcp.");
            
            helper.nsdManager.registerService(
                    serviceInfo,
                    NsdManager.PROTOCOL_DNS_SD,
                    helper.registrationListener);
        }
    }
}
