// Stand-in for Google's WebRTC for Android: the microphone source of an audio track.
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }

    /**
     * Frees nothing here.
     */
    public void dispose() {
    }
}
