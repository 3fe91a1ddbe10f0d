// Stand-in for Google's WebRTC for Android: the audio device (microphone and speaker) of a factory.
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
