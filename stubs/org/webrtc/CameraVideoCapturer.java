// Stand-in for Google's WebRTC for Android: a capturer of the device's cameras.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /** Camera events; the app passes none, so the stand-in reports none. */
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
