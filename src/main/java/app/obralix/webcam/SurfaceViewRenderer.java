package app.obralix.webcam;

import android.content.Context;
import android.util.AttributeSet;

import app.core.ViewSizeUpdater;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;

/**
 * The WebRTC video view with zoom and pan: zoom holds the zoom and the pan offsets that
 * frames are drawn with, and the surface follows the frame size.
 */
public class SurfaceViewRenderer extends org.webrtc.SurfaceViewRenderer {
    public final RenderThread zoom = new RenderThread();
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;
    public boolean enableFixedSize;

    /**
     * Zoom (scale, 1 is none) and pan offsets in view pixels. A pan stops at the edge of the
     * zoomed frame, so at scale 1 there is none.
     */
    public class RenderThread {
        public float scale = 1.0f;
        public float offsetX;
        public float offsetY;

        public void moveBy(float dx, float dy) {
            // The zoomed frame overflows the view by (scale - 1) * width, half on each side. At
            // scale 2 on a 1000 px wide view, offsetX stays within -500..500.
            float maxX = (scale - 1) * getWidth() / 2;
            float maxY = (scale - 1) * getHeight() / 2;
            offsetX = Math.max(-maxX, Math.min(maxX, offsetX + dx));
            offsetY = Math.max(-maxY, Math.min(maxY, offsetY + dy));
        }
    }

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new frame size reaches the view on its own thread (ViewSizeUpdater) before the caller's
     * events hear of it.
     */
    @Override
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        super.init(sharedContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                if (rendererEvents != null) {
                    rendererEvents.onFirstFrameRendered();
                }
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                // At 90 or 270 degrees the frame is drawn turned, so its width and height swap for
                // the view.
                boolean turned = rotation % 180 != 0;
                post(new ViewSizeUpdater(SurfaceViewRenderer.this, turned ? videoHeight : videoWidth,
                        turned ? videoWidth : videoHeight));
                if (rendererEvents != null) {
                    rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
                }
            }
        });
    }

    @Override
    public void setEnableHardwareScaler(boolean enabled) {
        super.setEnableHardwareScaler(enabled);
        // Set after super so updateSurfaceSize sees the new value.
        enableFixedSize = enabled;
        updateSurfaceSize();
    }

    /**
     * With the hardware scaler the surface takes the frame's size and is scaled to the view;
     * otherwise it takes the view's size.
     */
    public void updateSurfaceSize() {
        // Before the first frame the size is 0, so the surface falls back to the layout size.
        if (enableFixedSize && rotatedFrameWidth != 0 && rotatedFrameHeight != 0) {
            getHolder().setFixedSize(rotatedFrameWidth, rotatedFrameHeight);
        } else {
            getHolder().setSizeFromLayout();
        }
    }
}
