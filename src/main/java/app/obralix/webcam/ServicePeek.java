package app.obralix.webcam;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Streams this device to a peer outside CCTV mode. Compile-level for now: it holds what its
 * runnables and listeners use; the streaming comes with the ServicePeek issue.
 */
public class ServicePeek extends Service {
    public boolean remoteCameraOn;
    public boolean localAudioEnabled;
    public boolean remoteAudioEnabled;

    /**
     * Receives the peer's commands.
     */
    public class CommandObserver {
        public final ServicePeek service = ServicePeek.this;
    }

    public static void setRemoteAudio(ServicePeek service, boolean enabled) {
    }

    public static void setRemoteVideo(ServicePeek service, boolean enabled) {
    }

    public void closeDataChannel() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
