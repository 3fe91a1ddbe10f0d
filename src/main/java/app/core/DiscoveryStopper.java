package app.core;

import android.net.nsd.NsdManager;

public final class DiscoveryStopper implements Runnable {
    public final NsdHelper helper;

    public DiscoveryStopper(NsdHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        NsdHelper nsdHelper = this.helper;
        NsdManager nsdManager = nsdHelper.nsdManager;
        // Acts only while registered and not already unregistering. The flag is set before the
        // call so that a second run does nothing.
        if (nsdManager != null && nsdHelper.registered && !nsdHelper.unregistering) {
            nsdHelper.unregistering = true;
            nsdManager.stopServiceDiscovery(nsdHelper.discoveryListener);
        }
    }
}
