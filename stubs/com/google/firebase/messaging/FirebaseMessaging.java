// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): send() keeps each upstream message in
// sentMessages(), where a test can read it (there is no push server here).
package com.google.firebase.messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseMessaging {
    static final FirebaseMessaging instance = new FirebaseMessaging();

    final List<RemoteMessage> sent = new CopyOnWriteArrayList<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void send(RemoteMessage message) {
        sent.add(message);
    }

    public List<RemoteMessage> sentMessages() {
        return sent;
    }
}
