package app.core;

import android.util.Log;

import app.obralix.webcam.App;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The LAN server: listens on this device's Wi-Fi address (App.localIp), advertises that port over
 * NSD, starts discovering the other devices, and serves one peer at a time.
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

    @Override
    public void run() {
        ServerSocket server;
        try {
            // Port 0 lets the system pick a free port; backlog 1 matches serving one peer at a
            // time.
            server = new ServerSocket(0, 1, InetAddress.getByName(App.localIp));
        } catch (IOException e) {
            Log.e(TAG, "Couldn't Listen : " + e.getMessage());
            return;
        }
        synchronized (lock) {
            // App.stopWifiServer closes the socket under this lock, or interrupts before it is set.
            if (isInterrupted()) {
                close(server);
                return;
            }
            serverSocket = server;
        }
        // Published only once the socket listens, before NSD advertises it.
        App.serverPort = server.getLocalPort();
        NsdHelper.executor.execute(new NsdDiscoverTask(App.nsdHelper));
        App.nsdHelper.startDiscovery();
        // Ends once the socket is closed; accept then throws, and the loop sees the closed socket.
        while (!server.isClosed()) {
            // Blocks until a peer connects; the next peer is accepted only after this one's
            // messages end.
            try (Socket peer = server.accept()) {
                // The writer changes only under the lock, as serverSocket does.
                synchronized (lock) {
                    writer = ConnectionManager.writer(peer);
                }
                owner.state = 2;
                ConnectionManager.readMessages(peer, null);
            } catch (IOException e) {
                Log.v(TAG, "Peer Closed : " + e.getMessage());
            }
            synchronized (lock) {
                writer = null;
            }
        }
    }

    private static void close(ServerSocket server) {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }
}
