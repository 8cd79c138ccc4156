package com.renlavel.fmd.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;

import com.renlavel.fmd.R;
import com.renlavel.fmd.activities.MainActivity;
import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.model.Notific;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Started by its own alarm. Each run reads the "notific" config once, re-arms the alarm and stops,
 * so runs repeat until the alarm is cancelled.
 */
public class MissYouService extends Service implements ValueEventListener {

    public static final Class ACTIVITY_WILL_OPEN = MainActivity.class;
    public static final int NOTIF_ID = 13134;
    public static final int ALARM_ID = 131313;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the L suffix makes the product a long.
     */
    private static Long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000L;
    private static Long MILLISECS_PER_MINUTE = 60 * 1000L;
    /**
     * Static, so the value from the last config read carries over to later runs in the same
     * process; it starts at 0, and the first run arms its alarm with the fallback delay.
     */
    private static long delay;
    private static final String TAG = "MissYouService";


    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseReference notificRef = FirebaseDatabase.getInstance().getReference("notific");
        // Runs asynchronously, so onDataChange runs after setAlarm below has already used the
        // current delay. Before any config arrived, an alarm at a delay of 0 would restart the
        // service at once, so the fallback is used.
        notificRef.addListenerForSingleValueEvent(this);
        if (delay == 0) onCancelled(null);
        setAlarm();
        // Stopping here is safe because the service holds no state of its own; the listener result
        // still arrives later.
        this.stopSelf();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Notific notific = dataSnapshot.getValue(Notific.class);
        // A positive day count sets the delay, e.g. days = 3 gives 259,200,000 ms. Zero or
        // negative days, or a missing node (null), use the fallback in onCancelled.
        if(notific != null && notific.days > 0){
            delay = notific.days * MILLISECS_PER_DAY;
        }else{
            onCancelled(null);
        }
        if(notific != null && notific.enable) {
            // Notifies only if the app was last opened longer ago than the delay.
            if (Prefs.with(this).getLastLaunchDate() < System.currentTimeMillis() - delay) {
                sendNotification(notific.title, notific.content, notific.ticker);
            }
        }
    }


    public void setAlarm() {

        Intent serviceIntent = new Intent(this, MissYouService.class);
        // The same request code and FLAG_CANCEL_CURRENT replace any earlier PendingIntent, so at
        // most one alarm stays pending.
        PendingIntent pi = PendingIntent.getService(this, ALARM_ID, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);

    }

    public void sendNotification(final String title, final String text, final String tickerText) {
        // Notification
        Intent resultIntent = new Intent(this, ACTIVITY_WILL_OPEN);
        // The parent stack lets Back from the opened activity follow its declared parents.
        PendingIntent resultPendingIntent =
                TaskStackBuilder.create(this)
                        .addParentStack(ACTIVITY_WILL_OPEN)
                        .addNextIntent(resultIntent)
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification noti = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(tickerText)
                .setSmallIcon(R.drawable.music_icon)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .build();

        ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)
        ).notify(NOTIF_ID, noti);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Also called directly with null when days is not positive or no delay is known yet; the
     * argument is never read.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        // fall back to a fixed delay
        delay = MILLISECS_PER_MINUTE*60*8;//8 hours
    }
}
