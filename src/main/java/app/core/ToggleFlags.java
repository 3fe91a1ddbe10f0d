package app.core;

/**
 * Peek service state for its screen: enabled is the remote camera on (the controls hide),
 * checked is the local mic on and visible is the remote sound on.
 */
public class ToggleFlags {
    public boolean enabled;
    public boolean checked;
    public boolean visible;

    public ToggleFlags(boolean enabled, boolean checked, boolean visible) {
        this.enabled = enabled;
        this.checked = checked;
        this.visible = visible;
    }
}
