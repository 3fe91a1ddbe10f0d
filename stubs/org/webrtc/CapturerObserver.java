// Stand-in for Google's WebRTC for Android: where a capturer hands its frames.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);
    void onCapturerStopped();
    void onFrameCaptured(VideoFrame frame);
}
