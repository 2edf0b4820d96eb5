/*
 * Checks the app's two Firebase services through the stubs, starting each by its Firebase intent
 * action. A push with only data must post nothing, while one with title and body must post
 * notification 1410, which opens WebBrowser. A token refresh must send a nuovo_utente registration
 * with platform, SDK version and token, which the stub API records.
 */
package it.dalneren.aliciinfestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void pushPostsANotificationThatOpensTheBrowser() throws Exception {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle message = new Bundle();
        message.putString("data", "1");
        // With only a "data" extra the stub message has no notification, so nothing may be posted.
        Host.startService("com.google.firebase.MESSAGING_EVENT", message);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Reusing the bundle keeps "data" and adds title and body, which turns the stub message
        // into a notification.
        message.putString("title", "Concerto");
        message.putString("body", "Alle 21");
        Host.startService("com.google.firebase.MESSAGING_EVENT", message);
        Notification notification = shadowOf(manager).getNotification(1410);
        assertEquals("Concerto", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alle 21", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent; its shadow's saved Intent tells which activity a
        // tap opens.
        assertEquals(WebBrowser.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshRegistersTheDevice() throws Exception {
        FestivalApi api = new FestivalApi("1.0");
        try {
            // An empty bundle is enough, since the stub service calls onTokenRefresh on every
            // start.
            Host.startService("com.google.firebase.INSTANCE_ID_EVENT", new Bundle());
            // The registration goes over the network to the stub, so the looper is stepped until a
            // request arrives.
            Host.loopUntil(() -> !api.received.isEmpty());
            JSONObject device = api.received.get(0);
            assertEquals("nuovo_utente", device.getString("a"));
            assertEquals("Android", device.getString("piattaforma"));
            assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.getString("versione"));
            // The stub keeps one token per process, so this returns the same value the service
            // sent.
            assertEquals(FirebaseInstanceId.getInstance().getToken(), device.getString("token"));
        } finally {
            api.stop();
        }
    }
}
