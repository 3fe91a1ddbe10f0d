/*
 * Runnable that asks the given ServicePeek to close its data channel, for places that need a
 * Runnable.
 */
package app.core;

import app.obralix.webcam.ServicePeek;

public final class ServiceDispatchRunnable implements Runnable {
    public final ServicePeek service;

    public ServiceDispatchRunnable(ServicePeek service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.closeDataChannel();
    }
}
