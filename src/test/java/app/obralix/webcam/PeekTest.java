package app.obralix.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.ArrayMap;

import app.core.AppStorage;
import app.core.SdpUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;

import java.io.File;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Peeks between this app and another one played by the test: a second device of the same user on the
 * server stand-in, with its own WebRTC stand-in call (its camera is the first one, capturing 320x240).
 */
public class PeekTest extends AppWithServer {
    /**
     * Every peer and this app sign in with this address, so they all act as devices of one user.
     */
    static final String EMAIL = "bob@example.com";
    static final int PORT = 18805;

    @Override
    public int port() {
        return PORT;
    }

    @Test
    public void cctvModeAnswersAPeek() throws Exception {
        // start returns this app's device id, which the peers call.
        String did = start(ActivityMotionDetection.class);
        ActivityMotionDetection md = (ActivityMotionDetection) device.top();
        // Each peer has its own socket and registers its own device.
        Peer viewer = new Peer(), second = new Peer(), other = new Peer();
        viewer.call(did);
        second.call(did);
        // A second request while the call is being set up is ignored.
        requestAtHeartbeat(viewer, second);
        // The front camera (grey 96) at the Medium preset.
        assertTrue(device.runUntil(15000, () -> viewer.frameWidth == 960 && viewer.luma == 96));
        // The app records the viewer's device id as its current peer.
        assertEquals(viewer.did, md.peerId);
        viewer.command(3);
        viewer.command(5, 1);
        // After commands 3 and 5,1 the stream must change to 1280 wide with a first luma of 176.
        assertTrue(device.runUntil(5000, () -> viewer.frameWidth == 1280 && viewer.luma == 176));
        other.call(did);
        requestAtHeartbeat(other);
        assertTrue(device.runUntil(5000, () -> other.got(8) != null));
        // A busy reply comes as mt 8 with its text under "g".
        assertEquals("Another User Is Connected At The Moment.", other.got(8).get("g"));
        // Closing the viewer's call must clear the app's peer state and the stored key. The "x"
        // default makes a missing key fail.
        viewer.pc.close();
        assertTrue(device.runUntil(5000, () -> md.peerId == null && md.peerConnection == null));
        assertEquals("", AppStorage.getString("device_peeking_through_md", "x"));
    }

    /**
     * Sends the peers' peek requests, in order, right after CCTV mode's next heartbeat: the app
     * checks that heartbeat when a request arrives, and the device's clock stands still between runs.
     */
    void requestAtHeartbeat(Peer... peers) throws InterruptedException {
        // The last heartbeat seen; the next one must be newer.
        long beat = AppStorage.getLong("motion_detection_running_at", 0);
        assertTrue(device.runUntil(2000, () -> AppStorage.getLong("motion_detection_running_at", 0) > beat));
        for (Peer peer : peers) {
            peer.send("mt", 4, "device_id", peer.other);
            // Real-time gaps keep the requests arriving in the order given.
            Thread.sleep(100);
        }
    }

    @Test
    public void peekShowsTheRemoteDevice() throws Exception {
        start(null);
        Peer offline = new Peer();
        // Its device stays registered but goes offline, so a peek at it must be refused.
        offline.close();
        open(offline.did);
        assertTrue(device.runUntil(5000, () -> !(device.top() instanceof ActivityPeek)));
        assertEquals("Device Is Not Online", ShadowToast.getTextOfLatestToast());

        Peer remote = new Peer();
        // Set before open, so this peer's mt 4 handler calls back with an offer.
        remote.answering = true;
        ActivityPeek view = (ActivityPeek) open(remote.did);
        // The app must receive the peer's 320-wide capture, and the peer must receive 256-wide
        // video from the app.
        assertTrue(device.runUntil(15000, () -> view.videoView.rotatedFrameWidth == 320 && remote.frameWidth == 256));
        pinch(view.videoView);
        drag(view.videoView);
        // The pinch must zoom in and the drag must move the view 40 px to the right.
        assertTrue(view.videoView.zoom.scale > 1 && view.videoView.zoom.offsetX > 0);
        view.findViewById(R.id.button_peek_toggle_recording).performClick();
        // The path is read while recording; 500 ms of device time then gives the file content.
        String path = view.recorder.path;
        device.run(500);
        view.findViewById(R.id.button_peek_toggle_recording).performClick();
        assertTrue(path, path.startsWith(App.getRecordingsDir().getPath()) && new File(path).length() > 0);
        remote.command(5, 1);
        assertTrue(device.runUntil(5000, () -> remote.frameWidth == 960 && remote.commands.contains("5,1,") && remote.commands.contains("1,")));
        view.findViewById(R.id.button_peek_disconnect).performClick();
        // Disconnecting must send mt 8 to the peer and destroy the screen.
        assertTrue(device.runUntil(5000, () -> remote.got(8) != null && view.isDestroyed()));
    }

    @Test
    public void peekServiceAnswersOutsideCctvMode() throws Exception {
        // Any screen of the app (all are BaseActivity) opens ActivityPeekService when the service starts.
        String did = start(ActivityTerms.class);
        // peek sets up the call first, then sends the request.
        Peer viewer = new Peer().peek(did);
        assertTrue(device.runUntil(15000, () -> device.top() instanceof ActivityPeekService
                && ((ActivityPeekService) device.top()).videoView.rotatedFrameWidth == 320 && viewer.frameWidth == 960));
        ActivityPeekService screen = (ActivityPeekService) device.top();
        ServicePeek service = device.service(ServicePeek.class);
        screen.findViewById(R.id.button_peek_switch_camera).performClick();
        screen.findViewById(R.id.button_peek_switch_mic).performClick();
        pinch(screen.videoView);
        viewer.command(5, 1);
        assertTrue(device.runUntil(5000, () -> viewer.luma == 176 && viewer.frameWidth == 1280
                && viewer.commands.contains("5,1,")));
        // The mic button must turn audio off in both the service and the screen.
        assertTrue(!service.localAudioEnabled && !screen.micOn);
        screen.findViewById(R.id.button_peek_disconnect).performClick();
        // The app sends "8," over the data channel and the service stops.
        assertTrue(device.runUntil(5000, () -> viewer.commands.contains("8,") && device.service(ServicePeek.class) == null));
        assertTrue(screen.isDestroyed());
    }

    /** Signs this app in with a front and a back camera, opens the screen and names the device. */
    String start(Class<? extends Activity> screen) {
        // Camera 0 faces front and camera 1 faces back, matching setUpHardware.
        for (int i = 0; i < 2; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(i, info);
        }
        // Stored directly, skipping the sign-in screens; it has the same shape as the peers'
        // token, so all are one user.
        AppStorage.putString("token", "idtoken|u" + Integer.toHexString(EMAIL.hashCode()) + "|" + EMAIL + "|bob");
        if (screen != null) {
            device.launch(screen);
        }
        device.run(500);
        // In a later test of the same JVM the process lifecycle no longer reports the app's start.
        if (!App.socketOpen) {
            App.connectSocket();
        }
        // Waits up to 20 s for the socket and the synced user before naming the device.
        assertTrue(device.runUntil(20000, () -> App.socketOpen && !AppStorage.getString("user", "").isEmpty()));
        ArrayMap<String, Object> message = new ArrayMap<>();
        message.put("mt", 2);
        message.put("device_name", "phone");
        message.put("fcm_id", AppStorage.getString("fcm_id", ""));
        // mt 2 names this device; the server's reply stores its device_id.
        App.sendSocketMessage(message);
        assertTrue(device.runUntil(5000, () -> !AppStorage.getString("device_id", "").isEmpty()));
        return AppStorage.getString("device_id", "");
    }

    Activity open(String did) {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), ActivityPeek.class)
                .putExtra("device_id", did).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.pump();
        return device.top();
    }

    /**
     * One finger per x value, with ids 0 to n-1, all at y 200.
     */
    static MotionEvent touch(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        return MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
    }

    /** Two fingers spread apart. */
    static void pinch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 150));
        // Pointer index 1 goes into the action bits, so this is the second finger touching down.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 170));
        for (int i = 1; i <= 5; i++) {
            // Each step spreads the fingers 40 px further: from 150/170 (20 apart) to 50/270 (220
            // apart).
            view.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, 150 - 20 * i, 170 + 20 * i));
        }
        view.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 270));
        view.dispatchTouchEvent(touch(t + 140, MotionEvent.ACTION_UP, 50));
    }

    static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        // One finger moves 40 px right, from 100 to 140.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100));
        view.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 140));
        view.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_UP, 140));
    }

    /**
     * The other device: signed in as the same user, it peeks (viewer) or answers a peek with an
     * offer (answering), relays ICE, and keeps what arrives: messages, the remote video's width and
     * first luma byte, and data-channel commands as "type,value,".
     */
    static class Peer extends WebSocketClient implements DataChannel.Observer, SdpObserver {
        final ObjectMapper mapper = new ObjectMapper(new MessagePackFactory());
        /**
         * Written from socket and WebRTC threads and read by the test thread, hence copy-on-write
         * lists.
         */
        final List<Map<?, ?>> inbox = new CopyOnWriteArrayList<>();
        final List<String> commands = new CopyOnWriteArrayList<>();
        /**
         * Set on the video sink's thread and polled by the test thread.
         */
        volatile int frameWidth, luma;
        boolean answering;
        String did, other;
        PeerConnection pc;
        DataChannel channel;
        SessionDescription local;

        Peer() throws Exception {
            super(new URI("ws://127.0.0.1:" + PORT + "/ws"));
            connectBlocking();
            // nanoTime gives each peer its own fcm id.
            String fcm = "fcm" + System.nanoTime();
            send("mt", 1, "token", "idtoken|u" + Integer.toHexString(EMAIL.hashCode()) + "|" + EMAIL + "|bob", "fcm_id", fcm);
            send("mt", 2, "device_name", "other", "fcm_id", fcm);
            // Polls up to 100 × 50 ms = 5 s for the mt 2 reply; without one, the next line fails
            // on null.
            for (int i = 0; i < 100 && got(2) == null; i++) {
                Thread.sleep(50);
            }
            did = (String) ((Map<?, ?>) got(2).get("device")).get("did");
        }

        Peer peek(String target) {
            call(target);
            send("mt", 4, "device_id", target);
            return this;
        }

        void call(String target) {
            other = target;
            // The peer's camera captures 320x240.
            SdpUtils.LocalMedia media = new SdpUtils.LocalMedia(RuntimeEnvironment.getApplication(), EglBase.create(), 320, 240);
            pc = media.factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), new SdpUtils.CallObserver() {
                @Override
                public void onIceCandidate(IceCandidate c) {
                    // ICE goes out as mt 6: label is the m-line index, candidate_id is the mid.
                    // onMessage maps them back the same way.
                    send("mt", 6, "device_id", other, "label", c.sdpMLineIndex, "candidate_id", c.sdpMid, "candidate", c.sdp);
                }

                @Override
                public void onAddStream(MediaStream stream) {
                    stream.videoTracks.forEach(track -> track.addSink(frame -> {
                        VideoFrame.I420Buffer buffer = frame.getBuffer().toI420();
                        frameWidth = buffer.getWidth();
                        // Java bytes are signed, so masking gives 0..255; e.g. byte -80 reads as
                        // 176.
                        luma = buffer.getDataY().get(0) & 0xff;
                        // toI420 returns a buffer that must be released.
                        buffer.release();
                    }));
                }

                @Override
                public void onDataChannel(DataChannel dataChannel) {
                    // Channels opened by the other side arrive here; their commands are collected
                    // in onMessage.
                    dataChannel.registerObserver(Peer.this);
                }
            });
            media.addTo(pc);
            channel = pc.createDataChannel("test", new DataChannel.Init());
            if (answering) {
                // Only the answering side offers; a viewer waits for the app's offer.
                pc.createOffer(this, new MediaConstraints());
            }
        }

        /**
         * Each value is cut to 16 bits; command(5, 1) sends two shorts.
         */
        void command(int... words) {
            short[] shorts = new short[words.length];
            for (int i = 0; i < words.length; i++) {
                shorts[i] = (short) words[i];
            }
            SdpUtils.sendCommand(channel, shorts);
        }

        /**
         * The first message of that type, or null; later ones of the same type are never returned.
         */
        Map<?, ?> got(int mt) {
            return inbox.stream().filter(m -> ((Number) m.get("mt")).intValue() == mt).findFirst().orElse(null);
        }

        /**
         * Arguments are key, value pairs; an odd count throws. The map keeps their order.
         */
        void send(Object... pairs) {
            Map<Object, Object> message = new LinkedHashMap<>();
            for (int i = 0; i < pairs.length; i += 2) {
                message.put(pairs[i], pairs[i + 1]);
            }
            try {
                send(mapper.writeValueAsBytes(message));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            Map<?, ?> m;
            try {
                // Decodes only the remaining bytes of an array-backed buffer.
                m = mapper.readValue(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining(), Map.class);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            int mt = ((Number) m.get("mt")).intValue();
            if (mt == 4 && answering) {
                call((String) m.get("device_id"));
            } else if (mt == 5) {
                pc.setRemoteDescription(this, new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm((String) m.get("type")), (String) m.get("sdp")));
            } else if (mt == 6) {
                pc.addIceCandidate(new IceCandidate((String) m.get("candidate_id"), ((Number) m.get("label")).intValue(), (String) m.get("candidate")));
            }
            // Every message is kept, including the ones handled above.
            inbox.add(m);
        }

        @Override
        public void onCreateSuccess(SessionDescription description) {
            // Kept so onSetSuccess can tell the offer and answer stages apart.
            local = description;
            pc.setLocalDescription(this, description);
        }

        /** The viewer answers once the offer is set; either side sends its description once set. */
        @Override
        public void onSetSuccess() {
            // No local description yet means the offer was just set, so the viewer answers.
            if (local == null) {
                pc.createAnswer(this, new MediaConstraints());
            } else if (answering == (pc.getRemoteDescription() == null)) {
                send("mt", 5, "device_id", other, "sdp", local.description, "type", local.type.canonicalForm());
            }
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            StringBuilder words = new StringBuilder();
            // Reads big-endian shorts and drops a trailing odd byte; [5, 1] becomes "5,1,".
            while (buffer.data.remaining() >= 2) {
                words.append(buffer.data.getShort()).append(',');
            }
            commands.add(words.toString());
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) { }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
        @Override public void onCreateFailure(String error) { }
        @Override public void onSetFailure(String error) { }
        @Override public void onBufferedAmountChange(long previousAmount) { }
        @Override public void onStateChange() { }
    }
}
