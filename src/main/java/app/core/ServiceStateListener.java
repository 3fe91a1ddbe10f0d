package app.core;

import app.obralix.webcam.ServicePeek;

public final class ServiceStateListener implements AudioRouteMonitor.AudioRouteListener {
    public final ServicePeek service;

    public ServiceStateListener(ServicePeek service) {
        this.service = service;
    }

    @Override
    public final void onCameraStateChanged(boolean cameraEnabled) {
        service.remoteCameraOn = cameraEnabled;
        // Posts a snapshot of all three flags; the camera flag is set first so the event carries
        // the new value.
        i.a.a.c_2.b().f(new ServiceStateEvent(service.remoteCameraOn, service.localAudioEnabled, service.remoteAudioEnabled));
    }
}
