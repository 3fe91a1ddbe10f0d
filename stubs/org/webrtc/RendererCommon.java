// Stand-in for Google's WebRTC for Android: renderer types and events.
package org.webrtc;

public class RendererCommon {

    /**
     * Only one value here; WebRTC also has SCALE_ASPECT_FIT and SCALE_ASPECT_BALANCED.
     */
    public enum ScalingType { SCALE_ASPECT_FILL }

    public interface RendererEvents {
        void onFirstFrameRendered();
        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
