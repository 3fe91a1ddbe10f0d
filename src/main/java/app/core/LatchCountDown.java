/*
 * Runnable that counts the wrapped CountDownLatch down by one, releasing waiting threads once the
 * count reaches zero.
 */
package app.core;

import java.util.concurrent.CountDownLatch;

public final class LatchCountDown implements Runnable {
    public final CountDownLatch latch;

    public LatchCountDown(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void run() {
        latch.countDown();
    }
}
