package app.core;

import app.obralix.webcam.ServiceAlive;

public final class TickRunnable implements Runnable {
    public final ServiceAlive service;

    public TickRunnable(ServiceAlive service) {
        this.service = service;
    }

    /**
     * Each run is one tick; the loop goes on only through service.tick posting it again.
     */
    @Override
    public final void run() {
        // tick posts this runnable again one second later.
        service.tick();
    }
}
