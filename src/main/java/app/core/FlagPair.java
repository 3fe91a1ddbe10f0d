package app.core;

/**
 * Stores two boolean flags.
 */
public class FlagPair {
    public boolean running;
    public boolean newConnection;

    /**
     * Stores the arguments in order: running, then newConnection.
     */
    public FlagPair(boolean running, boolean newConnection) {
        this.running = running;
        this.newConnection = newConnection;
    }
}
