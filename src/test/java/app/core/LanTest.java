package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.obralix.webcam.App;
import app.obralix.webcam.PojoDevice;
import app.obralix.webcam.PojoResponseMessage;
import app.obralix.webcam.ServicePeek;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Devices on one Wi-Fi: NSD names and rules, the LAN server and client over loopback, Wi-Fi off. */
@RunWith(RobolectricTestRunner.class)
public class LanTest {
    /**
     * Filled by the subscriber while waitFor reads it from the test thread, so it is a
     * copy-on-write list.
     */
    final List<PojoResponseMessage> received = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(PojoResponseMessage message) {
        received.add(message);
    }

    @Before
    public void setUp() {
        // This device is dA, and discovery must skip services that carry its own id.
        PojoDevice me = new PojoDevice();
        me.did = "dA";
        me.name = "Alice phone";
        AppStorage.saveThisDevice(me);
        AppStorage.putString("device_id", "dA");
        // These App fields are static and shared by all tests, so each test starts them empty.
        App.wifiDevices.clear();
        App.localIp = null;
        // The default EventBus is process-wide; tearDown unregisters so a finished test instance
        // stops collecting messages.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    static NsdServiceInfo service(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        return info;
    }

    @Test
    public void parsesServiceName() {
        // Format EP_<version>_<address>_<port>|<id>_<name>. The id ends at its first underscore
        // and the rest is the name, later underscores and bars included.
        DeviceInfo info = App.nsdHelper.parseServiceInfo("EP_3_127.0.0.1_4321|dB_My_phone|2");
        assertEquals("dB", info.id);
        assertEquals("My_phone|2", info.name);
        assertEquals(3, info.version);
        assertEquals("127.0.0.1", info.address.getHostAddress());
        assertEquals(4321, info.port);
    }

    @Test
    public void discoveryKeepsOthersNewestVersion() {
        NsdDiscoveryListener listener = new NsdDiscoveryListener(App.nsdHelper);
        // A service carrying this device's own id is never added.
        listener.onServiceFound(service("EP_1_127.0.0.1_4000|dA_Alice phone"));
        assertTrue(App.wifiDevices.isEmpty());
        listener.onServiceFound(service("EP_2_127.0.0.1_4000|dB_Bob"));
        // Version 1 does not replace the stored version 2, so the name stays Bob.
        listener.onServiceFound(service("EP_1_127.0.0.1_4001|dB_Bob old"));
        assertEquals("Bob", App.wifiDevices.get("dB").name);
        listener.onServiceFound(service("EP_3_127.0.0.1_4002|dB_Bob new"));
        assertEquals(4002, App.wifiDevices.get("dB").port);
        // A loss that names an older version than the stored one leaves the entry in place.
        listener.onServiceLost(service("EP_2_127.0.0.1_4000|dB_Bob"));
        assertEquals(1, App.wifiDevices.size());
        listener.onServiceLost(service("EP_3_127.0.0.1_4002|dB_Bob new"));
        assertTrue(App.wifiDevices.isEmpty());
        // A name off the format is skipped, found or lost.
        listener.onServiceFound(service("EP_x|dD_D"));
        listener.onServiceLost(service("EP_"));
        assertTrue(App.wifiDevices.isEmpty());
    }

    @Test
    public void serverTakesPeekRequestAndWifiOffStopsIt() throws Exception {
        App.localIp = "127.0.0.1";
        // Reset to 0 so the wait below can tell when the server has published the port it bound.
        App.serverPort = 0;
        ServerThread server = App.connectionManager.serverThread = new ServerThread(App.connectionManager);
        server.start();
        waitFor(() -> App.serverPort != 0);
        try (Socket peer = new Socket("127.0.0.1", App.serverPort)) {
            // One JSON message per line, sent by println with autoflush. mt 4 is the same peek
            // request the client sends in peekConnectsToWifiDevice.
            new PrintWriter(peer.getOutputStream(), true).println(
                    "{\"mt\":4,\"s\":1,\"onWifi\":true,\"device_id\":\"dB\",\"device_name\":\"Bob\",\"platform\":\"android\"}");
            waitFor(() -> received.size() == 1);
            Intent peek;
            // Other services may have been started before ServicePeek, so started intents are
            // skipped until it turns up.
            do {
                peek = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!peek.getComponent().getClassName().equals(ServicePeek.class.getName()));
            assertTrue(peek.getBooleanExtra("onWifi", false));
            assertEquals("dB", peek.getStringExtra("device_id"));
            // The answer goes back over the same socket.
            App.sendPeekError("dB", 0, true, "android");
            Map<?, ?> reply = App.jsonMapper.readValue(new BufferedReader(new InputStreamReader(peer.getInputStream())).readLine(), Map.class);
            assertEquals(8, reply.get("mt"));

            // A known device is added so the test can check that Wi-Fi going off clears the list.
            App.wifiDevices.put("dC", App.nsdHelper.parseServiceInfo("EP_1_127.0.0.1_4000|dC_C"));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
            // The broadcast is delivered on the main looper, so it only takes effect once that
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(App.connectionManager.serverThread);
            assertNull(App.localIp);
            assertTrue(App.wifiDevices.isEmpty());
            // The server thread must end on its own after being dropped.
            waitFor(() -> !server.isAlive());
        }
    }

    @Test
    public void peekConnectsToWifiDevice() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single peek connection.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            App.wifiDevices.put("dB", new DeviceInfo("dB", "Bob", 1, device.getInetAddress(), device.getLocalPort()));
            assertTrue(App.connectionManager.peek("dB"));
            try (Socket peer = device.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
                Map<?, ?> request = App.jsonMapper.readValue(in.readLine(), Map.class);
                assertEquals(4, request.get("mt"));
                assertEquals(true, request.get("onWifi"));
                assertEquals("dA", request.get("device_id"));
                new PrintWriter(peer.getOutputStream(), true).println("{\"mt\":5,\"s\":1,\"type\":\"offer\",\"sdp\":\"v=0\",\"onWifi\":true}");
                waitFor(() -> received.size() == 1);
                assertEquals("offer", received.get(0).type);
                assertEquals("dB", received.get(0).device_id);
                // The answer must travel over the connection that peek opened, as the next line
                // read from it shows.
                App.sendSessionDescription(true, "answer", "v=0", "dB", "android");
                assertEquals("answer", App.jsonMapper.readValue(in.readLine(), Map.class).get("type"));
            }
            // The device closing the connection ends the peek as a stop over Wi-Fi.
            waitFor(() -> received.size() == 2);
            // mt 8 is the same message the server test reads back after sendPeekError.
            assertEquals(8, received.get(1).mt);
            assertNull(App.connectionManager.connectThread);
        }
    }

    /**
     * Polls for up to 250 × 20 ms = 5 s, idling the main looper each time so posted callbacks run;
     * the final assert fails the test if the time runs out.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
