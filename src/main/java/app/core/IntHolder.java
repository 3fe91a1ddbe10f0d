package app.core;

/**
 * Carries one command code from ActivityPeekService to the peek service.
 */
public class IntHolder {
    /**
     * The command code, as ActivityPeekService passed it.
     */
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
