// Stand-in for Google's WebRTC for Android: the default video decoder factory.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
