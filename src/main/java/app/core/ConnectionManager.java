package app.core;

/**
 * The LAN peer connection, on this device's server side or as a client. Compile-level for now:
 * the connections themselves come with the Local network issue.
 */
public class ConnectionManager {
    /**
     * 1 while connected as a client, 2 while serving a peer, 0 otherwise.
     */
    public int state;
    public ServerThread serverThread;
    public ConnectThread connectThread;

    /**
     * Ends the current peer connection on either side; the server thread keeps listening.
     */
    public void stopConnections() {
        if (serverThread != null) {
            synchronized (serverThread.lock) {
                if (serverThread.writer != null) {
                    serverThread.writer.close();
                    serverThread.writer = null;
                }
            }
        }
        if (connectThread != null) {
            synchronized (connectThread.lock) {
                if (connectThread.writer != null) {
                    connectThread.writer.close();
                    connectThread.writer = null;
                }
            }
            connectThread = null;
        }
        state = 0;
    }
}
