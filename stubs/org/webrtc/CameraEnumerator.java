// Stand-in for Google's WebRTC for Android: lists the cameras and makes capturers for them.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();
    boolean isFrontFacing(String deviceName);
    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
