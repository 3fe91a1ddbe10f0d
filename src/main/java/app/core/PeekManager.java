package app.core;

import android.content.Context;

/**
 * A call's audio routing. Compile-level for now: started on connect, stopped on reset and released
 * at shutdown by ActivityMotionDetection; the routing comes with the Peek issue.
 */
public class PeekManager {
    public final Context context;

    public PeekManager(Context context) {
        this.context = context;
    }

    public void start(Object listener) {
    }

    public void stop() {
    }

    public void release() {
    }
}
