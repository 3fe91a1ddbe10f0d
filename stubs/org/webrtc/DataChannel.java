// Stand-in for Google's WebRTC for Android: a data channel carried by the PeerConnection's loopback link.
// Messages that arrive before an observer is registered are kept and handed to it on registration.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DataChannel {

    /**
     * None of these is read here; channels are always ordered, reliable and announced in-band.
     */
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);
        void onStateChange();
        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSED }

    private final PeerConnection connection;
    /** Made by this side (else by the peer), and its number among the channels its maker made. */
    final boolean local;
    final int index;
    private final String label;
    private volatile State state = State.CONNECTING;
    private Observer observer;
    private final List<Buffer> received = new ArrayList<>();

    DataChannel(PeerConnection connection, boolean local, int index, String label) {
        this.connection = connection;
        this.local = local;
        this.index = index;
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public synchronized void registerObserver(Observer observer) {
        this.observer = observer;
        for (Buffer buffer : received) {
            observer.onMessage(buffer);
        }
        received.clear();
    }

    public synchronized void unregisterObserver() {
        observer = null;
    }

    /**
     * Never calls onBufferedAmountChange, unlike WebRTC.
     */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.get(bytes);
        connection.sendChannelMessage(this, buffer.binary, bytes);
        return true;
    }

    public void close() {
        if (state != State.CLOSED) {
            connection.sendChannelClose(this);
            setState(State.CLOSED);
        }
    }

    public void dispose() {
        close();
    }

    synchronized void setState(State state) {
        this.state = state;
        if (observer != null) {
            observer.onStateChange();
        }
    }

    synchronized void receive(Buffer buffer) {
        if (observer != null) {
            observer.onMessage(buffer);
        } else {
            received.add(buffer);
        }
    }
}
