package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread, at background priority, for downloads.
 */
public class BackgroundExecutor {
    public static BackgroundExecutor instance;

    /**
     * One thread, so downloads run one at a time in the order submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND));

    public BackgroundExecutor() {
    }
}
