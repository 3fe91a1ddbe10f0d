/*
 * Audio route listener that stores the new camera state on a ServicePeek. It then posts the
 * service's camera, local audio and remote audio flags together as one ToggleFlags event on the
 * default EventBus.
 */
package app.core;

import app.obralix.webcam.ServicePeek;
import org.greenrobot.eventbus.EventBus;

public final class ServiceStateListener implements AudioRouteMonitor.AudioRouteListener {
    public final ServicePeek service;

    public ServiceStateListener(ServicePeek service) {
        this.service = service;
    }

    @Override
    public final void onCameraStateChanged(boolean cameraEnabled) {
        service.remoteCameraOn = cameraEnabled;
        EventBus.getDefault().post(new ToggleFlags(service.remoteCameraOn, service.localAudioEnabled, service.remoteAudioEnabled));
    }
}
