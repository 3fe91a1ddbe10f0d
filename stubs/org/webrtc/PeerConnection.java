// Stand-in for Google's WebRTC for Android: a peer connection between two apps on this machine.
// Once a local description is set it listens on a loopback TCP port and reports that port as its one host
// candidate; the offerer dials the answerer's candidate once both descriptions are set. That link carries
// the data channels and, unencoded, the I420 frames of the local video tracks. No sound is carried.
package org.webrtc;

import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }
    public enum IceConnectionState { CONNECTED, FAILED, DISCONNECTED, CLOSED }
    public enum IceGatheringState { GATHERING, COMPLETE }
    public enum BundlePolicy { MAXBUNDLE }
    public enum RtcpMuxPolicy { REQUIRE }
    public enum ContinualGatheringPolicy { GATHER_CONTINUALLY }
    public enum KeyType { ECDSA }
    public enum SdpSemantics { UNIFIED_PLAN }

    public interface Observer {
        void onSignalingChange(SignalingState newState);
        void onIceConnectionChange(IceConnectionState newState);
        void onIceConnectionReceivingChange(boolean receiving);
        void onIceGatheringChange(IceGatheringState newState);
        void onIceCandidate(IceCandidate candidate);
        void onIceCandidatesRemoved(IceCandidate[] candidates);
        void onAddStream(MediaStream stream);
        void onRemoveStream(MediaStream stream);
        void onDataChannel(DataChannel dataChannel);
        void onRenegotiationNeeded();
        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    /** Kept for the configuration; the stand-in uses no STUN or TURN server. */
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;
        public Boolean enableDtlsSrtp;
        public SdpSemantics sdpSemantics;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final String HOST = "127.0.0.1";
    private static final byte OPEN = 1;
    private static final byte MESSAGE = 2;
    private static final byte CLOSE = 3;
    private static final byte FRAME = 4;
    private static final byte[] END = new byte[0];

    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    private final AudioDeviceModule audioDeviceModule;
    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(
            runnable -> thread("signaling_thread", runnable));
    private final Map<MediaStreamTrack, List<String>> localTracks = new LinkedHashMap<>();
    private final List<DataChannel> localChannels = new CopyOnWriteArrayList<>();
    private final Map<Integer, DataChannel> remoteChannels = new ConcurrentHashMap<>();
    private final Map<String, VideoTrack> remoteVideoTracks = new ConcurrentHashMap<>();
    private final Map<VideoTrack, VideoSink> frameSenders = new HashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final BlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
    private final AtomicInteger queuedFrames = new AtomicInteger();
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private ServerSocket serverSocket;
    private Socket socket;
    private Thread writer;
    private boolean dialing;
    private boolean recording;
    private boolean closed;

    PeerConnection(AudioDeviceModule audioDeviceModule, Observer observer) {
        this.audioDeviceModule = audioDeviceModule;
        this.observer = observer;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel;
        boolean linked;
        synchronized (this) {
            // DataChannel.Init is ignored and no channel is refused here; WebRTC can return null
            // when it cannot make one.
            channel = new DataChannel(this, true, localChannels.size(), label);
            localChannels.add(channel);
            linked = socket != null;
        }
        if (linked) {
            openChannel(channel);
        }
        return channel;
    }

    /**
     * Returns nothing and never fires onRenegotiationNeeded here, unlike WebRTC, which returns an
     * RtpSender; a track added once the link is up is not sent.
     */
    public synchronized void addTrack(MediaStreamTrack track, List<String> streamIds) {
        localTracks.put(track, streamIds);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Constraints are ignored and creation never fails here; WebRTC calls onCreateFailure, for
        // example for an answer with no remote offer set.
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe())));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            // Any description is taken in any signaling state here; WebRTC checks both and calls
            // onSetFailure on a mismatch.
            localDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            gather();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            remoteDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            addRemoteTracks(sdp.description);
            sdpObserver.onSetSuccess();
            dial();
        });
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Always true here, even with no remote description yet, where WebRTC refuses the candidate
     * and returns false.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            remoteCandidates.add(candidate);
        }
        post(this::dial);
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        // Removes nothing here; candidates already added can still be dialled.
        return true;
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        unlink(true);
        post(() -> {
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onSignalingChange(SignalingState.CLOSED);
        });
    }

    public void dispose() {
        close();
        signalingThread.shutdown();
    }

    void sendChannelMessage(DataChannel channel, boolean binary, byte[] bytes) {
        outgoing.add(message(MESSAGE, out -> {
            writeChannel(out, channel);
            out.writeBoolean(binary);
            out.write(bytes);
        }));
    }

    synchronized void sendChannelClose(DataChannel channel) {
        if (socket != null && !closed) {
            outgoing.add(message(CLOSE, out -> writeChannel(out, channel)));
        }
    }

    private synchronized String describe() {
        // WebRTC's own descriptions also carry ICE credentials and a DTLS fingerprint; this one
        // has neither.
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.identityHashCode(this))
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (Map.Entry<MediaStreamTrack, List<String>> entry : localTracks.entrySet()) {
            boolean video = entry.getKey() instanceof VideoTrack;
            sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96 98\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111 103\r\n")
                    .append("c=IN IP4 0.0.0.0\r\na=mid:").append(mid++).append("\r\na=sendrecv\r\n");
            for (String streamId : entry.getValue()) {
                sdp.append("a=msid:").append(streamId).append(' ').append(entry.getKey().id()).append("\r\n");
            }
            sdp.append(video ? "a=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\n"
                    : "a=rtpmap:111 opus/48000/2\r\na=rtpmap:103 ISAC/16000\r\n");
        }
        SessionDescription remote = remoteDescription;
        if (!localChannels.isEmpty() || remote != null && remote.description.contains("m=application")) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:")
                    .append(mid).append("\r\na=sctp-port:5000\r\n");
        }
        return sdp.toString();
    }

    /** The remote tracks are the a=msid lines of the remote description's audio and video sections. */
    private void addRemoteTracks(String description) {
        Map<String, MediaStream> streams = new LinkedHashMap<>();
        boolean video = false;
        for (String line : description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                video = line.startsWith("m=video");
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                MediaStream stream = streams.computeIfAbsent(ids[0], id -> new MediaStream());
                if (video) {
                    VideoTrack track = new VideoTrack(ids[1]);
                    remoteVideoTracks.put(ids[1], track);
                    stream.videoTracks.add(track);
                } else {
                    stream.audioTracks.add(new AudioTrack(ids[1]));
                }
            }
        }
        for (MediaStream stream : streams.values()) {
            List<MediaStreamTrack> tracks = new ArrayList<>(stream.videoTracks);
            tracks.addAll(stream.audioTracks);
            for (MediaStreamTrack track : tracks) {
                observer.onAddTrack(new RtpReceiver(track), new MediaStream[]{stream});
            }
            // Fired here under any semantics; WebRTC calls onAddStream only under Plan B.
            observer.onAddStream(stream);
        }
    }

    private void gather() {
        ServerSocket server;
        synchronized (this) {
            if (serverSocket != null || closed) {
                return;
            }
            try {
                server = serverSocket = new ServerSocket(0, 1);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        thread("ice_accept", () -> {
            try {
                link(server.accept());
            } catch (IOException e) {
                // closed before a peer came
            }
        }).start();
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        List<String> hosts = new ArrayList<>(List.of(HOST));
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (networkInterface.getName().contains("wlan") && address instanceof Inet4Address) hosts.add(0, address.getHostAddress());
                }
            }
        } catch (IOException e) {
            // loopback only
        }
        for (String host : hosts) {
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 tcp 2122260223 " + host + " "
                    + server.getLocalPort() + " typ host tcptype passive"));
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** The offerer dials; the answerer takes the link on its listening port. */
    private void dial() {
        List<IceCandidate> candidates;
        synchronized (this) {
            if (dialing || closed || socket != null || remoteDescription == null || localDescription == null
                    || localDescription.type != SessionDescription.Type.OFFER || remoteCandidates.isEmpty()) {
                return;
            }
            dialing = true;
            candidates = new ArrayList<>(remoteCandidates);
        }
        thread("ice_connect", () -> {
            for (IceCandidate candidate : candidates) {
                String[] fields = candidate.sdp.split(" ");
                if (fields.length > 5) {
                    try {
                        link(new Socket(fields[4], Integer.parseInt(fields[5])));
                        return;
                    } catch (IOException e) {
                        // try the next candidate
                    }
                }
            }
            post(() -> observer.onIceConnectionChange(IceConnectionState.FAILED));
        }).start();
    }

    /** Runs the link: starts the media and channels over it, then reads it until it ends. */
    private void link(Socket link) throws IOException {
        DataInputStream in;
        synchronized (this) {
            if (socket != null || closed) {
                link.close();
                return;
            }
            socket = link;
            close(serverSocket);
            link.setTcpNoDelay(true);
            in = new DataInputStream(new BufferedInputStream(link.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(link.getOutputStream()));
            writer = thread("link_writer", () -> write(out));
            writer.start();
            for (MediaStreamTrack track : localTracks.keySet()) {
                if (track instanceof VideoTrack) {
                    VideoSink sender = frame -> sendFrame(track, frame);
                    frameSenders.put((VideoTrack) track, sender);
                    ((VideoTrack) track).addSink(sender);
                } else if (audioDeviceModule instanceof JavaAudioDeviceModule && !recording) {
                    recording = true;
                    ((JavaAudioDeviceModule) audioDeviceModule).startRecording();
                }
            }
        }
        // Goes straight to CONNECTED; WebRTC passes through CHECKING first.
        post(() -> observer.onIceConnectionChange(IceConnectionState.CONNECTED));
        for (DataChannel channel : localChannels) {
            openChannel(channel);
        }
        try {
            while (true) {
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                receive(message);
            }
        } catch (IOException e) {
            synchronized (this) {
                if (closed) {
                    return;
                }
            }
            unlink(false);
            // A link once lost is not dialled again here, since socket stays set; WebRTC may
            // recover from DISCONNECTED.
            post(() -> observer.onIceConnectionChange(IceConnectionState.DISCONNECTED));
        }
    }

    /** Stops the media and closes the channels; on close() the writer first sends what is queued. */
    private void unlink(boolean drain) {
        synchronized (this) {
            for (Map.Entry<VideoTrack, VideoSink> entry : frameSenders.entrySet()) {
                entry.getKey().removeSink(entry.getValue());
            }
            frameSenders.clear();
            if (recording) {
                recording = false;
                ((JavaAudioDeviceModule) audioDeviceModule).stopRecording();
            }
            close(serverSocket);
            if (writer != null) {
                outgoing.add(END);
            }
            if (!drain) {
                close(socket);
            }
        }
        List<DataChannel> channels = new ArrayList<>(localChannels);
        channels.addAll(remoteChannels.values());
        for (DataChannel channel : channels) {
            if (channel.state() != DataChannel.State.CLOSED) {
                channel.setState(DataChannel.State.CLOSED);
            }
        }
    }

    private void write(DataOutputStream out) {
        try {
            for (byte[] message = outgoing.take(); message != END; message = outgoing.take()) {
                out.writeInt(message.length);
                out.write(message);
                if (outgoing.isEmpty()) {
                    out.flush();
                }
                if (message[0] == FRAME) {
                    queuedFrames.decrementAndGet();
                }
            }
            out.flush();
        } catch (IOException e) {
            // the link is gone
        } catch (InterruptedException e) {
            // the link is gone
        } finally {
            close(socket);
        }
    }

    private void receive(byte[] message) throws IOException {
        ByteArrayInputStream bytes = new ByteArrayInputStream(message);
        DataInputStream in = new DataInputStream(bytes);
        byte type = in.readByte();
        if (type == FRAME) {
            VideoTrack track = remoteVideoTracks.get(in.readUTF());
            int width = in.readInt();
            int height = in.readInt();
            int rotation = in.readInt();
            long timestampNs = in.readLong();
            VideoFrame frame = new VideoFrame(JavaI420Buffer.wrapPacked(width, height, message,
                    message.length - bytes.available()), rotation, timestampNs);
            if (track != null) {
                track.deliver(frame);
            }
            frame.release();
            return;
        }
        boolean madeBySender = in.readBoolean();
        int index = in.readInt();
        if (type == OPEN) {
            DataChannel channel = new DataChannel(this, false, index, in.readUTF());
            remoteChannels.put(index, channel);
            channel.setState(DataChannel.State.OPEN);
            post(() -> observer.onDataChannel(channel));
            return;
        }
        DataChannel channel = madeBySender ? remoteChannels.get(index) : localChannels.get(index);
        if (type == MESSAGE) {
            boolean binary = in.readBoolean();
            channel.receive(new DataChannel.Buffer(ByteBuffer.wrap(message, message.length - bytes.available(),
                    bytes.available()).slice(), binary));
        } else if (channel.state() != DataChannel.State.CLOSED) {
            channel.setState(DataChannel.State.CLOSED);
        }
    }

    private void openChannel(DataChannel channel) {
        outgoing.add(message(OPEN, out -> {
            writeChannel(out, channel);
            out.writeUTF(channel.label());
        }));
        channel.setState(DataChannel.State.OPEN);
    }

    /** Sends the frame as I420 planes; while two frames wait for the link, new ones are dropped. */
    private void sendFrame(MediaStreamTrack track, VideoFrame frame) {
        if (queuedFrames.get() > 1) {
            return;
        }
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        int width = i420.getWidth();
        int height = i420.getHeight();
        byte[] header = message(FRAME, out -> {
            out.writeUTF(track.id());
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(frame.getRotation());
            out.writeLong(frame.getTimestampNs());
        });
        byte[] message = Arrays.copyOf(header, header.length + width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2));
        YuvHelper.I420Copy(i420.getDataY(), i420.getStrideY(), i420.getDataU(), i420.getStrideU(), i420.getDataV(),
                i420.getStrideV(), ByteBuffer.wrap(message, header.length, message.length - header.length).slice(),
                width, height);
        i420.release();
        queuedFrames.incrementAndGet();
        outgoing.add(message);
    }

    private static void writeChannel(DataOutputStream out, DataChannel channel) throws IOException {
        out.writeBoolean(channel.local);
        out.writeInt(channel.index);
    }

    private static byte[] message(byte type, Body body) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(type);
            body.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private void post(Runnable callback) {
        try {
            signalingThread.execute(callback);
        } catch (RejectedExecutionException e) {
            // disposed
        }
    }

    private static Thread thread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
