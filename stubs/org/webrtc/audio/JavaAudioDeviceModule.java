// Stand-in for Google's WebRTC for Android: the Java audio device. There is no microphone here: while a call
// that carries the local audio track is connected, the samples callback gets 10 ms buffers of silent 16-bit PCM.
package org.webrtc.audio;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JavaAudioDeviceModule implements AudioDeviceModule {

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public interface AudioRecordErrorCallback {
    }

    public interface AudioTrackErrorCallback {
    }

    public static class AudioSamples {
        private final byte[] data;

        AudioSamples(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class Builder {
        private SamplesReadyCallback samplesReadyCallback;
        private int sampleRate = 48000;
        private boolean useStereoInput;

        private Builder() {
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) {
            this.samplesReadyCallback = samplesReadyCallback;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setUseStereoInput(boolean useStereoInput) {
            this.useStereoInput = useStereoInput;
            return this;
        }

        /**
         * Stereo output, hardware effects and error callbacks are ignored here; WebRTC applies
         * them to the device.
         */
        public Builder setUseStereoOutput(boolean useStereoOutput) {
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean useHardwareAcousticEchoCanceler) {
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean useHardwareNoiseSuppressor) {
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback audioRecordErrorCallback) {
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback audioTrackErrorCallback) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            // Silent buffer size is 48000 / 100 samples × 2 bytes = 960, doubled for stereo input.
            return new JavaAudioDeviceModule(samplesReadyCallback, sampleRate / 100 * (useStereoInput ? 2 : 1) * 2);
        }
    }

    private final SamplesReadyCallback samplesReadyCallback;
    private final int bytesPer10Ms;
    private ScheduledExecutorService recorder;
    private int calls;

    private JavaAudioDeviceModule(SamplesReadyCallback samplesReadyCallback, int bytesPer10Ms) {
        this.samplesReadyCallback = samplesReadyCallback;
        this.bytesPer10Ms = bytesPer10Ms;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /** Called by the stand-in's PeerConnection when a call carrying the local audio track connects. */
    public synchronized void startRecording() {
        if (calls++ == 0 && samplesReadyCallback != null) {
            recorder = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "AudioRecordJavaThread");
                thread.setDaemon(true);
                return thread;
            });
            recorder.scheduleAtFixedRate(() -> samplesReadyCallback.onWebRtcAudioRecordSamplesReady(
                    new AudioSamples(new byte[bytesPer10Ms])), 10, 10, TimeUnit.MILLISECONDS);
        }
    }

    /** Called by the stand-in's PeerConnection when that call ends. */
    public synchronized void stopRecording() {
        if (--calls == 0 && recorder != null) {
            recorder.shutdownNow();
            recorder = null;
        }
    }

    @Override
    public synchronized void release() {
        calls = 1;
        stopRecording();
    }
}
