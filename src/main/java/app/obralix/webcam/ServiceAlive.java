/*
 * Foreground service whose tick records a timestamp in AppStorage, advances a ping counter, sends
 * a ping through ServiceFirebase about once a minute, and reposts pingRunnable one second later.
 * The first start intent carrying the start action posts StreamStateEvent(true) and promotes the
 * service with an ongoing notification. Tapping that notification, or its Stop action, sends the
 * stop action back here, which leaves the foreground and stops the service. onDestroy then posts
 * StreamStateEvent(false), removes the pending runnable and cancels notification 200.
 */
package app.obralix.webcam;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.app.NotificationCompat;

import app.core.AppStorage;
import app.core.StreamStateEvent;
import app.core.TickRunnable;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAlive extends Service {
    public final static String TAG = ServiceAlive.class.getSimpleName();

    /**
     * Static, so the count survives across service instances within the same process.
     */
    public static int pingElapsed = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards onStartCommand so that only the first start intent posts the event and builds the
     * notification; nothing here resets it to false.
     */
    public boolean started = false;

    public final IBinder binder = new LocalBinder();

    public ServiceAlive() {
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Posted by tick with a one-second delay and removed in onDestroy.
     */
    public final Runnable pingRunnable = new TickRunnable(this);

    // Called every second; sends a ping once a minute has accumulated
    public final void tick() {
        // Worked count: starting from 0, each call that does not send adds 1000, so the sixtieth
        // call reaches 60000 and the next call sends the ping and resets the counter to 0.
        if (pingElapsed >= 60 * 1000) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "ping");
                object.put("dummy", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ServiceFirebase.sendMessage(object.toString());
            pingElapsed = 0;
        } else {
            pingElapsed += 1000;
        }
        // Written on every tick, so the stored time shows how recently tick last ran.
        AppStorage.putLong("alive_service_at", System.currentTimeMillis());
        handler.postDelayed(pingRunnable, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel exists before any notification uses it; onStartCommand builds its
        // notification on this same channel id.
        ServiceFirebase.createNotificationChannel("Process Notification");
        tick();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().post(new StreamStateEvent(false));
        handler.removeCallbacks(pingRunnable);
        ServiceFirebase.cancelNotification(200);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started && Objects.equals(intent.getAction(), "app.obralix.webcam.service.start")) {
            started = true;
            EventBus.getDefault().post(new StreamStateEvent(true));
            Intent notificationIntent = new Intent(this, ServiceAlive.class).setAction("app.obralix.webcam.service.stop");
            PendingIntent contentIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_logo);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Process Notification");
            notificationBuilder.setContentTitle("EyesPie");
            notificationBuilder.setTicker("EyesPie");
            notificationBuilder.setContentText("CCTV Mode ON. Ready To Connect");
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_name);
            notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false));
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSound(null);
            notificationBuilder.setColor(ResourcesCompat.getColor(App.appContext.getResources(), R.color.colorPrimaryLighter, null));
            notificationBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", contentIntent);
            startForeground(200, notificationBuilder.build());
        } else if (started && Objects.equals(intent.getAction(), "app.obralix.webcam.service.stop")) {
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

}
