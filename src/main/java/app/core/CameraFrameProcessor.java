package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Motion detection's camera sink: lets one frame through per interval while no frame is being
 * processed, and hands it to a FrameConverter on its own thread.
 */
public class CameraFrameProcessor implements VideoSink {
    /**
     * Set while a frame is being converted; FrameConverter clears it.
     */
    public static final AtomicBoolean processing = new AtomicBoolean(false);

    /**
     * Holds the I420 copy of a frame scaled to at most 100x100.
     */
    public final ByteBuffer frameBuffer = ByteBuffer.allocate(100 * 100 * 3 / 2);
    public final MotionDetectionHolder motionListener;
    public final HandlerThread handlerThread;
    public final Handler handler;
    public final int intervalMs;
    public long lastFrameAt;

    public CameraFrameProcessor(MotionDetectionHolder motionListener, int intervalMs) {
        this.motionListener = motionListener;
        this.intervalMs = intervalMs;
        // Conversion runs on this thread, never on the thread that delivers camera frames.
        handlerThread = new HandlerThread("CameraFrameProcessor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Backdated by one interval so the first frame passes the interval check at once.
        lastFrameAt = SystemClock.elapsedRealtime() - intervalMs;
        // A frame left unconverted when the last processor's thread quit would block this one.
        processing.set(false);
    }

    /**
     * The frame is retained here and released by the FrameConverter.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        long now = SystemClock.elapsedRealtime();
        // The interval is checked first, so a frame that comes too early never takes the
        // processing flag.
        if (now - lastFrameAt >= intervalMs && processing.compareAndSet(false, true)) {
            lastFrameAt = now;
            // The caller releases its reference once onFrame returns; this keeps the frame alive
            // for the converter.
            frame.retain();
            handler.post(new FrameConverter(this, frame));
        }
    }
}
