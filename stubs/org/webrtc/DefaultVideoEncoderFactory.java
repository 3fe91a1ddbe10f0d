// Stand-in for Google's WebRTC for Android: the default video encoder factory.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile) {
    }
}
