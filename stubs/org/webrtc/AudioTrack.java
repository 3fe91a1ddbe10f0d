// Stand-in for Google's WebRTC for Android: an audio track (no sound is played or carried here).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id);
    }
}
