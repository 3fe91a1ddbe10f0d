// Stand-in for Google's WebRTC for Android: results of creating and setting session descriptions.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);
    void onSetSuccess();
    void onCreateFailure(String error);
    void onSetFailure(String error);
}
