/*
 * Runnable that makes the given data channel the motion detection activity's controlChannel. It
 * then registers that activity's peerDataObserver on the channel to receive its messages.
 */
package app.core;

import app.obralix.webcam.ActivityMotionDetection;

import org.webrtc.DataChannel;

public final class RegisterDataChannelRunnable implements Runnable {
    public final ActivityMotionDetection.PeerObserver owner;
    public final DataChannel channel;

    public RegisterDataChannelRunnable(ActivityMotionDetection.PeerObserver owner, DataChannel channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public final void run() {
        owner.activity.controlChannel = channel;
        channel.registerObserver(owner.activity.peerDataObserver);
    }
}
