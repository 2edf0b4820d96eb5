// Stand-in for Firebase's push message: made from the extras "title" and "body"; a message with
// neither is data-only and has no notification.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        // Reads plain "title" and "body" extras, unlike Firebase, whose notification fields come
        // from its own prefixed keys.
        String title = extras == null ? null : extras.getString("title");
        String body = extras == null ? null : extras.getString("body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
