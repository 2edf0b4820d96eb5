/*
 * Handles incoming Firebase Cloud Messaging messages by posting a system notification when the
 * message carries a notification body. The notification is titled with the message's title,
 * falling back to a fixed string. Tapping it opens WebBrowser through a one-shot PendingIntent.
 * Messages with only data produce no notification.
 */
package it.dalneren.aliciinfestival.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.dalneren.aliciinfestival.R;
import it.dalneren.aliciinfestival.WebBrowser;

public class FireMsgService extends FirebaseMessagingService {

    static final String TAG = "comicsmaster.Msgservice";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "Message received [" + remoteMessage + "]");

        Intent intent = new Intent(this, WebBrowser.class);
        // With CLEAR_TOP, an existing WebBrowser in the task has the activities above it cleared.
        // The intent has no url extra, so a newly created WebBrowser opens its default site.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1410 /* Request code */, intent,  PendingIntent.FLAG_ONE_SHOT);

        String messageTitle;
        // For a data-only message, getNotification() returns null and the resulting exception
        // selects the fallback title. A null title without an exception is kept as null.
        try {
            messageTitle = remoteMessage.getNotification().getTitle();
        } catch(Exception e) {
            messageTitle = "Comics Master";
            Log.d(TAG, "No Title set");
        }

        // data-only messages carry no notification payload
        if(remoteMessage.getNotification()!=null && remoteMessage.getNotification().getBody()!=null) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.myicon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.big_notification))
                    .setContentTitle(messageTitle)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed ID means each new notification replaces the one shown before, rather than
            // stacking.
            notificationManager.notify(1410 /* ID of notification */, notificationBuilder.build());
        }
    }


}
