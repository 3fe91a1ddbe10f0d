package app.core;

/**
 * Peek service state for its screen: whether the remote camera is on (the controls hide),
 * the local mic is on and the remote sound is on.
 */
public class ToggleFlags {
    public boolean remoteCameraOn;
    public boolean micOn;
    public boolean soundOn;

    /**
     * Argument order is remote camera, mic, sound; all are booleans, so a swap still compiles.
     */
    public ToggleFlags(boolean remoteCameraOn, boolean micOn, boolean soundOn) {
        this.remoteCameraOn = remoteCameraOn;
        this.micOn = micOn;
        this.soundOn = soundOn;
    }
}
