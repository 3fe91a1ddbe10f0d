package app.core;

import app.obralix.webcam.ActivityMotionDetection;

import org.webrtc.SessionDescription;

public final class SetLocalDescriptionTask implements Runnable {
    public final ActivityMotionDetection.SdpHandler owner;
    public final SessionDescription sdp;

    public SetLocalDescriptionTask(ActivityMotionDetection.SdpHandler owner, SessionDescription sdp) {
        this.owner = owner;
        this.sdp = sdp;
    }

    /**
     * The handler's onSetSuccess then sends the description to the peer. The call may have been
     * reset since the task was posted, so the connection is checked again.
     */
    @Override
    public final void run() {
        if (owner.activity.peerConnection != null) {
            // The owner is the observer, so its onSetSuccess or onSetFailure follows.
            owner.activity.peerConnection.setLocalDescription(owner, sdp);
        }
    }
}
