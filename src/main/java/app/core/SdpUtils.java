package app.core;

import android.content.Context;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebRTC call helpers: constraints, the codec preference applied to both descriptions, the ICE
 * servers that mt 9 stored, a sink whose target can change during the call, the local media of a
 * peek and its data-channel commands.
 */
public final class SdpUtils {

    /**
     * The local side of a peek: a factory, the camera (the front one when there is one) capturing
     * at the given size and 30 fps with its track, and the microphone's track. Without a camera
     * there is no capturer and no video track.
     */
    public static class LocalMedia {
        public final JavaAudioDeviceModule audioDeviceModule;
        public final PeerConnectionFactory factory;
        public final SurfaceTextureHelper surfaceTextureHelper;
        public final VideoSource videoSource;
        /**
         * Field initializers run before the constructor body, so videoCapturer is set when it is
         * tested below.
         */
        public final VideoCapturer videoCapturer = createCapturer();
        public VideoTrack videoTrack;
        public final AudioSource audioSource;
        public final AudioTrack audioTrack;

        public LocalMedia(Context context, EglBase eglBase, int width, int height) {
            audioDeviceModule = JavaAudioDeviceModule.builder(context).createAudioDeviceModule();
            // Initialization must happen before the factory is built.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                    .createInitializationOptions());
            factory = PeerConnectionFactory.builder()
                    .setAudioDeviceModule(audioDeviceModule)
                    .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, false))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                    .createPeerConnectionFactory();
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            // false: the source is for a camera, not a screencast.
            videoSource = factory.createVideoSource(false);
            if (videoCapturer != null) {
                videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
                videoCapturer.startCapture(width, height, 30);
                // Without a camera videoTrack stays null, which addTo checks.
                videoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            }
            // false: the engine's audio processing stays on.
            audioSource = factory.createAudioSource(audioConstraints(false));
            audioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        }

        /**
         * Adds the tracks to the call, each in its own stream as ActivityMotionDetection does.
         */
        public void addTo(PeerConnection peerConnection) {
            if (videoTrack != null) {
                peerConnection.addTrack(videoTrack, Collections.singletonList("videoTrack"));
            }
            peerConnection.addTrack(audioTrack, Collections.singletonList("audioTrack"));
        }

        public void dispose() {
            // The capturer stops before the sources and the helper it feeds are disposed; the
            // factory goes after everything made from it.
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag and goes on disposing.
                    Thread.currentThread().interrupt();
                }
                videoCapturer.dispose();
            }
            videoSource.dispose();
            audioSource.dispose();
            surfaceTextureHelper.dispose();
            factory.dispose();
            audioDeviceModule.release();
        }
    }

    /**
     * A call's observer that ignores every callback; a peek overrides those it needs.
     */
    public static class CallObserver implements PeerConnection.Observer {
        @Override public void onSignalingChange(PeerConnection.SignalingState state) { }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState state) { }
        @Override public void onIceConnectionReceivingChange(boolean receiving) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState state) { }
        @Override public void onIceCandidate(IceCandidate candidate) { }
        @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
        @Override public void onAddStream(MediaStream stream) { }
        @Override public void onRemoveStream(MediaStream stream) { }
        @Override public void onDataChannel(DataChannel dataChannel) { }
        @Override public void onRenegotiationNeeded() { }
        @Override public void onAddTrack(RtpReceiver receiver, MediaStream[] streams) { }
    }

    /**
     * A data channel's observer that ignores all but the messages.
     */
    public abstract static class ChannelObserver implements DataChannel.Observer {
        @Override public void onBufferedAmountChange(long previousAmount) { }
        @Override public void onStateChange() { }
    }

    /**
     * A capturer of the first front camera, else of the first camera; null without a camera.
     */
    public static VideoCapturer createCapturer() {
        // false: Camera1 captures to byte buffers, not textures.
        CameraEnumerator enumerator = new Camera1Enumerator(false);
        String[] names = enumerator.getDeviceNames();
        for (String name : names) {
            if (enumerator.isFrontFacing(name)) {
                // null: no camera events are observed.
                return enumerator.createCapturer(name, null);
            }
        }
        return names.length == 0 ? null : enumerator.createCapturer(names[0], null);
    }

    /**
     * Sends a peek command, its 2-byte type and any 2-byte values, when the channel is open.
     */
    public static void sendCommand(DataChannel channel, short... words) {
        // A missing or unopened channel drops the command.
        if (channel != null && channel.state() == DataChannel.State.OPEN) {
            // Big-endian, two bytes per word: type 3 with no values is the bytes 00 03.
            ByteBuffer buffer = ByteBuffer.allocate(2 * words.length);
            for (short word : words) {
                buffer.putShort(word);
            }
            // Flips so the channel reads from zero up to the last word written.
            buffer.flip();
            // true: a binary message.
            channel.send(new DataChannel.Buffer(buffer, true));
        }
    }

    /**
     * Forwards frames to the current target; frames that arrive while there is none are dropped.
     */
    public static class ProxyVideoSink implements VideoSink {
        /**
         * Both methods lock this object, so once setTarget returns, the old target gets no more
         * frames.
         */
        private VideoSink target;

        public synchronized void setTarget(VideoSink target) {
            this.target = target;
        }

        @Override
        public synchronized void onFrame(VideoFrame frame) {
            if (target != null) {
                target.onFrame(frame);
            }
        }
    }

    public static MediaConstraints offerConstraints(boolean receiveAudio, boolean receiveVideo) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(receiveAudio)));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(receiveVideo)));
        return constraints;
    }

    /**
     * With noAudioProcessing the engine's echo cancelling, gain control, high-pass filter and
     * noise suppression are turned off; otherwise the engine's defaults apply.
     */
    public static MediaConstraints audioConstraints(boolean noAudioProcessing) {
        MediaConstraints constraints = new MediaConstraints();
        if (noAudioProcessing) {
            for (String key : new String[] {"googEchoCancellation", "googAutoGainControl", "googHighpassFilter", "googNoiseSuppression"}) {
                constraints.mandatory.add(new MediaConstraints.KeyValuePair(key, "false"));
            }
        }
        return constraints;
    }

    /**
     * Puts VP9 first among the video codecs and iSAC first among the audio codecs.
     */
    public static String preferVp9AndIsac(String sdp) {
        // Video first, then audio; each pass only touches its own media line.
        return preferCodec(preferCodec(sdp, "VP9", "m=video "), "ISAC", "m=audio ");
    }

    /**
     * Moves the codec's payload types to the front of the first media line of that kind; the SDP
     * comes back unchanged when there is no such line or codec.
     */
    private static String preferCodec(String sdp, String codec, String mediaPrefix) {
        // Splits on LF or CRLF; split drops trailing empty lines.
        String[] lines = sdp.split("\r?\n");
        // Rtpmap lines anywhere in the SDP count, not only those in the chosen media section; case
        // is ignored.
        Pattern rtpmap = Pattern.compile("a=rtpmap:(\\d+) " + codec + "/.*", Pattern.CASE_INSENSITIVE);
        int mediaLine = -1;
        List<String> preferred = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            // Only the first line of that kind is reordered.
            if (mediaLine == -1 && lines[i].startsWith(mediaPrefix)) {
                mediaLine = i;
            }
            Matcher matcher = rtpmap.matcher(lines[i]);
            if (matcher.matches()) {
                preferred.add(matcher.group(1));
            }
        }
        if (mediaLine == -1 || preferred.isEmpty()) {
            return sdp;
        }
        // "m=<media> <port> <proto> <payload types...>"
        String[] parts = lines[mediaLine].split(" ");
        // Preferred types keep their rtpmap order and the rest keep theirs: 96 98 100 with VP9 at
        // 98 gives 98 96 100.
        List<String> payloads = new ArrayList<>(preferred);
        for (int i = 3; i < parts.length; i++) {
            if (!preferred.contains(parts[i])) {
                payloads.add(parts[i]);
            }
        }
        lines[mediaLine] = parts[0] + " " + parts[1] + " " + parts[2] + " " + String.join(" ", payloads);
        // Every line, the last included, ends in CRLF.
        return String.join("\r\n", lines) + "\r\n";
    }

    /**
     * The STUN servers from "stuns_list" (comma-separated URLs) and the TURN server at
     * "turn_address" with its user name and password, as the last mt 9 reply gave them.
     */
    public static List<PeerConnection.IceServer> getIceServers() {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        // An empty or missing list gives no STUN entry; empty items between commas are skipped.
        for (String stun : AppStorage.getString("stuns_list", "").split(",")) {
            if (!stun.isEmpty()) {
                servers.add(PeerConnection.IceServer.builder(stun).createIceServer());
            }
        }
        String turnAddress = AppStorage.getString("turn_address", "");
        if (!turnAddress.isEmpty()) {
            // The "turn:" scheme is added here, so turn_address is stored without it.
            servers.add(PeerConnection.IceServer.builder("turn:" + turnAddress)
                    .setUsername(AppStorage.getString("turn_username", ""))
                    .setPassword(AppStorage.getString("turn_password", ""))
                    .createIceServer());
        }
        // May be empty; the connection then uses no STUN or TURN server.
        return servers;
    }
}
