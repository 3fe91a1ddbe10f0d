// Stand-in for Google's WebRTC for Android: the remote tracks of one stream id.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream() {
    }
}
