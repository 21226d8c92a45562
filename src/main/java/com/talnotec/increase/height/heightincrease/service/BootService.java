/*
 * Re-registers every active reminder's alarms from the stored reminder table, via
 * AlarmReceiver.setAlarm. onCreate runs first and promotes the service to the foreground with an
 * ongoing notification on a minimum-importance channel. onHandleIntent then opens the shared
 * Database, reads all reminders and schedules those marked active.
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
import com.talnotec.increase.height.heightincrease.model.ReminderItem;
import com.talnotec.increase.height.heightincrease.receiver.AlarmReceiver;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.obroro.heightincrease.R;

import java.util.List;

public class BootService extends IntentService {
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER ="com.talnotec.increase.height.heightincrease.service";
    Database mDatabase;



    /**
     * The string passed to super names the IntentService worker thread.
     */
    public BootService() {
        super("BootService");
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
        }

        Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Notification  notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_workout)
                .setContentTitle("Time to Workout!")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(),1,mainIntent,0))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .build();
        // Foreground id 2 is also used by ReminderService; it keeps this work eligible when the
        // service was started with startForegroundService.
        startForeground(2, notification);
    }

    private void setAlarmsFromDatabase(List<ReminderItem> reminderItems) {
        for(ReminderItem reminderItem : reminderItems)
        {
            // Only rows with active equal to 1 are scheduled; inactive rows are skipped and their
            // alarms are not cancelled here.
            if(reminderItem.active==1)
                AlarmReceiver.setAlarm(getBaseContext(),reminderItem);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("HAHA","restart alarm");
        // Returns the process-wide singleton, so the asset copy check runs only when no instance
        // exists yet.
        mDatabase = Database.newInstance(getBaseContext(),"workout.db");
        setAlarmsFromDatabase(mDatabase.getReminder());
        stopService(new Intent(this, BootService.class));

    }



    }
