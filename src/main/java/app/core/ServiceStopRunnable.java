/*
 * Runnable that turns remote video off on the ServicePeek that owns the given command observer.
 */
package app.core;

import app.obralix.webcam.ServicePeek;

public final class ServiceStopRunnable implements Runnable {
    public final ServicePeek.CommandObserver owner;

    public ServiceStopRunnable(ServicePeek.CommandObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ServicePeek.setRemoteVideo(owner.service, false);
    }
}
