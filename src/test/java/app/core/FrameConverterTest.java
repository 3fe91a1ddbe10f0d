package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import app.obralix.webcam.ActivityMotionDetection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

/** FrameConverter's motion rule. */
@RunWith(RobolectricTestRunner.class)
public class FrameConverterTest {

    /** A plain frame of the given brightness. */
    public static VideoFrame frame(int width, int height, int luma) {
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        // Only the Y plane holds width*height bytes (640*480 = 307200); U and V hold a quarter of
        // that each and get the neutral 128.
        for (ByteBuffer plane : new ByteBuffer[] {buffer.getDataY(), buffer.getDataU(), buffer.getDataV()}) {
            while (plane.hasRemaining()) plane.put((byte) (plane.capacity() == width * height ? luma : 128));
        }
        return new VideoFrame(buffer, 0, System.nanoTime());
    }

    @Test
    public void motionIsAChangeFromTheLastFrame() {
        AtomicInteger motions = new AtomicInteger();
        ActivityMotionDetection md = Robolectric.buildActivity(ActivityMotionDetection.class).get();
        CameraFrameProcessor processor = new CameraFrameProcessor(new MotionDetectionHolder(md) {
            @Override
            public void onMotionDetected() {
                motions.incrementAndGet();
            }
        }, 1000);
        // lastFrame is static, so it is cleared to stop a frame from an earlier test serving as
        // the reference.
        MotionDetector.lastFrame = null;
        // The last frame has the same brightness but swapped dimensions, and still counts as a
        // change.
        int[][] frames = {{640, 480, 90}, {640, 480, 90}, {640, 480, 200}, {480, 640, 200}};
        int[] expected = {0, 0, 1, 2}; // the first frame, the same again, brighter, turned on its side
        for (int i = 0; i < frames.length; i++) {
            new FrameConverter(processor, frame(frames[i][0], frames[i][1], frames[i][2])).run();
            // The processor does its work on its own handler thread, so that looper is idled
            // before the count is read.
            shadowOf(processor.handlerThread.getLooper()).idle();
            assertEquals(expected[i], motions.get());
        }
        // Ends the handler thread so it does not outlive the test.
        processor.handlerThread.quit();
    }
}
