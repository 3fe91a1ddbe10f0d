package app.core;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Records the frames it gets to an MP4 file at the given size. Compile-level for now: it keeps
 * its settings and drops the frames; the recording comes with the CCTV mode issue.
 */
public class StreamRecorder implements VideoSink {
    public final String path;
    public final int width;
    public final int height;
    public final boolean audio;

    public StreamRecorder(String path, int width, int height, boolean audio) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.audio = audio;
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void release() {
    }
}
