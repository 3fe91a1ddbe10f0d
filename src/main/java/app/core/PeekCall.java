package app.core;

import android.os.Handler;

import app.obralix.webcam.App;
import app.obralix.webcam.PojoResponseMessage;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.io.File;

/**
 * A peek's call with one peer, shared by ActivityPeek (it answers the peer's offer) and ServicePeek
 * (it offers): the connection with this side's media, the codec preference on both descriptions,
 * this side's ICE candidates sent (over the LAN socket when onWifi), the peer's description and
 * candidates applied and its data channel given to the owner's observer. On the owner's handler,
 * the connection starts the call's audio routing and then onConnected; any other state but closed
 * calls onEnded. The owner says what a set description leads to.
 */
public abstract class PeekCall extends SdpUtils.CallObserver implements SdpObserver {
    public final Handler handler;
    public final String peerId;
    public final String platform;
    public final boolean onWifi;
    public final SdpUtils.LocalMedia media;
    public final DataChannel.Observer channelObserver;
    /**
     * Each call owns its audio routing; dispose releases it, putting the saved audio state back.
     */
    public final PeekManager peekManager = new PeekManager(App.appContext);
    public PeerConnection peerConnection;
    public SessionDescription localDescription;

    public PeekCall(SdpUtils.LocalMedia media, Handler handler, String peerId, String platform, boolean onWifi,
            DataChannel.Observer channelObserver) {
        this.media = media;
        this.handler = handler;
        this.peerId = peerId;
        this.platform = platform;
        this.onWifi = onWifi;
        this.channelObserver = channelObserver;
        // The call itself observes the connection, with the ICE servers stored by the last mt 9
        // reply.
        peerConnection = media.factory.createPeerConnection(
                new PeerConnection.RTCConfiguration(SdpUtils.getIceServers()), this);
    }

    /**
     * Whether the message is this peer's signalling while the call is on; its description (mt 5)
     * and ICE candidate (mt 6) are applied here.
     */
    public boolean signal(PojoResponseMessage message) {
        // Other peers' messages, non-signalling ones and anything after dispose are left to the
        // caller.
        if (message.s != 1 || !peerId.equals(message.device_id) || peerConnection == null) {
            return false;
        }
        // The peer's description gets the same codec order as this side's.
        if (message.mt == 5) {
            peerConnection.setRemoteDescription(this, new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(message.type), SdpUtils.preferVp9AndIsac(message.sdp)));
        } else if (message.mt == 6) {
            peerConnection.addIceCandidate(new IceCandidate(message.candidate_id, message.label, message.candidate));
        }
        return true;
    }

    public void sendDescription(String type) {
        // Valid only after onCreateSuccess has set localDescription.
        App.sendSessionDescription(onWifi, type, localDescription.description, peerId, platform);
    }

    public void onConnected() {
    }

    public abstract void onEnded();

    public void dispose() {
        // After this, signal ignores every message.
        peerConnection.dispose();
        peerConnection = null;
        media.dispose();
        peekManager.release();
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // The preference is applied before setting, so the description sent to the peer matches
        // the one set.
        localDescription = new SessionDescription(sessionDescription.type,
                SdpUtils.preferVp9AndIsac(sessionDescription.description));
        peerConnection.setLocalDescription(this, localDescription);
    }

    @Override
    public void onCreateFailure(String error) {
    }

    @Override
    public void onSetFailure(String error) {
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        App.sendIceCandidate(onWifi, candidate, peerId, platform);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        App.sendIceCandidates(onWifi, candidates, peerId, platform);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        // Callbacks come on WebRTC's thread; the owner's work is posted to its handler.
        if (state == PeerConnection.IceConnectionState.CONNECTED) {
            handler.post(() -> {
                peekManager.start(null);
                onConnected();
            });
        } else if (state != PeerConnection.IceConnectionState.CLOSED) {
            handler.post(this::onEnded);
        }
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        dataChannel.registerObserver(channelObserver);
    }

    /**
     * A recorder of the remote video at the given size, in the recordings folder, named after the time.
     */
    public static StreamRecorder newRecorder(int width, int height) {
        long time = System.currentTimeMillis();
        String name = "Peek-" + TimeFormat.formatDate(time) + "-" + TimeFormat.formatTime(time) + ".mp4";
        return new StreamRecorder(App.getRecordingsDir() + File.separator + name, width, height, false);
    }

    /**
     * Takes the recorder off the track and finishes its file; null, for the owner's field.
     */
    public static StreamRecorder stopRecording(StreamRecorder recorder, VideoTrack track) {
        if (recorder != null) {
            // Detached first, so no frame reaches the recorder while its file is finished.
            track.removeSink(recorder);
            recorder.stop();
            recorder.release();
        }
        // Returning null lets the caller clear its field in one assignment.
        return null;
    }

    /**
     * Writes the time to the key now and every second after, until the handler's callbacks are removed.
     */
    public static void heartbeat(Handler handler, String key) {
        // Runs once now on the calling thread, then every second on the handler's thread.
        new Runnable() {
            @Override
            public void run() {
                AppStorage.putLong(key, System.currentTimeMillis());
                handler.postDelayed(this, 1000);
            }
        }.run();
    }
}
