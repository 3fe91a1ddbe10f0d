package app.obralix.webcam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import app.core.ConnectionManager;
import app.core.ActivityPeekCloseTask;
import app.core.ActivityPeekOpenTask;
import app.core.BooleanHolder;
import app.core.CandidateInfo;
import app.core.DisableVideoTask;
import app.core.EnableVideoTask;
import app.core.MicToggleListener;
import app.core.MuteToggleClickListener;
import app.core.PeekCall;
import app.core.PeekEndToast;
import app.core.RecordToggleClickListener;
import app.core.SdpUtils;
import app.core.StreamRecorder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

import java.nio.ByteBuffer;

/**
 * Watches a remote device live: asks the server for a peek at the device given as "device_id"
 * (mt 4), answers its offer and shows its video with pinch zoom and drag pan; this side's camera
 * (256x144, 960x540 while the remote side is zoomed in) and mic go the other way.
 * The data-channel commands are 2-byte types, some with a 2-byte value 1/0. This side's channel
 * carries 3 switch camera, 5 high resolution on/off (sent as this view zooms in and out), 1 recording
 * started and 8 this side ended. The remote side's channel brings 1 followed by its mic's PCM,
 * 5 on/off (its view zoomed in/out) and 8 (it ended the peek).
 */
public class ActivityPeek extends AppCompatActivity {
    public static final String TAG = ActivityPeek.class.getSimpleName();
    /**
     * Main-looper handler: WebRTC callbacks post here, so views and fields change on one thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One EGL context for the renderer and the local media; it is released last in onDestroy.
     */
    public final EglBase eglBase = EglBase.create();
    public final PeerDataObserver peerDataObserver = new PeerDataObserver();
    public String deviceId;
    public boolean peekRequested;
    /**
     * True for a device found on the Wi-Fi: the peek goes over the LAN socket.
     */
    public boolean onWifi;
    public PeerObserver call;
    public DataChannel commandChannel;
    public SurfaceViewRenderer videoView;
    public View controls;
    public boolean controlsVisible = true;
    /**
     * Cleared by a second finger and set again on the lift, so a pinch never pans.
     */
    public boolean dragEnabled = true;
    /**
     * Last raw touch point; each move pans by the change since it.
     */
    public float lastRawX, lastRawY;
    /**
     * Tracks zoom.scale > 1; command 5 is sent only when this flips.
     */
    public boolean zoomed;
    public VideoCapturer videoCapturer;
    public AudioTrack localAudioTrack;
    /**
     * True while the local mic is enabled.
     */
    public boolean micOn = true;
    public View micButton;
    public AudioTrack remoteAudioTrack;
    /**
     * True while the remote sound is on.
     */
    public boolean soundOn = true;
    public View soundButton;
    public boolean recordingActive;
    public StreamRecorder recorder;
    public VideoTrack remoteVideoTrack;
    public final Runnable blinkRunnable = this::blinkRecordingIcon;
    public View recordingIcon;
    public View recordButton;
    /**
     * A fixed instance, so scheduleHideControls can cancel the previous post.
     */
    public final Runnable hideControlsRunnable = () -> {
        controlsVisible = false;
        controls.setVisibility(View.GONE);
    };

    /**
     * Receives the peer's data-channel messages.
     */
    public class PeerDataObserver extends SdpUtils.ChannelObserver {
        public final ActivityPeek activity = ActivityPeek.this;

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            ByteBuffer data = buffer.data;
            // Messages shorter than 2 bytes carry no type and are dropped.
            if (data.remaining() < 2) {
                return;
            }
            // Absolute reads (type at 0, value at 2) leave the buffer's position where it is.
            switch (data.getShort(0)) {
                case 5:
                    // This runs on the data-channel thread, so the work is posted to the main
                    // handler. Any value but 1 counts as off.
                    handler.post(data.getShort(2) == 1 ? new ActivityPeekOpenTask(this) : new ActivityPeekCloseTask(this));
                    break;
                case 8:
                    // Other types, including 1 with its PCM, are ignored here.
                    handler.post(ActivityPeek.this::remoteEnded);
                    break;
            }
        }
    }

    /**
     * Raises this device's capture to 960x540 (true) or lowers it to 256x144 (false).
     */
    public static void setCaptureFormat(ActivityPeek activity, boolean enabled) {
        (enabled ? new EnableVideoTask(activity) : new DisableVideoTask(activity)).run();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peek_service);
        deviceId = getIntent().getStringExtra("device_id");
        // Decided once; the request path, the end message and the call all use this value.
        onWifi = ConnectionManager.onWifi(deviceId);

        videoView = findViewById(R.id.fullscreen_video_view);
        videoView.init(eglBase.getEglBaseContext(), null);
        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        videoView.setEnableHardwareScaler(false);
        videoView.setMirror(false);
        GestureDetector tapDetector = new GestureDetector(this, new ActivityPeekService.SingleTapListener());
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor());
                return true;
            }
        });
        // A tap shows or hides the controls, two fingers zoom and one finger pans; panning waits
        // for all fingers to lift after a pinch.
        videoView.setOnTouchListener((view, event) -> {
            // The scale detector sees every event before the tap check, so pinches are tracked.
            scaleDetector.onTouchEvent(event);
            if (tapDetector.onTouchEvent(event)) {
                controlsVisible = !controlsVisible;
                controls.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
                scheduleHideControls();
                return true;
            }
            if (event.getPointerCount() > 1) {
                dragEnabled = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                dragEnabled = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragEnabled) {
                // The Y delta is last minus current, the reverse of X; keep both signs when
                // changing the pan.
                videoView.zoom.moveBy(event.getRawX() - lastRawX, lastRawY - event.getRawY());
            }
            // Updated on every event, down included, so a pan starts from the new touch point.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            return true;
        });

        controls = findViewById(R.id.call_fragment_container);
        recordingIcon = findViewById(R.id.recording);
        recordingIcon.setVisibility(View.GONE);
        findViewById(R.id.button_peek_disconnect).setOnClickListener(view -> {
            // The server or LAN peer is told first (type 8), then the remote side over the
            // channel, and only then does the screen close.
            App.sendPeekError(deviceId, 8, onWifi, "android");
            sendCommand((short) 8);
            finish();
        });
        findViewById(R.id.button_peek_switch_camera).setOnClickListener(view -> {
            sendCommand((short) 3);
            scheduleHideControls();
        });
        soundButton = findViewById(R.id.button_peek_toggle_sound);
        soundButton.setOnClickListener(new MuteToggleClickListener(this));
        micButton = findViewById(R.id.button_peek_switch_mic);
        micButton.setOnClickListener(new MicToggleListener(this));
        recordButton = findViewById(R.id.button_peek_toggle_recording);
        recordButton.setOnClickListener(new RecordToggleClickListener(this));
        scheduleHideControls();

        // Local capture starts at 256x144; setCaptureFormat raises it while the remote side zooms.
        call = new PeerObserver(new SdpUtils.LocalMedia(this, eglBase, 256, 144));
        videoCapturer = call.media.videoCapturer;
        localAudioTrack = call.media.audioTrack;
        // Tracks and the channel are in place before requestPeek, so the answer includes them.
        call.media.addTo(call.peerConnection);
        commandChannel = call.peerConnection.createDataChannel("command_channel", new DataChannel.Init());

        // While this screen is open, App.isPeekActivityStale and the start routing see it.
        PeekCall.heartbeat(handler, "peek_activity_running_at");
        EventBus.getDefault().register(this);
        // Called after register, so a socket that opens now still triggers the request.
        requestPeek();
    }

    /**
     * Asks for the peek once the socket is open (also when it opens later).
     */
    public void requestPeek() {
        // Over the LAN no server socket is needed; peekRequested makes later socket events do
        // nothing.
        if ((App.socketOpen || onWifi) && !peekRequested) {
            peekRequested = true;
            if (onWifi) {
                App.connectionManager.peek(deviceId);
                return;
            }
            ArrayMap<String, Object> message = new ArrayMap<>();
            message.put("mt", 4);
            message.put("device_id", deviceId);
            message.put("platform", "android");
            App.sendSocketMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketConnectionEvent(BooleanHolder event) {
        requestPeek();
    }

    /**
     * The server's answer to the peek request (s 0 with its message), and the signalling of the
     * device watched: its offer, its ICE candidates, and the end of the peek or its error text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(PojoResponseMessage message) {
        // s 0 is a refusal: its text g is shown and the screen closes.
        if (message.mt == 4 && message.s == 0) {
            Toast.makeText(this, message.g, Toast.LENGTH_LONG).show();
            finish();
        }
        // Types 7 and 8 are handled here only when call.signal returns true.
        if (!call.signal(message)) {
            return;
        }
        switch (message.mt) {
            case 7:
                // One candidate per entry; an empty list gives an empty array.
                IceCandidate[] candidates = new IceCandidate[message.candidates.size()];
                for (int i = 0; i < candidates.length; i++) {
                    CandidateInfo info = message.candidates.get(i);
                    candidates[i] = new IceCandidate(info.sdpMid, info.sdpMLineIndex, info.sdp);
                }
                call.peerConnection.removeIceCandidates(candidates);
                break;
            case 8:
                // An end without text closes with no toast.
                if (message.g != null && !message.g.isEmpty()) {
                    Toast.makeText(this, message.g, Toast.LENGTH_LONG).show();
                }
                finish();
                break;
        }
    }

    /**
     * The call: the offer set, it creates the answer; the answer set, it sends it. A failure ends
     * the peek.
     */
    public class PeerObserver extends PeekCall {
        public PeerObserver(SdpUtils.LocalMedia media) {
            super(media, ActivityPeek.this.handler, deviceId, "android", ActivityPeek.this.onWifi,
                    peerDataObserver);
        }

        @Override
        public void onSetSuccess() {
            // With no local description yet, this success is for the remote offer, so it is
            // answered. Otherwise the answer is sent once the offer is also set.
            if (localDescription == null) {
                peerConnection.createAnswer(this, SdpUtils.offerConstraints(true, true));
            } else if (peerConnection.getRemoteDescription() != null) {
                sendDescription("answer");
            }
        }

        @Override
        public void onEnded() {
            remoteEnded();
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // Posted to the main thread, where the track fields and the view are used.
            handler.post(() -> {
                if (!stream.videoTracks.isEmpty()) {
                    remoteVideoTrack = stream.videoTracks.get(0);
                    remoteVideoTrack.addSink(videoView);
                }
                if (!stream.audioTracks.isEmpty()) {
                    remoteAudioTrack = stream.audioTracks.get(0);
                    // Follows the sound choice already made, since the track can arrive after a
                    // mute.
                    remoteAudioTrack.setEnabled(soundOn);
                }
            });
        }
    }

    public void remoteEnded() {
        // Both the channel's 8 and onEnded can arrive; the finishing check shows the toast once.
        if (!isFinishing()) {
            new PeekEndToast(peerDataObserver).run();
            finish();
        }
    }

    /**
     * Zooms between 1x and 2.5x; back at 1x the pan is reset. The remote side is asked for its
     * high resolution while zoomed in.
     */
    public void zoomBy(float factor) {
        SurfaceViewRenderer.RenderThread zoom = videoView.zoom;
        // Clamped to 1x..2.5x: 2.0 x 1.5 gives 2.5, and 1.2 x 0.5 gives 1.0.
        zoom.scale = Math.max(1.0f, Math.min(zoom.scale * factor, 2.5f));
        // An exact compare works because the clamp returns 1.0f itself.
        if (zoom.scale == 1.0f) {
            zoom.offsetX = 0;
            zoom.offsetY = 0;
        }
        // Sent only when the scale crosses 1x, not on every scale step.
        if (zoomed != zoom.scale > 1.0f) {
            zoomed = !zoomed;
            sendCommand((short) 5, (short) (zoomed ? 1 : 0));
        }
    }

    public void scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        // Each call restarts the 3-second timer.
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    /**
     * Makes the recorder of the remote video, at its frame size, in the recordings folder.
     */
    public void createRecorder() {
        // With no remote video yet, no recorder is made.
        if (remoteVideoTrack != null) {
            recorder = PeekCall.newRecorder(videoView.rotatedFrameWidth, videoView.rotatedFrameHeight);
        }
    }

    public void sendCommand(short... command) {
        SdpUtils.sendCommand(commandChannel, command);
    }

    public void stopRecording() {
        recorder = PeekCall.stopRecording(recorder, remoteVideoTrack);
    }

    /**
     * Shows and hides the recording icon every second while recording.
     */
    public void blinkRecordingIcon() {
        if (recordingActive) {
            recordingIcon.setVisibility(recordingIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // Stops by itself once recordingActive is false.
            handler.postDelayed(blinkRunnable, 1000);
        }
    }

    @Override
    public void onDestroy() {
        // Pending posts are dropped first, so none runs on released views.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // Recording stops before the call and its tracks are disposed.
        stopRecording();
        videoView.release();
        call.dispose();
        // EGL is released after the renderer and the call that use it.
        eglBase.release();
        super.onDestroy();
    }
}
