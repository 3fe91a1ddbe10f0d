// Stand-in for Google's WebRTC for Android: the cameras of android.hardware.Camera.
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {

    /**
     * captureToTexture is ignored; frames are always I420 byte buffers here.
     */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getDeviceName(i);
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return isFront(getCameraIndex(deviceName));
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(getCameraIndex(deviceName));
    }

    static boolean isFront(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    static String getDeviceName(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return "Camera " + index + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") + ", Orientation " + info.orientation;
    }

    static int getCameraIndex(String deviceName) {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            if (deviceName.equals(getDeviceName(i))) {
                return i;
            }
        }
        throw new IllegalArgumentException("No such camera: " + deviceName);
    }
}
