/*
 * Stand-in for the app's own signalling/account server, which can't be had: a WebSocket server
 * (binary frames, MessagePack maps, as App.msgpackMapper writes them) that keeps users, devices and
 * shares in memory, relays the peek signalling between devices, and serves each user's picture
 * over HTTP on the next port. Run it with `main` (port argument, default 8765) or in-process
 * from a test: new StandInServer(port), start(), stop().
 */
package app.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.msgpack.jackson.dataformat.MessagePackFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class StandInServer extends WebSocketServer {

    static class User {
        String id, email, name, purchaseToken;
        int paid;
    }

    static class Device {
        String did, name, oid;
        final Set<String> sharedWith = new LinkedHashSet<>();
        WebSocket conn;
    }

    /** What one connection is: the signed-in user (mt 1) and the device it speaks for (mt 1, 2, 3). */
    static class Session {
        User user;
        Device device;
    }

    private final ObjectMapper mapper = new ObjectMapper(new MessagePackFactory());
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> deviceByFcmId = new LinkedHashMap<>();
    private final HttpServer pictures;
    private final CountDownLatch started = new CountDownLatch(1);

    public StandInServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        try {
            pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", port + 1), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The web access page that ActivityWebAccess links to: the devices online now.
        pictures.createContext("/", exchange -> {
            StringBuilder page = new StringBuilder("<html><body><h1>Web access</h1><ul>");
            synchronized (this) {
                for (Device device : devices.values()) {
                    if (device.conn != null && device.conn.isOpen()) page.append("<li>").append(device.name).append("</li>");
                }
            }
            byte[] html = page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
        });
        pictures.createContext("/picture/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            User user;
            synchronized (this) {
                user = users.get(path.substring("/picture/".length()).replace(".png", ""));
            }
            if (user == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] png = picture(user);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new StandInServer(port).start();
        System.out.println("Stand-in server on ws://127.0.0.1:" + port + "/ws, pictures on http://127.0.0.1:" + (port + 1) + "/picture/");
    }

    /** Starts both servers and returns once the WebSocket port is listening. */
    @Override
    public void start() {
        pictures.start();
        super.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void stop() {
        pictures.stop(0);
        try {
            super.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Test hook: only a test changes a user's stored subscription state (0 unpaid, 1 paid). */
    public synchronized void setPaid(String email, int paid) {
        userByEmail(email).paid = paid;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        if (session.device != null && session.device.conn == conn) {
            session.device.conn = null;
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        if (conn == null) {
            started.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) { }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void onMessage(WebSocket conn, ByteBuffer bytes) {
        Map<String, Object> message;
        try {
            message = mapper.readValue(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining(), Map.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        int mt = ((Number) message.get("mt")).intValue();
        Session session = conn.getAttachment();
        if (mt == 0) {
            send(conn, reply(0, 1));
        } else if (mt == 1) {
            signIn(conn, session, (String) message.get("token"), (String) message.get("fcm_id"));
        } else if (mt == 9) {
            Map<String, Object> turn = reply(9, 1);
            turn.put("name", "u" + UUID.randomUUID().toString().substring(0, 8));
            turn.put("pass", UUID.randomUUID().toString());
            turn.put("turn_ip", "127.0.0.1:3478");
            turn.put("stuns", List.of("stun:127.0.0.1:3478"));
            send(conn, turn);
        } else if (session.user == null) {
            send(conn, fail(mt, "Sign In First"));
        } else {
            handle(conn, session, mt, message);
        }
    }

    private void signIn(WebSocket conn, Session session, String token, String fcmId) {
        String[] parts = token == null ? new String[0] : token.split("\\|");
        if (parts.length != 4 || !parts[0].equals("idtoken")) {
            send(conn, fail(1, "Sign In Failed"));
            return;
        }
        User user = users.get(parts[1]);
        if (user == null) {
            user = new User();
            user.id = parts[1];
            user.email = parts[2];
            user.name = parts[3];
            users.put(user.id, user);
        }
        session.user = user;
        Device device = devices.get(deviceByFcmId.get(fcmId));
        if (device != null && device.oid.equals(user.id)) {
            bind(conn, session, device);
        } else {
            device = null;
        }
        Map<String, Object> reply = reply(1, 1);
        Map<String, Object> userMap = new LinkedHashMap<>();
        userMap.put("id", user.id);
        userMap.put("email", user.email);
        userMap.put("name", user.name);
        userMap.put("picture", pictureUrl(user));
        userMap.put("state", user.paid);
        reply.put("user", userMap);
        reply.put("device", device == null ? null : deviceMap(device));
        send(conn, reply);
        send(conn, deviceList(user));
    }

    @SuppressWarnings("unchecked")
    private void handle(WebSocket conn, Session session, int mt, Map<String, Object> message) {
        User user = session.user;
        Device device = session.device;
        switch (mt) {
            case 2: {
                Device added = new Device();
                added.did = "d" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                added.name = (String) message.get("device_name");
                added.oid = user.id;
                devices.put(added.did, added);
                deviceByFcmId.put((String) message.get("fcm_id"), added.did);
                bind(conn, session, added);
                Map<String, Object> reply = reply(2, 1);
                reply.put("device", deviceMap(added));
                send(conn, reply);
                Map<String, Object> news = reply(19, 1);
                news.put("device", deviceMap(added));
                // Every device of this user lists the new one, this one included.
                for (WebSocket connection : connectionsOf(user)) {
                    send(connection, news);
                }
                break;
            }
            case 3: {
                Device bound = devices.get(message.get("device_id"));
                if (bound == null || !bound.oid.equals(user.id)) {
                    send(conn, fail(3, "Device Not Found"));
                    break;
                }
                deviceByFcmId.put((String) message.get("fcm_id"), bound.did);
                bind(conn, session, bound);
                send(conn, reply(3, 1));
                break;
            }
            case 4: {
                Device target = devices.get(message.get("device_id"));
                if (target == null || !(target.oid.equals(user.id) || target.sharedWith.contains(user.id))) {
                    send(conn, fail(4, "Device Not Found"));
                } else if (target.conn == null || device == null) {
                    send(conn, fail(4, "Device Is Not Online"));
                } else {
                    Map<String, Object> request = reply(4, 1);
                    request.put("device_id", device.did);
                    request.put("device_name", device.name);
                    request.put("platform", message.getOrDefault("platform", "android"));
                    request.put("onWifi", false);
                    request.put("web_paid", message.getOrDefault("web_paid", 0));
                    send(target.conn, request);
                }
                break;
            }
            case 5:
            case 6:
            case 7:
            case 8: {
                Device target = devices.get(message.get("device_id"));
                if (target == null || target.conn == null || device == null) {
                    send(conn, fail(mt, "Device Is Not Online"));
                    break;
                }
                message.put("device_id", device.did);
                message.put("s", 1);
                // The sender writes the removed candidates as a JSON string; the receiver reads a list.
                if (message.get("candidates") instanceof String) {
                    try {
                        message.put("candidates", new ObjectMapper().readValue((String) message.get("candidates"), List.class));
                    } catch (IOException e) {
                        send(conn, fail(7, "Bad Candidates"));
                        break;
                    }
                }
                if (mt == 8 && message.get("reason_id") != null) {
                    message.put("g", reasonText(((Number) message.get("reason_id")).intValue()));
                }
                send(target.conn, message);
                break;
            }
            case 13:
                send(conn, deviceList(user));
                break;
            case 14:
                if (device == null) {
                    send(conn, fail(mt, "Name This Device First"));
                } else {
                    send(conn, accessList(device));
                }
                break;
            case 15:
            case 16: {
                User other = userByEmail((String) message.get("email_id"));
                if (device == null) {
                    send(conn, fail(mt, "Name This Device First"));
                } else if (other == null) {
                    send(conn, fail(mt, "No User With This Email"));
                } else if (other == user) {
                    send(conn, fail(mt, "Can Not Share With Yourself"));
                } else {
                    if (mt == 15) {
                        device.sharedWith.add(other.id);
                    } else {
                        device.sharedWith.remove(other.id);
                    }
                    send(conn, accessList(device));
                    for (WebSocket connection : connectionsOf(other)) {
                        send(connection, deviceList(other));
                    }
                }
                break;
            }
            case 17: {
                Device shared = devices.get(message.get("device_id"));
                if (shared != null) {
                    shared.sharedWith.remove(user.id);
                }
                send(conn, deviceList(user));
                break;
            }
            case 18:
                if (device == null) {
                    send(conn, fail(mt, "Name This Device First"));
                    break;
                }
                device.name = (String) message.get("device_name");
                for (User each : users.values()) {
                    if (each.id.equals(device.oid) || device.sharedWith.contains(each.id)) {
                        for (WebSocket connection : connectionsOf(each)) {
                            send(connection, deviceList(each));
                        }
                    }
                }
                break;
            case 20: {
                user.purchaseToken = (String) message.get("token");
                Map<String, Object> reply = reply(20, 1);
                reply.put("paid", user.paid);
                send(conn, reply);
                break;
            }
            default:
                send(conn, fail(mt, "Unknown message type"));
        }
    }

    private void bind(WebSocket conn, Session session, Device device) {
        if (session.device != null && session.device.conn == conn) {
            session.device.conn = null;
        }
        session.device = device;
        device.conn = conn;
    }

    private List<WebSocket> connectionsOf(User user) {
        List<WebSocket> list = new ArrayList<>();
        for (WebSocket connection : getConnections()) {
            Session session = connection.getAttachment();
            if (session != null && session.user == user) {
                list.add(connection);
            }
        }
        return list;
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> deviceList(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.oid.equals(user.id) || device.sharedWith.contains(user.id)) {
                list.add(deviceMap(device));
            }
        }
        Map<String, Object> reply = reply(13, 1);
        reply.put("devices", list);
        return reply;
    }

    private Map<String, Object> accessList(Device device) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : device.sharedWith) {
            User user = users.get(id);
            Map<String, Object> access = new LinkedHashMap<>();
            access.put("email", user.email);
            access.put("name", user.name);
            access.put("picture", pictureUrl(user));
            list.add(access);
        }
        Map<String, Object> reply = reply(15, 1);
        reply.put("accesses", list);
        return reply;
    }

    private static Map<String, Object> deviceMap(Device device) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("did", device.did);
        map.put("name", device.name);
        map.put("oid", device.oid);
        return map;
    }

    private static Map<String, Object> reply(int mt, int status) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("mt", mt);
        map.put("s", status);
        return map;
    }

    private static Map<String, Object> fail(int mt, String text) {
        Map<String, Object> map = reply(mt, 0);
        map.put("g", text);
        return map;
    }

    private static String reasonText(int reasonId) {
        switch (reasonId) {
            case 0:
                return "Another User Is Connected At The Moment.";
            case 1:
                return "User Is Peeking Someone Else At The Moment.";
            case 10:
                return "Could Not Connect In Time";
            default:
                return "Peek Ended";
        }
    }

    private String pictureUrl(User user) {
        return "http://127.0.0.1:" + pictures.getAddress().getPort() + "/picture/" + user.id + ".png";
    }

    /** A 64x64 square in a colour taken from the user's id. */
    private static byte[] picture(User user) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((user.id.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void send(WebSocket conn, Map<String, Object> message) {
        try {
            conn.send(mapper.writeValueAsBytes(message));
        } catch (IOException | WebsocketNotConnectedException e) {
            e.printStackTrace();
        }
    }
}
