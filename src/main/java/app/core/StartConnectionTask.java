package app.core;

/**
 * Starts the billing connection unless one is already being set up; the task runs once setup
 * succeeds.
 */
public class StartConnectionTask implements Runnable {
    public final BillingManager manager;
    public final Runnable task;

    @Override
    public void run() {
        // While setup runs, a second request is dropped, its task with it.
        if (!manager.connecting) {
            manager.connecting = true;
            manager.billingClient.startConnection(new BillingSetupListener(manager, task));
        }
    }

    public StartConnectionTask(BillingManager manager, Runnable task) {
        this.manager = manager;
        this.task = task;
    }
}
