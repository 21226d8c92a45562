/*
 * Marks a fired one-time reminder inactive. AlarmReceiver starts this service with the reminder
 * id, and onHandleIntent sets that row's active column to 0, so BootService no longer reschedules
 * it. onCreate creates the minimum-importance channel and promotes the service to the foreground,
 * on Android O and above only.
 */
package com.talnotec.increase.height.heightincrease.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.talnotec.increase.height.heightincrease.MainActivity;
import com.talnotec.increase.height.heightincrease.receiver.AlarmReceiver;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.obroro.heightincrease.R;

public class ReminderService  extends IntentService {
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER ="com.talnotec.increase.height.heightincrease.service";


    /**
     * The string passed to super names the IntentService worker thread.
     */
    public ReminderService() {
        super("reminder_change");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER;
            String channelName = "Reminder Info";
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);


        // Still inside the Android O block, so below O the service runs as a plain started
        // service, matching AlarmReceiver's use of startService there.
        Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Notification notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_workout)
                .setContentTitle("Time to Workout!")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(),1,mainIntent,0))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .build();
        startForeground(2, notification);
        }
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        // An IntentService can receive a null intent when it is restarted by the system; nothing
        // is updated then.
        if(intent!=null) {
            // A missing extra yields id 0.
            int id = intent.getIntExtra(AlarmReceiver.ID_ONE_TIME,0);
            Log.d("HAHA","ID = "+id);
            Database mDatabase = Database.newInstance(getBaseContext(),"workout.db");
            // Only the active flag changes; time and repeat stay, so the reminder can be switched
            // back on later.
            mDatabase.updateActiveReminder(id,0);
            stopService(new Intent(this, ReminderService.class));
        }
    }
}
