package app.core;

/**
 * Holds the listener type for audio route changes.
 */
public class AudioRouteMonitor {

    /**
     * Only the type lives here; the callback is passed whether the camera is enabled.
     */
    public interface AudioRouteListener {
        void onCameraStateChanged(boolean cameraEnabled);
    }
}
