/*
 * Makes threads that set their own Android priority before running the given task.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    public final int threadPriority;

    public PriorityThreadFactory(int threadPriority) {
        this.threadPriority = threadPriority;
    }
    
    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                // Set inside the new thread, since setThreadPriority applies to the calling
                // thread; if it throws, the task still runs at default priority.
                try {
                    android.os.Process.setThreadPriority(threadPriority);
                } catch (Throwable throwable) { }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
