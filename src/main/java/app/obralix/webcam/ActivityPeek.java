package app.obralix.webcam;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.DisableVideoTask;
import app.core.EnableVideoTask;
import app.core.StreamRecorder;

import org.webrtc.AudioTrack;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

/**
 * Watches a remote device live. Compile-level for now: it holds what its listeners and tasks use;
 * the call, the views and the controls come with the Peek issue.
 */
public class ActivityPeek extends AppCompatActivity {
    public static final String TAG = ActivityPeek.class.getSimpleName();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public VideoCapturer videoCapturer;
    public AudioTrack localAudioTrack;
    /**
     * True while the local mic is enabled.
     */
    public boolean muted;
    public View micButton;
    public AudioTrack remoteAudioTrack;
    /**
     * True while the remote sound is on.
     */
    public boolean recordingAllowed;
    public View soundButton;
    public boolean recordingActive;
    public StreamRecorder recorder;
    public VideoTrack remoteVideoTrack;
    public Runnable blinkRunnable;
    public View recordingIcon;
    public View recordButton;

    /**
     * Receives the peer's data-channel messages.
     */
    public class PeerDataObserver {
        public final ActivityPeek activity = ActivityPeek.this;
    }

    /**
     * Raises this device's capture to 960x540 (true) or lowers it to 256x144 (false).
     */
    public static void setCaptureFormat(ActivityPeek activity, boolean enabled) {
        (enabled ? new EnableVideoTask(activity) : new DisableVideoTask(activity)).run();
    }

    public void scheduleHideControls() {
    }

    public void setupRemoteVideo() {
    }

    public void sendCommand(short command) {
    }

    public void stopRecording() {
    }

    public void blinkRecordingIcon() {
    }
}
