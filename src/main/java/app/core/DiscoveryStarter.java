/*
 * Gives the helper a new NsdRegistrationListener bound to it, replacing whatever listener it held.
 */
package app.core;

public final class DiscoveryStarter implements Runnable {
    public final NsdHelper helper;

    public DiscoveryStarter(NsdHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        helper.registrationListener = new NsdRegistrationListener(helper);
    }
}
