package app.core;

public final class DiscoveryStopper implements Runnable {
    public final NsdHelper helper;

    public DiscoveryStopper(NsdHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        // Acts only while discovering and not already stopping. The flag is set before the
        // call so that a second run does nothing.
        if (helper.nsdManager != null && helper.discovering && !helper.discoveryStopping) {
            helper.discoveryStopping = true;
            helper.nsdManager.stopServiceDiscovery(helper.discoveryListener);
        }
    }
}
