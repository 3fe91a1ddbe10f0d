// Stand-in for Google's WebRTC for Android: a camera capturer. There is no camera image here, so it
// delivers a plain grey test image (a lighter one from odd-numbered cameras) at the requested size and rate.
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Camera1Capturer implements CameraVideoCapturer {
    private volatile int cameraIndex;
    private volatile int width;
    private volatile int height;
    private ScheduledExecutorService executor;
    private CapturerObserver observer;
    private ScheduledFuture<?> capture;

    Camera1Capturer(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        executor = surfaceTextureHelper.executor;
        observer = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        capture = executor.scheduleAtFixedRate(this::captureFrame, 0, 1000000 / framerate, TimeUnit.MICROSECONDS);
        // Always reports success here; WebRTC reports false when the camera cannot be opened.
        observer.onCapturerStarted(true);
    }

    @Override
    public synchronized void stopCapture() {
        if (capture != null) {
            capture.cancel(false);
            capture = null;
            observer.onCapturerStopped();
        }
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        if (capture != null) {
            stopCapture();
            startCapture(width, height, framerate);
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        cameraIndex = (cameraIndex + 1) % count;
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(Camera1Enumerator.isFront(cameraIndex));
        }
    }

    private void captureFrame() {
        int w = width;
        int h = height;
        int sizeY = w * h;
        byte[] planes = new byte[sizeY + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        Arrays.fill(planes, 0, sizeY, (byte) (cameraIndex % 2 == 0 ? 96 : 176));
        Arrays.fill(planes, sizeY, planes.length, (byte) 128);
        // Rotation is always 0 here, while WebRTC's camera frames carry the sensor orientation.
        VideoFrame frame = new VideoFrame(JavaI420Buffer.wrapPacked(w, h, planes, 0), 0, System.nanoTime());
        observer.onFrameCaptured(frame);
        frame.release();
    }
}
