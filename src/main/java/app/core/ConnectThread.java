package app.core;

import android.util.Log;

import app.obralix.webcam.App;
import app.obralix.webcam.PojoResponseMessage;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * The LAN client: connects to a device found on the Wi-Fi, sends the first message (the peek
 * request) and reads the device's messages until the connection ends.
 */
public class ConnectThread extends Thread {
    public static final String TAG = ConnectThread.class.getSimpleName();
    public final Object lock = new Object();
    public final ConnectionManager owner;
    public final DeviceInfo device;
    /**
     * Sent once, as the first line, right after connecting.
     */
    public final Map<String, Object> request;
    /**
     * Writes lines to the server peer; null while not connected.
     */
    public PrintWriter writer;

    public ConnectThread(ConnectionManager owner, DeviceInfo device, Map<String, Object> request) {
        this.owner = owner;
        this.device = device;
        this.request = request;
    }

    @Override
    public void run() {
        try (Socket socket = new Socket()) {
            // Gives up after 5 * 1000 = 5000 ms; the timeout ends up in the catch below.
            socket.connect(new InetSocketAddress(device.address, device.port), 5 * 1000);
            // This is the lock stopConnections takes, so a stop between connect and this check
            // leaves nothing written.
            synchronized (lock) {
                if (owner.connectThread != this) {
                    // A newer client or a stop has taken over. Returning skips the error report,
                    // and the try still closes the socket.
                    return;
                }
                writer = ConnectionManager.writer(socket);
                writer.write(App.jsonMapper.writeValueAsString(request) + "\n");
                writer.flush();
            }
            // Set only after the peek request has gone out.
            owner.state = 1;
            ConnectionManager.readMessages(socket, device.id);
        } catch (IOException e) {
            Log.v(TAG, "Connection Ended : " + e.getMessage());
        }
        // Stopped from this side (stopConnections) when no longer the manager's client.
        if (owner.connectThread == this) {
            reportError("Wi-Fi Connection To The Device Ended");
        }
    }

    /**
     * Reports the connection as lost, as the device stopping the peek over Wi-Fi (mt 8).
     */
    public void reportError(String message) {
        Log.e(TAG, message);
        PojoResponseMessage stop = new PojoResponseMessage();
        stop.mt = 8;
        stop.s = 1;
        stop.onWifi = true;
        stop.device_id = device.id;
        stop.g = message;
        ConnectionManager.dispatch(stop);
    }
}
