package app.obralix.webcam;

import app.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/** A test of the app against the server stand-in, run in-process on its own port, and a Device. */
@RunWith(AppTestRunner.class)
public abstract class AppWithServer {
    public StandInServer server;
    public final Device device = new Device();

    /**
     * Each subclass gives its own port; both the server and App.wsUrl are built from it.
     */
    public abstract int port();

    @Before
    public void startServer() {
        server = new StandInServer(port());
        server.start();
        // Points the app's WebSocket at this test's in-process server.
        App.wsUrl = "ws://127.0.0.1:" + port() + "/ws";
        device.verbose = false;
    }

    @After
    public void stopServer() {
        // Shuts the device down first, so the app's socket is closed before the server stops.
        device.shutdown();
        server.stop();
    }
}
