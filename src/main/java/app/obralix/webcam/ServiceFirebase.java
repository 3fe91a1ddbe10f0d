package app.obralix.webcam;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.core.AppStorage;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push messaging: keeps this device's push id (fcm_id), sends upstream messages and shows the
 * app's notifications.
 */
public class ServiceFirebase extends FirebaseMessagingService {
    public static final String TAG = ServiceFirebase.class.getSimpleName();

    /**
     * A new push id replaces the stored one; ActivityStart waits for it on the first run.
     */
    @Override
    public void onNewToken(String token) {
        AppStorage.putString("fcm_id", token);
    }

    /**
     * Sends the JSON object's fields as the data of an upstream message to the app's server.
     */
    public static void sendMessage(String json) {
        Map<String, String> data = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value becomes its string form, nested objects and arrays included, because
                // message data holds only strings.
                data.put(key, object.get(key).toString());
            }
        } catch (JSONException e) {
            // Unreadable JSON sends nothing; the failure is only logged.
            Log.e(TAG, "Could Not Read Message: " + json);
            return;
        }
        // Upstream messages are addressed to the project's sender id on the FCM endpoint.
        String to = App.appContext.getString(R.string.gcm_defaultSenderId) + "@fcm.googleapis.com";
        // A fresh random id for each send, so no two messages share one.
        FirebaseMessaging.getInstance().send(new RemoteMessage.Builder(to)
                .setMessageId(UUID.randomUUID().toString())
                .setData(data)
                .build());
    }

    /**
     * A push for other devices ("ids"): it goes upstream like any message, and the server forwards
     * it.
     */
    public static void sendPushMessage(String json) {
        sendMessage(json);
    }

    /**
     * The channel's id is also its name. Both channels carry ongoing status notifications, so
     * they are quiet.
     */
    public static void createNotificationChannel(String channelId) {
        // Channels exist only from Android O; older versions need nothing created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
            notificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * A tap opens the given intent's activity. sound and vibrate add the default sound and
     * vibration; an ongoing notification can't be swiped away.
     */
    public static void showNotification(int id, String channelId, String title, String text, Intent intent,
                                        boolean sound, boolean vibrate, boolean ongoing) {
        Context context = App.appContext;
        // The notification id is also the request code, so each id keeps its own pending intent.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setDefaults((sound ? NotificationCompat.DEFAULT_SOUND : 0) | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0))
                .setOngoing(ongoing);
        // Notifying again with the same id replaces the shown notification.
        notificationManager().notify(id, builder.build());
    }

    public static void cancelNotification(int id) {
        notificationManager().cancel(id);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
