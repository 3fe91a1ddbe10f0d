// Stand-in for Google's WebRTC for Android: a video decoder factory (frames travel unencoded here).
package org.webrtc;

/**
 * Declares no methods, unlike WebRTC's.
 */
public interface VideoDecoderFactory {
}
