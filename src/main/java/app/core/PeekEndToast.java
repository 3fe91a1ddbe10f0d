/*
 * Runnable that shows a long toast, using the observer's activity as context, saying the remote
 * device has stopped peeking.
 */
package app.core;

import android.widget.Toast;

import app.obralix.webcam.ActivityPeek;

public final class PeekEndToast implements Runnable {
    public final ActivityPeek.PeerDataObserver peekListener;

    @Override
    public final void run() {
        Toast.makeText(peekListener.activity, "Remote Device Ended Peeking", Toast.LENGTH_LONG).show();
    }

    public PeekEndToast(ActivityPeek.PeerDataObserver peekListener) {
        this.peekListener = peekListener;
    }
}
