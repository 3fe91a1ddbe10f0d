// Stand-in for Google's WebRTC for Android: audio processing switches, accepted (there is no audio processing here).
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
    }

    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
    }
}
