// Stand-in for Google's WebRTC for Android: the video view. It draws nothing; as a VideoSink it keeps the
// rotated size of the last frame and reports the first frame and size changes to the RendererEvents.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents rendererEvents;
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;
    private int frameRotation;
    private boolean firstFrameRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
    }

    /**
     * Scaling, hardware scaler and mirror settings are ignored, and nothing is drawn, unlike in
     * WebRTC.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
    }

    public void release() {
        rendererEvents = null;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events = rendererEvents;
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (events != null) {
                events.onFirstFrameRendered();
            }
        }
        if (frame.getRotatedWidth() != rotatedFrameWidth || frame.getRotatedHeight() != rotatedFrameHeight
                || frame.getRotation() != frameRotation) {
            rotatedFrameWidth = frame.getRotatedWidth();
            rotatedFrameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
            if (events != null) {
                events.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(),
                        frame.getRotation());
            }
        }
    }
}
