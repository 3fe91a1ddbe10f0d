package app.core;

/**
 * Stores two boolean flags.
 */
public class FlagPair {
    public boolean first;
    public boolean second;

    /**
     * Stores the arguments in order: remote becomes first, video becomes second.
     */
    public FlagPair(boolean remote, boolean video) {
        this.first = remote;
        this.second = video;
    }
}
