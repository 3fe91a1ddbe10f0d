// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a message with its recipient, id and data.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    final String to;
    final String messageId;
    final Map<String, String> data;

    RemoteMessage(String to, String messageId, Map<String, String> data) {
        this.to = to;
        this.messageId = messageId;
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {
        final String to;
        String messageId;
        final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, messageId, new HashMap<>(data));
        }
    }
}
