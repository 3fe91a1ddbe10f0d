/*
 * Runs the device as a motion-detecting camera. onCreate opens a front or back camera through
 * WebRTC and sends its frames to an on-screen preview and a motion processor; a periodic loop
 * rotates MP4 recorders, deletes old recordings and sends push alerts. A peek request from the
 * EventBus starts an outgoing call that offers the local video and audio tracks plus an unordered
 * data channel. While that call is connected, motion processing is detached and the remote side
 * controls audio, camera and detection through text or binary channel messages. State lives in
 * public fields shared by Runnables that are mostly posted on the main-thread handler, and
 * shutdownRunnable tears everything down once before finishing the activity.
 */
package app.obralix.webcam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.BooleanHolder;
import app.core.CameraFrameProcessor;
import app.core.CandidateInfo;
import app.core.CommandRunnable;
import app.core.ConfigEntry;
import app.core.ExitOnCrashHandler;
import app.core.MotionDetectionHolder;
import app.core.MotionDetectionStartRunnable;
import app.core.MotionDetectionStopRunnable;
import app.core.MotionStartRunnable;
import app.core.PeekManager;
import app.core.PeerCallRunnable;
import app.core.RegisterDataChannelRunnable;
import app.core.SdpUtils;
import app.core.SetLocalDescriptionTask;
import app.core.StreamRecorder;
import app.core.SwitchCameraRunnable;
import app.core.TextCodec;
import app.core.TimeFormat;
import app.core.AppStorage;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class ActivityMotionDetection extends AppCompatActivity {
    public static final String TAG = ActivityMotionDetection.class.getSimpleName();
    /**
     * Main-looper handler. WebRTC callbacks and the periodic loop post their work here, so most
     * shared fields are read and written on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Forwards camera frames to cameraRenderer. onStart adds it to the local video track and
     * onStop removes it, so the preview only draws while visible; shutdown nulls it.
     */
    public SdpUtils.ProxyVideoSink sinkAdapter = new SdpUtils.ProxyVideoSink();
    public PeerObserver peerObserver = new PeerObserver();
    /**
     * One EGL context is shared by the encoder and decoder factories, the renderer and the capture
     * SurfaceTextureHelper. For that reason shutdown releases it only after all of those.
     */
    public final EglBase eglBase = EglBase.create();
    public SdpHandler sdpHandler = new SdpHandler();
    public BinaryMessageObserver peerDataObserver = new BinaryMessageObserver();
    public MessageObserver messageObserver = new MessageObserver();
    /**
     * In the WebRTC library the flags mean Intel VP8 hardware encoding on and H.264 High Profile
     * off.
     */
    public VideoEncoderFactory videoEncoderFactory = new DefaultVideoEncoderFactory(
            eglBase.getEglBaseContext(), true, false);
    public VideoDecoderFactory videoDecoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());
    /**
     * Receives raw microphone buffers from the audio device module. It forwards them over
     * motionChannel only while the remote side has enabled audio sending.
     */
    public JavaAudioDeviceModule.SamplesReadyCallback samplesObserver = new AudioSamplesObserver();
    /**
     * motionViewHidden and motionViewVisible are flipped together by motionViewRunnable. onStart
     * reads motionViewHidden to reapply the hidden hint after the activity returns to the
     * foreground.
     */
    public boolean motionViewHidden = false;
    public boolean motionViewVisible = true;
    public long lastActivityAt = System.currentTimeMillis();
    public boolean recording = false;
    /**
     * Non-null from the moment a peek request is accepted until resetPeerRunnable runs.
     * onPeekRequestEventInMD uses it as the busy flag for a new call.
     */
    public String peerId;
    public boolean onWifi = false;
    public String peerPlatform;
    /**
     * Set by onStart and cleared by onStop. Runnables check it before touching views.
     */
    public boolean inForeground;
    public PeerConnectionFactory peerConnectionFactory;
    public PeerConnection.RTCConfiguration rtcConfiguration;
    public PeerConnection peerConnection;
    public DataChannel motionChannel;
    public DataChannel controlChannel;
    public VideoSource videoSource;
    public AudioSource audioSource;
    /**
     * True from ICE CONNECTED until reset. It also gates the session timeout and stops the call
     * timeout from acting.
     */
    public boolean peerConnected = false;
    public VideoCapturer videoCapturer;
    /**
     * True once signaling reaches HAVE_LOCAL_OFFER or STABLE. callTimeoutRunnable uses it to
     * choose between closing the connection and resetting directly.
     */
    public boolean signalingStable = false;
    public AudioDeviceModule audioDeviceModule;
    /**
     * Set once by shutdownRunnable. Afterwards shutdown, reset and outgoing channel messages
     * become no-ops.
     */
    public boolean stopped = false;
    /**
     * Holds the first SDP created for the current call. SdpHandler ignores any later one until
     * resetPeerRunnable clears it.
     */
    public SessionDescription localSessionDescription;
    public boolean audioSendEnabled = false;
    public AudioTrack localAudioTrack;
    public AudioTrack remoteAudioTrack;
    public boolean frontCamera = true;
    /**
     * True while capture runs at 1280x720. resetPeerRunnable returns capture to the preset size
     * when a call ends.
     */
    public boolean highResolution = false;
    public VideoTrack localVideoTrack;
    public SurfaceViewRenderer cameraRenderer;
    public SurfaceTextureHelper surfaceTextureHelper;
    public StreamRecorder recorder;
    public Context context = this;
    /**
     * Compared in runPeriodicChecks: a new recorder is started every 7,200,000 ms (2 h).
     */
    public long lastRecordingAt = System.currentTimeMillis();
    /**
     * Cleanup runs when more than 300,000 ms (5 min) have passed since the last one.
     */
    public long lastCleanupAt = System.currentTimeMillis();
    /**
     * Set by cleanOldRecordings when free space drops below 50 MB. While true,
     * recordingStartRunnable creates no recorder.
     */
    public boolean lowStorage = false;
    /**
     * Derived from the peek request; count 1 means view only. A view-only web session is not cut
     * off by sessionTimeoutRunnable.
     */
    public boolean viewOnly;
    /**
     * Motion processor. It is attached to the local video track in onCreate, detached while a peer
     * is connected and reattached on reset.
     */
    public CameraFrameProcessor frameSink;
    public TextView doNotMoveText;
    public ImageView motionStateIcon;
    public ImageView detectionIcon;
    public HandlerThread updateThread;
    public Handler updateHandler;
    public PeekManager peekManager;
    /**
     * presetWidth and presetHeight come from the camera_resolution setting. They are used for the
     * first capture and whenever high resolution is turned off.
     */
    public int presetWidth;
    public int presetHeight;
    /**
     * Builds a fresh peer connection for each call, using the configuration prepared in onCreate,
     * and sends an offer.
     */
    public final Runnable startCallRunnable = new Runnable() {
        @Override
        public void run() {
            peerConnection = peerConnectionFactory.createPeerConnection(rtcConfiguration, peerObserver);
            DataChannel.Init init = new DataChannel.Init();
            // Messages may arrive out of order. Both retransmit limits are -1, the library's unset
            // value, so neither a count limit nor a time limit is applied.
            init.ordered = false;
            // With negotiated false, the channel is announced in-band, so the remote side receives
            // it through its own onDataChannel.
            init.negotiated = false;
            init.maxRetransmits = -1;
            init.maxRetransmitTimeMs = -1;
            init.id = AppStorage.randomInt(1000);

            // This locally created channel carries text commands to messageObserver and also
            // carries microphone audio and status messages back to the peer.
            motionChannel = peerConnection.createDataChannel("motion_channel", init);
            motionChannel.registerObserver(messageObserver);

            // Both local tracks are added before createOffer so the offer describes video and
            // audio.
            peerConnection.addTrack(localVideoTrack, Collections.singletonList("videoTrack"));
            peerConnection.addTrack(localAudioTrack, Collections.singletonList("audioTrack"));

            if (peerConnection != null) {
                // The created offer goes to sdpHandler.onCreateSuccess, which sets it as the local
                // description and then sends it.
                peerConnection.createOffer(sdpHandler, SdpUtils.offerConstraints(true, true));
            } else {
                Log.e(TAG, "Creating Offer, But Peer Connection Is Null");
            }

            // Defaults to 10,000 ms. If ICE has not connected by then, callTimeoutRunnable reports
            // the failure and ends the attempt.
            long callConnectTimeout = AppStorage.getLong("call_connect_timeout", 10000);
            mainHandler.postDelayed(callTimeoutRunnable, callConnectTimeout);
        }
    };
    /**
     * Clears per-call state so the next peek request is accepted, and restores camera and motion
     * processing to their idle setup.
     */
    public final Runnable resetPeerRunnable = new Runnable() {
        @Override
        public void run() {
            peerId = null;
            onWifi = false;
            peerConnected = false;
            localSessionDescription = null;

            // Cancels pending timeouts so they cannot fire into the next call.
            mainHandler.removeCallbacks(callTimeoutRunnable);
            mainHandler.removeCallbacks(sessionTimeoutRunnable);

            // After shutdown, the channels, connection and capturer have already been disposed and
            // nulled. Only the per-call fields above are cleared.
            if (stopped){
                return;
            }

            // controlChannel is only unregistered and dropped. motionChannel, which was created
            // here, is also disposed.
            if (controlChannel != null) {
                controlChannel.unregisterObserver();
                controlChannel = null;
            }
            if (motionChannel != null) {
                motionChannel.unregisterObserver();
                motionChannel.dispose();
                motionChannel = null;
            }
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
            // Returns to the front camera and the preset size, so the next call and motion
            // detection start from the same defaults.
            if (videoCapturer != null) {
                if (!frontCamera) {
                    CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                    cameraVideoCapturer.switchCamera(null);
                    frontCamera = !frontCamera;
                }
                if (highResolution) {
                    videoCapturer.changeCaptureFormat(presetWidth, presetHeight, 30);
                    highResolution = false;
                }
            }
            // Reattaches the motion processor that connectedRunnable detached.
            if (localVideoTrack != null && frameSink != null) {
                localVideoTrack.addSink(frameSink);
            }
            if (peekManager != null) {
                peekManager.stop();
            }
            // An empty value marks that no device is peeking.
            AppStorage.putString("device_peeking_through_md", "");
            remoteAudioTrack = null;
        }
    };
    /**
     * Posted when ICE connects. It records the peeking device, stops motion processing for the
     * call and starts the peek manager.
     */
    public final Runnable connectedRunnable = new Runnable() {
        @Override
        public void run() {
            peerConnected = true;
            AppStorage.putString("device_peeking_through_md", peerId);
            if (localVideoTrack != null && frameSink != null) {
                localVideoTrack.removeSink(frameSink);
            }
            peekManager.start(null);
        }
    };
    /**
     * Fires after call_connect_timeout. Once signaling has an offer, closePeer leads to a CLOSED
     * signaling state, and PeerObserver then posts the reset. Before that point the reset is
     * posted directly.
     */
    public final Runnable callTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!peerConnected) {
                App.sendPeekError(peerId, 10, onWifi, peerPlatform);

                if (signalingStable) {
                    closePeer(ActivityMotionDetection.this);
                } else {
                    mainHandler.post(resetPeerRunnable);
                }
            }
        }
    };
    /**
     * Posted on ICE connect with a default delay of 40,000 ms. Only connected web peers that are
     * not view-only are limited. For example, if the peer platform is "web", viewOnly is false and
     * the channel is open, the text "8" is sent first and then the peer is closed.
     */
    public final Runnable sessionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

            if ( peerConnected && peerPlatform.equals("web") && !viewOnly ) {
                if (!stopped) {
                    if (motionChannel != null) {
                        if (motionChannel.state().equals(DataChannel.State.OPEN)) {
                            ByteBuffer byteBuffer;

                            if (peerPlatform.equals("web")) {
                                byteBuffer = ByteBuffer.wrap("8".getBytes(Charset.defaultCharset()));
                            } else {
                                byteBuffer = ByteBuffer.allocate(2);
                                byteBuffer.clear();
                                byteBuffer.putShort((short) 8);
                                byteBuffer.flip();
                            }
                            // Sent with binary false, so the peer receives it as a text frame.
                            sendMessage(byteBuffer, false);
                        }
                    }
                }

                closePeer(ActivityMotionDetection.this);
            }
        }
    };
    /**
     * Runs on updateThread and writes a liveness timestamp every second. onDestroy removes it and
     * quits that thread.
     */
    public final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            AppStorage.putLong("motion_detection_running_at", System.currentTimeMillis());
            updateHandler.postDelayed(this, 1000);
        }
    };
    public final Runnable periodicCheckRunnable = new Runnable() {
        @Override
        public void run() {
            runPeriodicChecks();
        }
    };

    /**
     * Detaches and stops the current recorder and hides the detection icon. Unlike stopRecording,
     * it keeps the recorder object and does not release it.
     */
    public final Runnable stopRecordingRunnable = new Runnable() {
        @Override
        public void run() {

            if (localVideoTrack != null && recorder != null) {
                localVideoTrack.removeSink(recorder);
                recorder.stop();
                recording = false;
            }
            if (inForeground) {
                detectionIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted 800 ms into each one-second cycle of runPeriodicChecks to refresh lastActivityAt.
     */
    public final Runnable activityRunnable = new Runnable() {
        @Override
        public void run() {
            lastActivityAt = System.currentTimeMillis();
        }
    };
    /**
     * Runs at most once because of the stopped flag. Order: stop recording, detach the sinks,
     * release the renderer, close the channels and connection, then dispose the audio, capturer,
     * sources and helper. The factory goes after everything built from it, the EGL context is
     * released last, and then the activity finishes.
     */
    public final Runnable shutdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped){
                return;
            }
            stopped = true;
            // Releases the recorder while localVideoTrack is still set, so stopRecording can
            // detach it and stop it before release.
            stopRecording();

            if (localVideoTrack != null) {
                if (sinkAdapter != null) {
                    sinkAdapter.setTarget(null);
                    localVideoTrack.removeSink(sinkAdapter);
                    sinkAdapter = null;
                }
            }

            if (frameSink != null){
                if (localVideoTrack != null) {
                    localVideoTrack.removeSink(frameSink);
                }
                // The motion processor's own thread is quit so it does not outlive the activity.
                frameSink.handlerThread.quit();
                frameSink = null;
            }

            if (cameraRenderer != null) {
                cameraRenderer.release();
                cameraRenderer = null;
            }
            if (controlChannel != null) {
                controlChannel.unregisterObserver();
                controlChannel = null;
            }
            if (motionChannel != null) {
                motionChannel.unregisterObserver();
                motionChannel.dispose();
                motionChannel = null;
            }
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (audioDeviceModule != null) {
                audioDeviceModule.release();
                audioDeviceModule = null;
            }
            if (videoCapturer != null) {
                try {
                    // stopCapture waits for the camera to stop. An interruption is rethrown
                    // unchecked and so reaches the uncaught handler installed in onCreate.
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            // Disposed only after the connection, sources and audio module created from it.
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            eglBase.release();

            if (peekManager != null) {
                peekManager.release();
                peekManager = null;
            }

            // References are dropped so the released WebRTC objects are no longer reachable from
            // the activity.
            peerObserver = null;
            sdpHandler = null;
            peerDataObserver = null;
            samplesObserver = null;
            videoEncoderFactory = null;
            videoDecoderFactory = null;
            rtcConfiguration = null;
            localAudioTrack = null;
            remoteAudioTrack = null;
            localVideoTrack = null;
            finish();
        }
    };


    /**
     * Marks the do-not-move hint as finished. In the foreground it hides the text and tints the
     * icon opaque green right away; otherwise onStart applies the same change later.
     */
    public final Runnable motionViewRunnable = new Runnable() {
        @Override
        public void run() {
            motionViewVisible = false;
            motionViewHidden = true;
            if (inForeground) {
                doNotMoveText.setVisibility(View.GONE);
                motionStateIcon.setColorFilter(Color.argb(255, 21, 255, 0));
            }
        }
    };
    /**
     * Does nothing when storage is low or external storage is not mounted. Otherwise it names a
     * file from the current time and creates a StreamRecorder for it.
     */
    public final Runnable recordingStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (lowStorage) {
                return;
            }
            if (TextCodec.isExternalStorageNotMounted()) {
                return;
            }

            long time = System.currentTimeMillis();
            // The file name must start with "Motion" so cleanOldRecordings will examine it and try
            // to parse the part between "Motion-" and ".mp4".
            String name = "Motion-" + TimeFormat.formatDate(time) + "-" + TimeFormat.formatTime(time) + ".mp4";
            String path = App.getRecordingsDir() + File.separator + name;

            recorder = new StreamRecorder(path, 482, 322, false);
        }
    };

    /**
     * Closes without disposing. The resulting CLOSED signaling state makes PeerObserver post
     * resetPeerRunnable, which disposes the channel and connection.
     */
    public static void closePeer(ActivityMotionDetection detection) {
        App.connectionManager.stopConnections();

        if (detection.peerConnection != null) {
            detection.peerConnection.close();
        }
        if (detection.motionChannel != null) {
            detection.motionChannel.close();
        }

    }

    /**
     * Does nothing without a capturer. For example, enabled false with the "Low" preset switches
     * capture to 640x480 at 30 fps, while enabled true always uses 1280x720.
     */
    public static void setHighResolution(ActivityMotionDetection detection, boolean enabled) {
        if (detection.videoCapturer != null) {
            int width = enabled ? 1280 : detection.presetWidth;
            int height = enabled ? 720 : detection.presetHeight;
            detection.highResolution = enabled;
            detection.videoCapturer.changeCaptureFormat(width, height, 30);
        }
    }
    /**
     * Does nothing until onAddStream has stored a remote audio track. For a web peer with an open
     * channel, it also reports the change as text, "9|" or "10|" followed by this device's id.
     */
    public static void setRemoteAudioEnabled(ActivityMotionDetection detection, boolean status) {
        if (detection.remoteAudioTrack != null) {
            detection.remoteAudioTrack.setEnabled(status);

            if (!detection.stopped) {
                if (detection.motionChannel != null) {
                    if (detection.motionChannel.state().equals(DataChannel.State.OPEN)) {
                        if (detection.peerPlatform.equals("web")) {
                            String message = status ? "9" : "10";
                            String combinedMessage = message + "|" + AppStorage.getString("device_id", "");
                            ByteBuffer buff = TextCodec.encode(combinedMessage, Charset.defaultCharset());
                            detection.sendMessage(buff, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callers check that the channel exists and is open before calling this, and the binary flag
     * selects a text or binary frame.
     */
    private void sendMessage(ByteBuffer buffer, boolean binary) {
        motionChannel.send(new DataChannel.Buffer(buffer, binary));
    }

    /**
     * Reschedules itself every second. activityRunnable is posted 800 ms ahead, so lastActivityAt
     * trails by about 200 ms while nothing moves; during motion MotionDetectionHolder holds it at
     * the motion's start. A gap above 4 s means motion has lasted that long, and a "motion" push is
     * then sent to the chosen devices, at most once per 60 s and only when no call is active.
     */
    public final void runPeriodicChecks() {
        // Rescheduled at the start, so this one-second loop continues until onDestroy removes the
        // callback.
        mainHandler.postDelayed(periodicCheckRunnable, 1000);
        mainHandler.postDelayed(activityRunnable, 800);

        long time = System.currentTimeMillis();


        if (time - lastActivityAt > 4000) {
            // The default of time - 65000 makes the first comparison 65000 > 60000, so the first
            // alert is not held back.
            long notificationSentAt = AppStorage.getLong("md_notification_sent_at", time - 65000);
            if (time - notificationSentAt > 60000) {
                // An alert is sent only when no call is in progress.
                if (peerId == null) {
                    List<String> selectedIds = new ArrayList<>();
                    for (PojoDevice device : App.selectedDevices) {
                        selectedIds.add(device.did);
                    }
                    String idsString = TextUtils.join(",", selectedIds);
                    // With no selected devices nothing is sent, but the timestamp below is still
                    // updated, so the next attempt waits another 60 s.
                    if (!TextUtils.isEmpty(idsString)) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "motion");
                            json.put("ids", idsString);
                            json.put("id", AppStorage.getString("device_id", ""));
                            json.put("dummy", System.currentTimeMillis());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ServiceFirebase.sendPushMessage(json.toString());
                    }
                    AppStorage.putLong("md_notification_sent_at", time);
                }
            }
        }
        // For example, 300,001 ms after the last cleanup, old recordings are deleted and the timer
        // restarts.
        if (time - lastCleanupAt > 300000) {
            cleanOldRecordings();
            lastCleanupAt = System.currentTimeMillis();
        }
        // Every two hours the current recorder is finished, old files are removed and a new
        // recorder is created 500 ms later.
        if (time - lastRecordingAt > 7200000) {
            stopRecording();
            cleanOldRecordings();
            mainHandler.postDelayed(recordingStartRunnable, 500);
            lastRecordingAt = System.currentTimeMillis();
        }
    }

    /**
     * Deletes Motion recordings older than a day, then checks free space. Low space stops
     * recording and sends at most one storage alert per hour.
     */
    public final void cleanOldRecordings() {
        File recordingsDir = App.getRecordingsDir();
        long currentTime = System.currentTimeMillis();

        if (recordingsDir.isDirectory()) {
            String[] files = recordingsDir.list();
            if (files != null) {
                for (String fileName : files) {
                    if (fileName.startsWith("Motion")) {
                        // Strips the prefix and extension, leaving the timestamp part for the
                        // parser.
                        String dateString = fileName.replace("Motion-", "").replace(".mp4", "");
                        // SimpleDateFormat without an explicit locale uses the device's default
                        // locale for month abbreviations and AM/PM markers.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy-h-mm-a");
                        Date date;
                        try {
                            date = format.parse(dateString);
                        } catch (Exception e) {
                            // An unparseable name is treated as created now, so its age is about 0
                            // and the file is kept.
                            date = new Date();
                        }
                        long diff = currentTime - date.getTime();
                        // 86,400,000 ms is 24 hours.
                        if (diff > 86400000) {
                            File fileToDelete = new File(recordingsDir, fileName);
                            fileToDelete.delete();
                        }
                    }
                }
            } else {
                Log.e(AppStorage.TAG, "Could Not Clear Internal,Files is null");
            }
        } else {
            Log.e(AppStorage.TAG, "Could Not Clear Internal, Not A Directory");
        }

        // Free space is measured on the external movies directory. If that is unavailable,
        // available stays 0 and the device is treated as low on storage.
        File extDir = App.appContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        long available = 0;

        if (extDir != null) {
            available = extDir.getFreeSpace();
        } else {
            Log.e("STORAGE", "Could Not Get Free Space");
        }

        // Converts bytes to MiB; for example, 52,428,800 bytes gives 50, which is not below the
        // limit.
        long availableInMB = available / 1024 / 1024;

        if (availableInMB < 50) {

            stopRecording();

            lowStorage = true;
            long time = System.currentTimeMillis();
            // The default of time - 3601000 lets the first alert through, since 3601000 > 3600000.
            // Unlike the motion alert, this one is sent even when the id list is empty.
            long storageNotificationSentAt = AppStorage.getLong("storage_notification_sent_at", time - 3601000);
            if (time - storageNotificationSentAt > 3600000) {
                AppStorage.putLong("storage_notification_sent_at", time);
                List<String> selectedIds = new ArrayList<>();
                for (PojoDevice device : App.selectedDevices) {
                    selectedIds.add(device.did);
                }
                String idsString = TextUtils.join(",", selectedIds);
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "storage");
                    json.put("ids", idsString);
                    json.put("id", AppStorage.getString("device_id", ""));
                    json.put("dummy", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ServiceFirebase.sendPushMessage(json.toString());
            }

        } else {
            // Clears the flag once space recovers, so the next rotation can record again.
            lowStorage = false;
        }

    }

    /**
     * The recorder is detached and stopped only while the video track exists, but it is always
     * released and nulled.
     */
    public final void stopRecording() {
        if (recorder != null) {
            if (localVideoTrack != null) {
                localVideoTrack.removeSink(recorder);
                recorder.stop();
                recording = false;
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Handles signaling replies delivered on the main thread: mt 5 carries a remote SDP, 6 a
     * remote ICE candidate and 7 candidates to remove. An s of 1 means a payload, and 0 means an
     * error whose g field is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(PojoResponseMessage message) {
        switch (message.mt) {
            case 5:
                switch (message.s) {
                    case 1:
                        SessionDescription sdp = new SessionDescription(
                                SessionDescription.Type.fromCanonicalForm(message.type),
                                message.sdp
                        );
                        if (peerConnection != null) {
                            // The remote SDP goes through the same codec preference rewrite as the
                            // local one before it is applied.
                            SessionDescription preferredSdp = new SessionDescription(sdp.type, SdpUtils.preferVp9AndIsac(sdp.description));
                            peerConnection.setRemoteDescription(sdpHandler, preferredSdp);
                        } else {
                            Log.e(TAG, "PeerConnection Is Null While setRemoteDescription");
                        }

                        break;
                    case 0:
                        Log.e(TAG,"Error While Sending SDP : " + message.g);
                        break;
                }
            break;
            case 6:
                switch (message.s) {
                    case 1:
                        IceCandidate candidate = new IceCandidate(message.candidate_id, message.label,
                                message.candidate);
                        if (peerConnection != null) {
                            peerConnection.addIceCandidate(candidate);
                        }
                        break;
                    case 0:
                        Log.e(TAG,"Error While Sending Ice Candidate : " + message.g);
                        break;
                }
                break;
            case 7:
                switch (message.s) {
                    case 1:
                        List<CandidateInfo> candidates = message.candidates;
                        // The array matches the list size, so each removal candidate maps to one
                        // slot.
                        IceCandidate[] iceCandidatesToRemove = new IceCandidate[candidates.size()];
                        for (int i = 0; i < candidates.size(); i++) {
                            CandidateInfo candidateInfo = candidates.get(i);
                            iceCandidatesToRemove[i] = new IceCandidate(
                                    candidateInfo.sdpMid,
                                    candidateInfo.sdpMLineIndex,
                                    candidateInfo.sdp
                            );
                        }
                        if (peerConnection != null) {
                            peerConnection.removeIceCandidates(iceCandidatesToRemove);
                        }
                        break;
                    case 0:
                        Log.e(TAG,"Error While Sending Ice Removal : " + message.g);
                        break;
                }
                break;
        }
    }

    /**
     * Sets up the UI, the heartbeat and periodic loops, recording and cleanup. It then opens a
     * camera, builds the audio and video pipeline, and prepares the call configuration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_motion_detection);

        // Any uncaught exception goes to ExitOnCrashHandler; onDestroy clears it again.
        Thread.setDefaultUncaughtExceptionHandler(new ExitOnCrashHandler(this));

        // A separate thread writes the heartbeat, keeping it off the main looper.
        updateThread = new HandlerThread("MotionDetectionUpdateThread");
        updateThread.start();
        updateHandler = new Handler(updateThread.getLooper());

        FloatingActionButton stop = findViewById(R.id.stop);
        doNotMoveText = findViewById(R.id.do_not_move_camera);
        motionStateIcon = findViewById(R.id.motion_state);
        detectionIcon = findViewById(R.id.detection);

        detectionIcon.setVisibility(View.GONE);

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shutdown();
            }
        });

        cameraRenderer = findViewById(R.id.camera);

        // The renderer may be absent, and the target below is then null.
        if (cameraRenderer != null) {
            cameraRenderer.init(eglBase.getEglBaseContext(), null);
            cameraRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            cameraRenderer.setEnableHardwareScaler(false);
        }

        sinkAdapter.setTarget(cameraRenderer);

        // Written immediately so the timestamp is current before the first one-second heartbeat
        // tick.
        AppStorage.putLong("motion_detection_running_at", System.currentTimeMillis());

        updateHandler.postDelayed(heartbeatRunnable, 1000);

        runPeriodicChecks();

        AppStorage.putString("device_peeking_through_md", "");

        // Runs before the first recorder is created 500 ms later, so lowStorage is already
        // decided.
        cleanOldRecordings();

        mainHandler.postDelayed(recordingStartRunnable, 500);

        peekManager = new PeekManager(App.appContext);

        frameSink = new CameraFrameProcessor(new MotionDetectionHolder(this), 1000);

        String callResolution = AppStorage.getString(getString(R.string.camera_resolution), "Medium");

        // Any other stored value leaves both presets at 0.
        switch (callResolution) {
            case "Medium":
                presetWidth = 960;
                presetHeight = 540;
                break;
            case "Low":
                presetWidth = 640;
                presetHeight = 480;
                break;
            case "High":
                presetWidth = 1280;
                presetHeight = 720;
                break;
        }

        // The loop keeps only the first front-facing and the first other camera that the
        // enumerator reports.
        CameraEnumerator enumerator = new Camera1Enumerator(false);
        VideoCapturer backCamera = null, frontCamera = null;
        for (String name : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(name)) {
                if (frontCamera == null) {
                    frontCamera = enumerator.createCapturer(name, null);
                }
            } else if (backCamera == null) {
                backCamera = enumerator.createCapturer(name, null);
            }
        }
        VideoCapturer videoCapturer = null;

        String defaultCamera = AppStorage.getString(getString(R.string.default_camera), "Front");

        // Uses the front camera only when the setting is "front" and one exists; every other case
        // tries the back camera. With neither available, the activity shuts down.
        if(defaultCamera.equalsIgnoreCase("front") && frontCamera != null) {
            videoCapturer = frontCamera;
        } else {
            if (backCamera != null) {
                videoCapturer = backCamera;
            }
        }

        if (videoCapturer == null) {
            Log.e(TAG, "Failed to open camera");
        }

        this.videoCapturer = videoCapturer;

        if (videoCapturer == null) {
            Toast.makeText(this, "Couldn't Access Camera", Toast.LENGTH_LONG).show();
            // shutdown only posts teardown, so onCreate continues to the EventBus registration at
            // the end.
            shutdown();
        } else {

            // Mono 16 kHz capture with hardware echo cancellation and noise suppression off; the
            // software versions are switched on further down. Recorded samples reach
            // samplesObserver.
            audioDeviceModule = JavaAudioDeviceModule.builder(this)
                    .setSamplesReadyCallback(samplesObserver)
                    .setSampleRate(16000)
                    .setUseStereoInput(false)
                    .setUseStereoOutput(false)
                    .setUseHardwareAcousticEchoCanceler(false)
                    .setUseHardwareNoiseSuppressor(false)
                    .setAudioRecordErrorCallback(null)
                    .setAudioTrackErrorCallback(null)
                    .createAudioDeviceModule();

            // Global initialization must happen before the factory builder is used.
            PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(this)
                            .setEnableInternalTracer(false)
                            .createInitializationOptions()
            );
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setAudioDeviceModule(audioDeviceModule)
                    .setVideoEncoderFactory(videoEncoderFactory)
                    .setVideoDecoderFactory(videoDecoderFactory)
                    .createPeerConnectionFactory();

            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);

            // Media
            SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            VideoSource videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            // The capturer has to be initialized with the texture helper and the source's observer
            // before startCapture.
            videoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());

            // Capture starts at the preset size and 30 fps.
            videoCapturer.startCapture(presetWidth, presetHeight, 30);
            localVideoTrack = peerConnectionFactory.createVideoTrack("ARDAMSv0", videoSource);
            localVideoTrack.setEnabled(true);

            this.videoSource = videoSource;
            this.surfaceTextureHelper = surfaceTextureHelper;

            AudioSource audioSource = peerConnectionFactory.createAudioSource(SdpUtils.audioConstraints(false));
            AudioTrack localAudioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", audioSource);
            localAudioTrack.setEnabled(true);

            this.localAudioTrack = localAudioTrack;
            this.audioSource = audioSource;

            if (this.localAudioTrack == null || this.localVideoTrack == null) {
                Toast.makeText(this, "Couldn't Access MIC", Toast.LENGTH_LONG).show();
                shutdown();
            } else {
                // Motion processing begins here and runs until a call connects.
                localVideoTrack.addSink(frameSink);

                List<PeerConnection.IceServer> iceServerList = SdpUtils.getIceServers();
                rtcConfiguration = new PeerConnection.RTCConfiguration(iceServerList);

                // This configuration is only stored here; startCallRunnable uses it for each new
                // connection.
                rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
                rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
                rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
                rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;
                rtcConfiguration.enableDtlsSrtp = true;
                rtcConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            }
        }
        // Registration happens even when the camera failed, which keeps it paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(context);
    }

    /**
     * A peek request is ignored while a call is connected or being set up. configEntry carries
     * the request, and count 1 means view only. When an outgoing call is needed but the socket is
     * closed, the socket is connected first and onSocketConnectionEvent then starts the call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeekRequestEventInMD(ConfigEntry configEntry) {
        if (!peerConnected && peerId == null) {
            onWifi = configEntry.onWifi;
            peerId = configEntry.deviceId;
            peerPlatform = configEntry.platform;

            int callValue = configEntry.count;
            viewOnly = callValue == 1;

            // When the phone is not on Wi-Fi and the socket is closed, it connects first; on Wi-Fi
            // or with an open socket, the call starts immediately.
            if (!App.socketOpen && !onWifi) {
                App.connectSocket();
            } else {
                mainHandler.post(startCallRunnable);
            }
        }
    }

    /**
     * While detection keeps running in the background, notification 3 offers a way back. The
     * preview sink is detached.
     */
    @Override
    public void onStop() {
        super.onStop();

        inForeground = false;

        if (!stopped) {
            String presetId = "Motion Channel";
            ServiceFirebase.createNotificationChannel(presetId);
            ServiceFirebase.showNotification(3, presetId, "Motion Detection Is Active", "Tap Here To View", new Intent(App.appContext, ActivityMotionDetection.class), false, false, true);
        }

        if (localVideoTrack != null) {
            localVideoTrack.removeSink(sinkAdapter);
        }
    }

    /**
     * Posting defers teardown to the main looper, after the current callback returns.
     */
    public final void shutdown() {
        mainHandler.post(shutdownRunnable);
    }

    /**
     * Moves the task to the background instead of finishing, so detection keeps running.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Removes pending callbacks from both handlers, unregisters from the EventBus, clears the
     * notification and stops the update thread. If teardown has not yet run, it requests it.
     */
    @Override
    public void onDestroy() {

        mainHandler.removeCallbacks(heartbeatRunnable);
        mainHandler.removeCallbacks(stopRecordingRunnable);
        mainHandler.removeCallbacks(activityRunnable);
        mainHandler.removeCallbacks(startCallRunnable);
        mainHandler.removeCallbacks(callTimeoutRunnable);
        mainHandler.removeCallbacks(sessionTimeoutRunnable);
        mainHandler.removeCallbacks(motionViewRunnable);
        mainHandler.removeCallbacks(recordingStartRunnable);
        mainHandler.removeCallbacks(periodicCheckRunnable);

        updateHandler.removeCallbacks(heartbeatRunnable);

        EventBus.getDefault().unregister(context);
        ServiceFirebase.cancelNotification(3);

        updateThread.quit();

        if (!stopped) {
            shutdown();
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        super.onDestroy();
    }

    /**
     * When the socket reports connected, a call that was waiting for it starts, provided a peer is
     * pending and not on Wi-Fi. Separately, the app heartbeat is stopped while the app is not in
     * the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketConnectionEvent(BooleanHolder status) {
        if (status.value) {
            if (peerId != null && !onWifi) {
                mainHandler.post(startCallRunnable);
            }
            if (!App.inForeground) {
                App.stopHeartbeat();
            }
        }
    }

    /**
     * Clears the background notification, reattaches the preview and reapplies the finished hint
     * state.
     */
    @Override
    public void onStart() {
        super.onStart();

        inForeground = true;

        ServiceFirebase.cancelNotification(3);

        if (localVideoTrack != null) {
            localVideoTrack.addSink(sinkAdapter);
        }

        if (motionViewHidden) {
            doNotMoveText.setVisibility(View.GONE);
            motionStateIcon.setColorFilter(Color.argb(255, 21, 255, 0));
        }
    }

    /**
     * WebRTC calls these methods on its own thread. Most work is posted to mainHandler, while
     * signalingStable is set directly.
     */
    public class PeerObserver implements PeerConnection.Observer {
        public final ActivityMotionDetection activity = ActivityMotionDetection.this;
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            // HAVE_LOCAL_OFFER also counts, so a call that has only sent its offer is closed
            // rather than reset when it times out.
            if (signalingState.equals(PeerConnection.SignalingState.HAVE_LOCAL_OFFER) || signalingState.equals(PeerConnection.SignalingState.STABLE)) {
                signalingStable = true;
            } else if (signalingState.equals(PeerConnection.SignalingState.CLOSED)) {
                signalingStable = false;

                mainHandler.post(resetPeerRunnable);
            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState connectionState) {
            // On connect, the session timer starts; its default is 40,000 ms.
            if (connectionState == PeerConnection.IceConnectionState.CONNECTED) {
                mainHandler.post(connectedRunnable);

                long sessionTimeout = AppStorage.getLong("call_session_timeout", 40000);
                mainHandler.postDelayed(sessionTimeoutRunnable, sessionTimeout);

            } else if (connectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                Log.e(TAG, "ICE Connection Disconnected");
                // DISCONNECTED and FAILED both close the peer, which in turn leads to the reset
                // through the CLOSED signaling state.
                mainHandler.post(() -> closePeer(ActivityMotionDetection.this));
            } else if (connectionState == PeerConnection.IceConnectionState.FAILED) {
                Log.e(TAG, "ICE Connection Failed");
                mainHandler.post(() -> closePeer(ActivityMotionDetection.this));
            }
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Local candidates are relayed with the peer's id, platform and Wi-Fi flag, matching
            // how the offer was sent.
            App.sendIceCandidate(onWifi, iceCandidate, peerId, peerPlatform);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            App.sendIceCandidates(onWifi, iceCandidates, peerId, peerPlatform);
        }

        /**
         * Remote video is disabled at once. Remote audio from a web peer starts muted until
         * setRemoteAudioEnabled turns it on, while other platforms play it immediately.
         */
        @Override
        public void onAddStream(MediaStream mediaStream) {
            List<VideoTrack> videoTracks = mediaStream.videoTracks;

            if (videoTracks.size() > 0) {
                VideoTrack videoTrack = videoTracks.get(0);

                videoTrack.setEnabled(false);

                videoTrack.id();
            }

            List<AudioTrack> audioTracks = mediaStream.audioTracks;

            if (audioTracks.size() > 0) {
                remoteAudioTrack = audioTracks.get(0);

                if (peerPlatform.equals("web")) {
                    remoteAudioTrack.setEnabled(false);
                } else {
                    remoteAudioTrack.setEnabled(true);
                }

                remoteAudioTrack.id();
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            // A channel opened by the remote side is registered on the main thread by
            // RegisterDataChannelRunnable.
            mainHandler.post(new RegisterDataChannelRunnable(this, dataChannel));
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        }
    }

    /**
     * Sequence: createOffer leads to onCreateSuccess, which rewrites codecs, stores the SDP and
     * posts SetLocalDescriptionTask; onSetSuccess then sends the SDP. Applying the remote answer
     * also calls onSetSuccess, but a remote description now exists, so nothing is sent again.
     */
    public class SdpHandler implements SdpObserver {
        public final ActivityMotionDetection activity = ActivityMotionDetection.this;

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // Only the first description per call is used.
            if (localSessionDescription != null) {
                Log.e(TAG, "Multiple SDP created.");
                return;
            }

            SessionDescription sdp = new SessionDescription(sessionDescription.type, SdpUtils.preferVp9AndIsac(sessionDescription.description));

            localSessionDescription = sdp;

            if (peerConnection != null) {
                mainHandler.post(new SetLocalDescriptionTask(this,sdp));
            }
        }

        @Override
        public void onSetSuccess() {
            if (peerConnection == null) {
                return;
            }
            // A null remote description means the success came from setting the local description,
            // so the local SDP is sent as an offer or an answer according to its type.
            if (peerConnection.getRemoteDescription() == null) {
                SessionDescription localSdp = localSessionDescription;
                if (localSdp.type == SessionDescription.Type.OFFER) {
                    App.sendSessionDescription(onWifi, "offer", localSdp.description, peerId, peerPlatform);
                }
                if (localSdp.type == SessionDescription.Type.ANSWER) {
                    App.sendSessionDescription(onWifi, "answer", localSdp.description, peerId, peerPlatform);
                }
            }
        }

        @Override
        public void onCreateFailure(String s) {
            Log.e(TAG, s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.e(TAG,"setSDP error: " + s);
        }
    }

    public class MessageObserver implements DataChannel.Observer {
        public final ActivityMotionDetection activity = ActivityMotionDetection.this;

        @Override
        public void onBufferedAmountChange(long l) {
        }

        @Override
        public void onStateChange() {
        }

        /**
         * Decodes the frame with the default charset and maps the commands "3", "9" and "10" to
         * runnables on the main thread; any other text is ignored.
         */
        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            ByteBuffer data = buffer.data;

            String value = TextCodec.decode(data, Charset.defaultCharset());

            switch (value) {
                case "3":
                    mainHandler.post(new MotionStartRunnable(ActivityMotionDetection.this));
                    break;
                case "9":
                    mainHandler.post(new CommandRunnable(this));
                    break;
                case "10":
                    mainHandler.post(new PeerCallRunnable(this));
                    break;
            }
        }
    }

    public class BinaryMessageObserver implements DataChannel.Observer {
        public final ActivityMotionDetection activity = ActivityMotionDetection.this;

        @Override
        public void onBufferedAmountChange(long l) {
        }

        @Override
        public void onStateChange() {
        }

        /**
         * Binary messages begin with a 2-byte big-endian type, and some types carry a 2-byte
         * value. Type 2 turns microphone sending on or off with value 1 or 0, type 3 switches the
         * camera, and type 5 turns high resolution on or off according to the value.
         */
        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            ByteBuffer data = buffer.data;
            // Reads from the start regardless of where the buffer's position was left.
            data.position(0);

            short messageType = data.getShort();

            // The position is set explicitly so any value read starts at byte 2.
            data.position(2);

            switch (messageType) {
                case 2:
                    short sendStatus = data.getShort();
                    // A value of 1 enables sending; any other value disables it.
                    audioSendEnabled = sendStatus == 1;
                    break;
                case 3:
                    mainHandler.post(new SwitchCameraRunnable(ActivityMotionDetection.this));
                    break;
                case 5:
                    short highResolution = data.getShort();

                    // A value of 1 posts MotionDetectionStartRunnable, and any other value posts
                    // MotionDetectionStopRunnable.
                    if (highResolution == 1) {
                        mainHandler.post(new MotionDetectionStartRunnable(this));
                    } else {
                        mainHandler.post(new MotionDetectionStopRunnable(this));
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the audio recording thread. While sending is enabled and the channel is open, each
     * microphone buffer is prefixed with the short 1 and sent.
     */
    public class AudioSamplesObserver implements JavaAudioDeviceModule.SamplesReadyCallback {
        @Override
        public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
            if (!stopped) {
                if (motionChannel != null) {
                    if (motionChannel.state().equals(DataChannel.State.OPEN)) {
                        if (audioSendEnabled) {
                            byte[] audioData = audioSamples.getData();
                            // Two extra bytes hold the type; for example, a 320-byte chunk becomes
                            // a 322-byte message.
                            ByteBuffer byteBuff = ByteBuffer.allocate(audioData.length + 2);
                            byteBuff.clear();
                            byteBuff.putShort((short) 1);
                            byteBuff.put(audioData);
                            // flip sets the limit to the bytes written and the position back to 0,
                            // so the whole message is sent.
                            byteBuff.flip();

                            sendMessage(byteBuff,false);
                        }
                    }
                }
            }
        }
    }
}
