package app.core;

/**
 * A billing message for the user (setup failure, subscriptions not supported).
 */
public class MessageEvent {
    /**
     * Final, so the text cannot change after the event is created.
     */
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
