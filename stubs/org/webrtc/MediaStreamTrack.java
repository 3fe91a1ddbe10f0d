// Stand-in for Google's WebRTC for Android: a media track that can be turned on and off.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    private volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }
}
