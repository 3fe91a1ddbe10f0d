/*
 * Runnable that, when run, puts a new NsdDiscoveryListener built around the given NsdHelper into
 * that helper's discoveryListener field.
 */
package app.core;

public final class DiscoveryListenerInit implements Runnable {
    public final NsdHelper nsdHelper;

    @Override
    public final void run() {
        nsdHelper.discoveryListener = new NsdDiscoveryListener(nsdHelper);
    }

    public DiscoveryListenerInit(final NsdHelper nsdHelper) {
        this.nsdHelper = nsdHelper;
    }
}
