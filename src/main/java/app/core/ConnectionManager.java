package app.core;

import android.util.Log;

import androidx.collection.ArrayMap;

import app.obralix.webcam.App;
import app.obralix.webcam.PojoDevice;
import app.obralix.webcam.PojoResponseMessage;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

/**
 * The LAN peer connection (Wi-Fi or hotspot), on this device's server side or as a client. Both
 * sides exchange newline-delimited JSON messages, which are handled as the server's messages are.
 */
public class ConnectionManager {
    public static final String TAG = ConnectionManager.class.getSimpleName();
    /**
     * 1 while connected as a client, 2 while serving a peer, 0 otherwise.
     */
    public volatile int state;
    public ServerThread serverThread;
    /**
     * Volatile because ConnectThread compares itself with it from its own thread.
     */
    public volatile ConnectThread connectThread;

    /**
     * Peeks a device found on the Wi-Fi: connects to it and sends the peek request (mt 4 with
     * onWifi) once connected. Returns false when the device is not on the Wi-Fi list.
     */
    public boolean peek(String deviceId) {
        DeviceInfo device = App.wifiDevices.get(deviceId);
        if (device == null) {
            return false;
        }
        PojoDevice thisDevice = AppStorage.getThisDevice();
        ArrayMap<String, Object> request = new ArrayMap<>();
        request.put("mt", 4);
        request.put("s", 1);
        request.put("onWifi", true);
        request.put("device_id", thisDevice.did);
        request.put("device_name", thisDevice.name);
        request.put("platform", "android");
        request.put("web_paid", 0);
        // Ends any peer connection on either side. The new thread is stored before start, so its
        // run passes the owner check.
        stopConnections();
        (connectThread = new ConnectThread(this, device, request)).start();
        return true;
    }

    /**
     * Whether the home list shows the device as a Wi-Fi device: found on the Wi-Fi and not on the
     * server's list (empty oid).
     */
    public static boolean onWifi(String deviceId) {
        for (PojoDevice device : App.getAllDevices()) {
            if (device.did.equals(deviceId)) {
                // The first device with this did decides; an id not found gives false.
                return device.oid.isEmpty();
            }
        }
        return false;
    }

    /**
     * Ends the current peer connection on either side; the server thread keeps listening.
     */
    public void stopConnections() {
        ConnectThread client = connectThread;
        // Cleared first, so the client's reader ending now is not reported as the peer's stop.
        connectThread = null;
        state = 0;
        if (serverThread != null) {
            // Closed and cleared together under the lock, so no other holder of the lock sees a
            // closed writer.
            synchronized (serverThread.lock) {
                if (serverThread.writer != null) {
                    serverThread.writer.close();
                    serverThread.writer = null;
                }
            }
        }
        if (client != null) {
            // Closing this writer closes the socket's output stream and with it the socket, so the
            // client's blocked readLine ends.
            synchronized (client.lock) {
                if (client.writer != null) {
                    client.writer.close();
                    client.writer = null;
                }
            }
        }
    }

    public static PrintWriter writer(Socket socket) throws IOException {
        // Uses UTF-8, as readMessages reads. The PrintWriter does not flush on its own, so callers
        // flush after each line.
        return new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
    }

    /**
     * Reads the peer's messages until it closes, relaying them as the server does: device_id names
     * the peer (taken from its peek request when not known yet), and removed candidates sent as a
     * JSON string become a list. A line that does not parse is skipped.
     */
    public static void readMessages(Socket socket, String peerId) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // Ends when the peer closes (null line); read errors reach the caller as IOException.
        for (String line; (line = reader.readLine()) != null; ) {
            try {
                // A line that is JSON but not an object throws ClassCastException and is skipped
                // like bad JSON.
                ObjectNode tree = (ObjectNode) App.jsonMapper.readTree(line);
                if (tree.path("candidates").isTextual()) {
                    // For example, "candidates":"[...]" becomes the parsed array, so treeToValue
                    // sees a list; a string that is not JSON skips the whole line.
                    tree.set("candidates", App.jsonMapper.readTree(tree.get("candidates").asText()));
                }
                PojoResponseMessage message = App.jsonMapper.treeToValue(tree, PojoResponseMessage.class);
                // The first message's device_id then names the peer for every later line.
                if (peerId == null) {
                    peerId = message.device_id;
                }
                message.device_id = peerId;
                dispatch(message);
            } catch (JsonProcessingException | ClassCastException e) {
                Log.e(TAG, "Couldn't Read Message : " + e.getMessage());
            }
        }
    }

    /**
     * Hands a peer's message on as the server's messages are: App.handleMessage, then the event bus.
     */
    public static void dispatch(PojoResponseMessage message) {
        App.handleMessage(message);
        // handleMessage always runs before subscribers get the message.
        EventBus.getDefault().post(message);
    }
}
