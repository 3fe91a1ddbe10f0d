package app.obralix.webcam;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The WebRTC video view with zoom and pan. Compile-level for now: it holds the zoom state and the
 * frame size; drawing with them comes with the Peek issue.
 */
public class SurfaceViewRenderer extends org.webrtc.SurfaceViewRenderer {
    public final RenderThread renderThread = new RenderThread();
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;

    /**
     * Zoom (scale, 1 is none) and pan offsets applied when frames are drawn.
     */
    public static class RenderThread {
        public float scale = 1.0f;
        public float offsetX;
        public float offsetY;

        public void moveBy(float dx, float dy) {
            offsetX += dx;
            offsetY += dy;
        }
    }

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fits the surface to rotatedFrameWidth x rotatedFrameHeight.
     */
    public void updateSurfaceSize() {
    }
}
