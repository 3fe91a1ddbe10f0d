package app.obralix.webcam;

import static org.junit.Assert.assertTrue;

import app.server.StandInServer;

import org.junit.Test;

public class ReconnectTest extends AppWithServer {
    @Override
    public int port() {
        return 18775;
    }

    @Test
    public void socketReconnectsAfterServerRestart() throws Exception {
        device.launch(ActivityStart.class);
        assertTrue(device.runUntil(5000, () -> App.socketOpen));
        server.stop();
        // The app must notice the lost socket before the server comes back on the same port.
        assertTrue(device.runUntil(15000, () -> !App.socketOpen));
        server = new StandInServer(port());
        server.start();
        // The app reconnects on its own, with no action from the test.
        assertTrue(device.runUntil(8000, () -> App.socketOpen));
    }
}
