// Stand-in for Google's WebRTC for Android: a receiver of video frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
