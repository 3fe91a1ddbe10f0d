package app.core;

import android.util.Log;

import java.io.PrintWriter;

/**
 * The LAN client side. Compile-level for now: connecting to a peer comes with the Local network
 * issue.
 */
public class ConnectThread extends Thread {
    public static final String TAG = ConnectThread.class.getSimpleName();
    public final Object lock = new Object();
    /**
     * Writes lines to the server peer; null while not connected.
     */
    public PrintWriter writer;

    public void reportError(String message) {
        Log.e(TAG, message);
    }
}
