package app.core;

/**
 * Posted by ServiceAlive when the alive service turns on (true) or off (false).
 */
public class StreamStateEvent {
    /**
     * Read by ActivityCctv to set its label and the toggle's next request.
     */
    public boolean enabled;

    public StreamStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
