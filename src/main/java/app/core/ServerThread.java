package app.core;

import java.io.PrintWriter;
import java.net.ServerSocket;

/**
 * The LAN server side. Compile-level for now: it holds the socket and the writer that App uses;
 * accepting peers comes with the Local network issue.
 */
public class ServerThread extends Thread {
    public static final String TAG = ServerThread.class.getSimpleName();
    public final Object lock = new Object();
    public final ConnectionManager owner;
    public ServerSocket serverSocket;
    /**
     * Writes lines to the connected peer; null while none is connected.
     */
    public PrintWriter writer;

    public ServerThread(ConnectionManager owner) {
        this.owner = owner;
    }
}
