package app.core;

import android.content.Context;
import android.media.AudioManager;

/**
 * A call's audio routing: while a call runs, the audio is in communication mode with the focus
 * held, and it plays on the speaker unless a wired headset is plugged in. Stopping puts back the
 * mode and speaker state found at the start. Started on connect, stopped on reset and released at
 * shutdown. The callers pass no route listener, and the routing reports to none.
 */
public class PeekManager {
    public final AudioManager audioManager;
    public boolean started;
    public int savedMode;
    public boolean savedSpeakerphoneOn;

    public PeekManager(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(AudioRouteMonitor.AudioRouteListener listener) {
        // A second start would save the call's own mode as the one to restore.
        if (started) {
            return;
        }
        started = true;
        // Saved before changing, so stop can put them back.
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Checked once at start; plugging in a headset later does not re-route.
        audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Undone in the reverse order of start.
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(null);
    }

    public void release() {
        stop();
    }
}
