// Stand-in for Google's WebRTC for Android: owns the thread on which a capturer delivers its frames.
package org.webrtc;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SurfaceTextureHelper {
    final ScheduledExecutorService executor;

    private SurfaceTextureHelper(String threadName) {
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Ignores sharedContext; WebRTC creates an EGL context.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        executor.shutdownNow();
    }
}
