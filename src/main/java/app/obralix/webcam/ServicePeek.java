package app.obralix.webcam;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.core.AppStorage;
import app.core.FlagPair;
import app.core.IntHolder;
import app.core.PeekCall;
import app.core.SdpUtils;
import app.core.ServiceDisableRunnable;
import app.core.ServiceDispatchRunnable;
import app.core.ServiceEnableRunnable;
import app.core.ServiceStateListener;
import app.core.ServiceStopRunnable;
import app.core.StreamRecorder;
import app.core.TextCodec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Streams this device to a peer that asked for a peek outside CCTV mode. It answers as
 * ActivityMotionDetection does (an offer with the data channel, ICE, the connect timeout), writes
 * "peek_service_running_at" every second and stops itself when the call ends or fails.
 * ActivityPeekService shows the peer's camera and sends the IntHolder codes; the peer's commands
 * are ActivityPeek's (see there), plus the text "3", "9" and "10" of ActivityMotionDetection's
 * MessageObserver.
 */
public class ServicePeek extends Service {
    /**
     * Commands and call events are all posted here, so the fields below are only touched on the
     * main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final EglBase eglBase = EglBase.create();
    public final CommandObserver commandObserver = new CommandObserver();
    public final ServiceStateListener stateListener = new ServiceStateListener(this);
    public String peerId;
    public String peerPlatform;
    public boolean onWifi;
    public int presetWidth = 960;
    public int presetHeight = 540;
    public PeerObserver call;
    public DataChannel dataChannel;
    public VideoTrack remoteVideoTrack;
    public AudioTrack remoteAudioTrack;
    public StreamRecorder recorder;
    public boolean connected;
    public boolean remoteCameraOn;
    public boolean localAudioEnabled = true;
    public boolean remoteAudioEnabled = true;
    /**
     * Runs if the call has not connected within call_connect_timeout: the peer gets error 10, then
     * the service stops.
     */
    public final Runnable callTimeoutRunnable = () -> {
        App.sendPeekError(peerId, 10, onWifi, peerPlatform);
        stopSelf();
    };

    /**
     * Receives the peer's commands.
     */
    public class CommandObserver extends SdpUtils.ChannelObserver {
        public final ServicePeek service = ServicePeek.this;

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            ByteBuffer data = buffer.data;
            // Text commands are decoded with the platform charset; unknown text is ignored.
            if (!buffer.binary) {
                switch (TextCodec.decode(data, Charset.defaultCharset())) {
                    case "3":
                        // Posted because data channel messages arrive off the main thread.
                        handler.post(service::switchCamera);
                        break;
                    case "9":
                        handler.post(new ServiceEnableRunnable(this));
                        break;
                    case "10":
                        handler.post(new ServiceDisableRunnable(this));
                        break;
                }
                return;
            }
            // Binary commands start with a short code, read in the buffer's byte order; unknown
            // codes are ignored.
            switch (data.getShort(0)) {
                case 3:
                    handler.post(service::switchCamera);
                    break;
                case 5:
                    // Code 5 carries a second short at byte 2; 1 means high.
                    boolean high = data.getShort(2) == 1;
                    // High is 1280x720; anything else returns to the preset from
                    // camera_resolution. Both run at 30 fps.
                    handler.post(() -> call.media.videoCapturer.changeCaptureFormat(high ? 1280 : presetWidth,
                            high ? 720 : presetHeight, 30));
                    break;
                case 8:
                    handler.post(new ServiceStopRunnable(this));
                    break;
            }
        }
    }

    /**
     * The peer's sound on this device; the screen hears of it through ToggleFlags.
     */
    public static void setRemoteAudio(ServicePeek service, boolean enabled) {
        service.remoteAudioEnabled = enabled;
        if (service.remoteAudioTrack != null) {
            service.remoteAudioTrack.setEnabled(enabled);
        }
        // The camera state is passed unchanged, so the listener only hears the new sound state.
        service.stateListener.onCameraStateChanged(service.remoteCameraOn);
    }

    /**
     * The peer's camera on this device's screen; when it comes on, the screen hides its controls.
     */
    public static void setRemoteVideo(ServicePeek service, boolean enabled) {
        if (service.remoteVideoTrack != null) {
            service.remoteVideoTrack.setEnabled(enabled);
        }
        service.stateListener.onCameraStateChanged(enabled);
    }

    public void closeDataChannel() {
        if (dataChannel != null) {
            dataChannel.close();
        }
        // The service stops even when there is no data channel.
        stopSelf();
    }

    /**
     * Assumes the capturer is a CameraVideoCapturer; no handler is given for the switch result.
     */
    public void switchCamera() {
        ((CameraVideoCapturer) call.media.videoCapturer).switchCamera(null);
    }

    public void sendCommand(short... command) {
        SdpUtils.sendCommand(dataChannel, command);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start during a peek is ignored, so one service holds at most one call.
        if (call != null) {
            // Not restarted by the system after its process is killed.
            return START_NOT_STICKY;
        }
        peerId = intent.getStringExtra("device_id");
        peerPlatform = intent.getStringExtra("platform");
        onWifi = intent.getBooleanExtra("onWifi", false);
        ServiceFirebase.createNotificationChannel("Peek Channel");
        // Request code 4 matches the foreground notification id.
        PendingIntent open = PendingIntent.getActivity(this, 4, new Intent(this, ActivityPeekService.class),
                PendingIntent.FLAG_IMMUTABLE);
        startForeground(4, new NotificationCompat.Builder(this, "Peek Channel")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(intent.getStringExtra("device_name") + " Is Peeking")
                .setContentIntent(open)
                .setOngoing(true)
                .build());
        // Writes peek_service_running_at every second while the service runs.
        PeekCall.heartbeat(handler, "peek_service_running_at");
        EventBus.getDefault().register(this);
        // This posts true/false while connecting, true/true once connected and false/false on
        // destroy.
        EventBus.getDefault().post(new FlagPair(true, false));

        // "Medium" or any other stored value keeps 960x540.
        switch (AppStorage.getString(getString(R.string.camera_resolution), "Medium")) {
            case "Low":
                presetWidth = 640;
                presetHeight = 480;
                break;
            case "High":
                presetWidth = 1280;
                presetHeight = 720;
                break;
        }
        call = new PeerObserver(new SdpUtils.LocalMedia(this, eglBase, presetWidth, presetHeight));
        // The data channel and the media must be added before createOffer, or the offer would not
        // carry them.
        dataChannel = call.peerConnection.createDataChannel("motion_channel", new DataChannel.Init());
        dataChannel.registerObserver(commandObserver);
        call.media.addTo(call.peerConnection);
        call.peerConnection.createOffer(call, SdpUtils.offerConstraints(true, true));
        // Connect timeout is 10000 ms unless call_connect_timeout is stored.
        handler.postDelayed(callTimeoutRunnable, AppStorage.getLong("call_connect_timeout", 10000));
        return START_NOT_STICKY;
    }

    /**
     * The peer's answer, its ICE candidates and its end of the peek.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(PojoResponseMessage message) {
        // signal runs first; message type 8 stops the service only when signal accepted the
        // message.
        if (call != null && call.signal(message) && message.mt == 8) {
            stopSelf();
        }
    }

    /**
     * ActivityPeekService's commands: 1 the view is shown, 2 it is paused, 3 sound, 4 recording,
     * 5 mic, 6/7 zoomed in/out (the peer raises or lowers its camera), 8 switch camera, 9 disconnect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommand(IntHolder command) {
        switch (command.value) {
            case 1:
            case 2:
                // Before the peer's stream arrives, showing or pausing the view does nothing.
                if (remoteVideoTrack != null) {
                    if (command.value == 1) {
                        remoteVideoTrack.addSink(App.peekVideoSink);
                    } else {
                        remoteVideoTrack.removeSink(App.peekVideoSink);
                    }
                }
                break;
            case 3:
                setRemoteAudio(this, !remoteAudioEnabled);
                break;
            case 4:
                // Toggles recording of the peer's video at 482x322. It starts only once the peer's
                // video track exists.
                if (recorder != null) {
                    stopRecording();
                } else if (remoteVideoTrack != null) {
                    recorder = PeekCall.newRecorder(482, 322);
                    remoteVideoTrack.addSink(recorder);
                    recorder.resume();
                }
                break;
            case 5:
                localAudioEnabled = !localAudioEnabled;
                // Mutes or unmutes this device's microphone in the call.
                call.media.audioTrack.setEnabled(localAudioEnabled);
                stateListener.onCameraStateChanged(remoteCameraOn);
                break;
            case 6:
            case 7:
                // Zooming in asks the peer for 1280x720 (command 5 with 1); zooming out sends 0,
                // back to its preset.
                sendCommand((short) 5, (short) (command.value == 6 ? 1 : 0));
                break;
            case 8:
                switchCamera();
                break;
            case 9:
                // The peer is told to stop (8) before this side's dispatch runs.
                sendCommand((short) 8);
                handler.post(new ServiceDispatchRunnable(this));
                break;
        }
    }

    /**
     * The call: the offer, once set (and no answer yet), goes to the peer; connected, it ends the
     * connect timeout and shows the peer's camera; a failure stops the service.
     */
    public class PeerObserver extends PeekCall {
        public PeerObserver(SdpUtils.LocalMedia media) {
            super(media, ServicePeek.this.handler, ServicePeek.this.peerId, peerPlatform, ServicePeek.this.onWifi,
                    commandObserver);
        }

        @Override
        public void onSetSuccess() {
            // Only this side's offer is set while no remote description exists; when the answer is
            // set later, nothing is sent.
            if (peerConnection.getRemoteDescription() == null) {
                sendDescription("offer");
            }
        }

        @Override
        public void onConnected() {
            connected = true;
            // Connected in time, so the connect timeout must not fire.
            handler.removeCallbacks(callTimeoutRunnable);
            EventBus.getDefault().post(new FlagPair(true, true));
            setRemoteVideo(ServicePeek.this, true);
        }

        @Override
        public void onEnded() {
            stopSelf();
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // Posted so the tracks are assigned on the main thread, where the commands read them.
            handler.post(() -> {
                if (!stream.videoTracks.isEmpty()) {
                    remoteVideoTrack = stream.videoTracks.get(0);
                }
                if (!stream.audioTracks.isEmpty()) {
                    remoteAudioTrack = stream.audioTracks.get(0);
                    // Keeps a sound choice made before the stream arrived.
                    remoteAudioTrack.setEnabled(remoteAudioEnabled);
                }
            });
        }
    }

    public void stopRecording() {
        recorder = PeekCall.stopRecording(recorder, remoteVideoTrack);
    }

    @Override
    public void onDestroy() {
        // Drops the heartbeat, the timeout and queued commands before the call is disposed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (call != null) {
            // The recording and the screen sink are removed while the track still exists, before
            // the call is disposed.
            stopRecording();
            if (remoteVideoTrack != null) {
                remoteVideoTrack.removeSink(App.peekVideoSink);
            }
            call.dispose();
        }
        // Released after the call, whose media was created with it.
        eglBase.release();
        EventBus.getDefault().post(new FlagPair(false, false));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
