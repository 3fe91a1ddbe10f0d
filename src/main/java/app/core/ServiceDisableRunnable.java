/*
 * Runnable that turns remote audio off on the ServicePeek that owns the given command observer.
 */
package app.core;

import app.obralix.webcam.ServicePeek;

public final class ServiceDisableRunnable implements Runnable {
    public final ServicePeek.CommandObserver owner;

    public ServiceDisableRunnable(ServicePeek.CommandObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ServicePeek.setRemoteAudio(owner.service, false);
    }
}
