/*
 * Runnable that turns remote audio on for the ServicePeek that owns the given command observer.
 */
package app.core;

import app.obralix.webcam.ServicePeek;

public final class ServiceEnableRunnable implements Runnable {
    public final ServicePeek.CommandObserver owner;

    public ServiceEnableRunnable(ServicePeek.CommandObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ServicePeek.setRemoteAudio(owner.service, true);
    }
}
