package app.core;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebRTC call helpers: constraints, the codec preference applied to both descriptions, the ICE
 * servers that mt 9 stored, and a sink whose target can change during the call.
 */
public final class SdpUtils {

    /**
     * Forwards frames to the current target; frames that arrive while there is none are dropped.
     */
    public static class ProxyVideoSink implements VideoSink {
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
        return preferCodec(preferCodec(sdp, "VP9", "m=video "), "ISAC", "m=audio ");
    }

    /**
     * Moves the codec's payload types to the front of the first media line of that kind; the SDP
     * comes back unchanged when there is no such line or codec.
     */
    private static String preferCodec(String sdp, String codec, String mediaPrefix) {
        String[] lines = sdp.split("\r?\n");
        Pattern rtpmap = Pattern.compile("a=rtpmap:(\\d+) " + codec + "/.*", Pattern.CASE_INSENSITIVE);
        int mediaLine = -1;
        List<String> preferred = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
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
        List<String> payloads = new ArrayList<>(preferred);
        for (int i = 3; i < parts.length; i++) {
            if (!preferred.contains(parts[i])) {
                payloads.add(parts[i]);
            }
        }
        lines[mediaLine] = parts[0] + " " + parts[1] + " " + parts[2] + " " + String.join(" ", payloads);
        return String.join("\r\n", lines) + "\r\n";
    }

    /**
     * The STUN servers from "stuns_list" (comma-separated URLs) and the TURN server at
     * "turn_address" with its user name and password, as the last mt 9 reply gave them.
     */
    public static List<PeerConnection.IceServer> getIceServers() {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        for (String stun : AppStorage.getString("stuns_list", "").split(",")) {
            if (!stun.isEmpty()) {
                servers.add(PeerConnection.IceServer.builder(stun).createIceServer());
            }
        }
        String turnAddress = AppStorage.getString("turn_address", "");
        if (!turnAddress.isEmpty()) {
            servers.add(PeerConnection.IceServer.builder("turn:" + turnAddress)
                    .setUsername(AppStorage.getString("turn_username", ""))
                    .setPassword(AppStorage.getString("turn_password", ""))
                    .createIceServer());
        }
        return servers;
    }
}
