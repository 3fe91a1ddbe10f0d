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
import app.core.PeekManager;
import app.core.SdpUtils;
import app.core.ServiceDisableRunnable;
import app.core.ServiceDispatchRunnable;
import app.core.ServiceEnableRunnable;
import app.core.ServiceStateListener;
import app.core.ServiceStopRunnable;
import app.core.StreamRecorder;
import app.core.TextCodec;
import app.core.TimeFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.io.File;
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
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final EglBase eglBase = EglBase.create();
    public final CommandObserver commandObserver = new CommandObserver();
    public final ServiceStateListener stateListener = new ServiceStateListener(this);
    public String peerId;
    public String peerPlatform;
    public boolean onWifi;
    public int presetWidth = 960;
    public int presetHeight = 540;
    public SdpUtils.LocalMedia media;
    public PeerConnection peerConnection;
    public SessionDescription localDescription;
    public DataChannel dataChannel;
    public VideoTrack remoteVideoTrack;
    public AudioTrack remoteAudioTrack;
    public StreamRecorder recorder;
    public PeekManager peekManager;
    public boolean connected;
    public boolean remoteCameraOn;
    public boolean localAudioEnabled = true;
    public boolean remoteAudioEnabled = true;
    public final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            AppStorage.putLong("peek_service_running_at", System.currentTimeMillis());
            handler.postDelayed(this, 1000);
        }
    };
    public final Runnable callTimeoutRunnable = () -> {
        App.sendPeekError(peerId, 10, onWifi, peerPlatform);
        stopSelf();
    };

    /**
     * Receives the peer's commands.
     */
    public class CommandObserver implements DataChannel.Observer {
        public final ServicePeek service = ServicePeek.this;

        @Override
        public void onBufferedAmountChange(long previousAmount) {
        }

        @Override
        public void onStateChange() {
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            ByteBuffer data = buffer.data;
            if (!buffer.binary) {
                switch (TextCodec.decode(data, Charset.defaultCharset())) {
                    case "3":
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
            switch (data.getShort(0)) {
                case 3:
                    handler.post(service::switchCamera);
                    break;
                case 5:
                    boolean high = data.getShort(2) == 1;
                    handler.post(() -> media.videoCapturer.changeCaptureFormat(high ? 1280 : presetWidth,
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
        stopSelf();
    }

    public void switchCamera() {
        ((CameraVideoCapturer) media.videoCapturer).switchCamera(null);
    }

    public void sendCommand(short... command) {
        SdpUtils.sendCommand(dataChannel, command);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (media != null) {
            return START_NOT_STICKY;
        }
        peerId = intent.getStringExtra("device_id");
        peerPlatform = intent.getStringExtra("platform");
        onWifi = intent.getBooleanExtra("onWifi", false);
        ServiceFirebase.createNotificationChannel("Peek Channel");
        PendingIntent open = PendingIntent.getActivity(this, 4, new Intent(this, ActivityPeekService.class),
                PendingIntent.FLAG_IMMUTABLE);
        startForeground(4, new NotificationCompat.Builder(this, "Peek Channel")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(intent.getStringExtra("device_name") + " Is Peeking")
                .setContentIntent(open)
                .setOngoing(true)
                .build());
        heartbeatRunnable.run();
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new FlagPair(true, false));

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
        peekManager = new PeekManager(App.appContext);
        media = new SdpUtils.LocalMedia(this, eglBase, presetWidth, presetHeight);
        peerConnection = media.factory.createPeerConnection(
                new PeerConnection.RTCConfiguration(SdpUtils.getIceServers()), new PeerObserver());
        dataChannel = peerConnection.createDataChannel("motion_channel", new DataChannel.Init());
        dataChannel.registerObserver(commandObserver);
        media.addTo(peerConnection);
        peerConnection.createOffer(sdpObserver, SdpUtils.offerConstraints(true, true));
        handler.postDelayed(callTimeoutRunnable, AppStorage.getLong("call_connect_timeout", 10000));
        return START_NOT_STICKY;
    }

    /**
     * The peer's answer, its ICE candidates and its end of the peek.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(PojoResponseMessage message) {
        if (message.s != 1 || !peerId.equals(message.device_id) || peerConnection == null) {
            return;
        }
        switch (message.mt) {
            case 5:
                peerConnection.setRemoteDescription(sdpObserver, new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(message.type), SdpUtils.preferVp9AndIsac(message.sdp)));
                break;
            case 6:
                peerConnection.addIceCandidate(new IceCandidate(message.candidate_id, message.label, message.candidate));
                break;
            case 8:
                stopSelf();
                break;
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
                if (remoteVideoTrack != null) {
                    if (command.value == 1) {
                        remoteVideoTrack.addSink(App.billingUpdates);
                    } else {
                        remoteVideoTrack.removeSink(App.billingUpdates);
                    }
                }
                break;
            case 3:
                setRemoteAudio(this, !remoteAudioEnabled);
                break;
            case 4:
                if (recorder != null) {
                    stopRecording();
                } else if (remoteVideoTrack != null) {
                    long time = System.currentTimeMillis();
                    String name = "Peek-" + TimeFormat.formatDate(time) + "-" + TimeFormat.formatTime(time) + ".mp4";
                    recorder = new StreamRecorder(App.getRecordingsDir() + File.separator + name, 482, 322, false);
                    remoteVideoTrack.addSink(recorder);
                    recorder.resume();
                }
                break;
            case 5:
                localAudioEnabled = !localAudioEnabled;
                media.audioTrack.setEnabled(localAudioEnabled);
                stateListener.onCameraStateChanged(remoteCameraOn);
                break;
            case 6:
            case 7:
                sendCommand((short) 5, (short) (command.value == 6 ? 1 : 0));
                break;
            case 8:
                switchCamera();
                break;
            case 9:
                sendCommand((short) 8);
                handler.post(new ServiceDispatchRunnable(this));
                break;
        }
    }

    /**
     * The offer made, it is set; once set (and no answer yet) it goes to the peer.
     */
    public final SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            localDescription = new SessionDescription(sessionDescription.type,
                    SdpUtils.preferVp9AndIsac(sessionDescription.description));
            peerConnection.setLocalDescription(this, localDescription);
        }

        @Override
        public void onSetSuccess() {
            if (peerConnection.getRemoteDescription() == null) {
                App.sendSessionDescription(onWifi, "offer", localDescription.description, peerId, peerPlatform);
            }
        }

        @Override
        public void onCreateFailure(String error) {
        }

        @Override
        public void onSetFailure(String error) {
        }
    };

    public class PeerObserver extends SdpUtils.CallObserver {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            App.sendIceCandidate(onWifi, candidate, peerId, peerPlatform);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            App.sendIceCandidates(onWifi, candidates, peerId, peerPlatform);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            if (state == PeerConnection.IceConnectionState.CONNECTED) {
                handler.post(() -> {
                    connected = true;
                    handler.removeCallbacks(callTimeoutRunnable);
                    peekManager.start(null);
                    EventBus.getDefault().post(new FlagPair(true, true));
                    setRemoteVideo(ServicePeek.this, true);
                });
            } else if (state != PeerConnection.IceConnectionState.CLOSED) {
                handler.post(ServicePeek.this::stopSelf);
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            handler.post(() -> {
                if (!stream.videoTracks.isEmpty()) {
                    remoteVideoTrack = stream.videoTracks.get(0);
                }
                if (!stream.audioTracks.isEmpty()) {
                    remoteAudioTrack = stream.audioTracks.get(0);
                    remoteAudioTrack.setEnabled(remoteAudioEnabled);
                }
            });
        }

        @Override
        public void onDataChannel(DataChannel channel) {
            channel.registerObserver(commandObserver);
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            remoteVideoTrack.removeSink(recorder);
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (media != null) {
            stopRecording();
            if (remoteVideoTrack != null) {
                remoteVideoTrack.removeSink(App.billingUpdates);
            }
            peerConnection.dispose();
            peerConnection = null;
            media.dispose();
            peekManager.release();
        }
        eglBase.release();
        EventBus.getDefault().post(new FlagPair(false, false));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
