package app.core;

/**
 * Reports the server socket as open (true) or closed (false).
 */
public class BooleanHolder {
    /**
     * Mutable, so every holder of this object sees later changes.
     */
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
