/*
 * Schedules, cancels and handles workout reminder alarms. setAlarm parses a reminder's "HH:mm"
 * time. When repeat is 0 it registers one wake-up alarm under request code id*10. Otherwise it
 * registers one weekly repeating alarm per set bit of repeat, under request code id*10+bit.
 * cancelAlarm rebuilds those same request codes to cancel them, and getBit decodes the bits for
 * both. When an alarm fires, onReceive posts a notification under a short wake lock and, for
 * one-time alarms only, starts ReminderService with the reminder id.
 */
package com.talnotec.increase.height.heightincrease.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.talnotec.increase.height.heightincrease.MainActivity;
import com.talnotec.increase.height.heightincrease.model.ReminderItem;
import com.talnotec.increase.height.heightincrease.service.ReminderService;
import com.obroro.heightincrease.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Used both to create the channel and to build the notification, so reminder notifications
     * land in the "Reminder" channel on Android O and above.
     */
    public static final String NOTIFICATION_CHANNEL_ID_REMINDER ="com.talnotec.increase.height.heightincrease.reminder";
    /**
     * Extra key holding true for non-repeating alarms; onReceive starts ReminderService only when
     * it is true.
     */
    public static final String ONE_TIME = "ONE_TIME";
    public static final String ON_TIME = "ON_TIME";
    /**
     * Extra key carrying the reminder id on to ReminderService.
     */
    public static final String ID_ONE_TIME   = "ID_ONE_TIME";





    /**
     * Rebuilds the request codes that setAlarm used. Extras are not part of PendingIntent
     * matching, so a bare Intent still matches the scheduled one. Example: id 3 with repeat 5
     * cancels code 30, then codes 30 and 32 for bits 0 and 2.
     */
    public static void cancelAlarm(Context context, ReminderItem reminderItem) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            // Always cancels the one-time code id*10, whatever the repeat mask.
            alarmManager.cancel(PendingIntent.getBroadcast(context,reminderItem.id*10,new Intent(context, AlarmReceiver.class),0));
            if(reminderItem.repeat>0)
            {
                for (int i=0;i<7;i++)
                {
                    if(getBit(reminderItem.repeat,i)==1)
                    {
                        alarmManager.cancel(PendingIntent.getBroadcast(context,reminderItem.id*10+i,new Intent(context, AlarmReceiver.class),0));
                    }
                }
            }
        }
    }






    /**
     * Setting again for the same reminder replaces any alarm whose request code matches, because
     * AlarmManager replaces an alarm set with an equal PendingIntent. Alarms under codes that are
     * no longer used stay until cancelAlarm removes them.
     */
    public static void setAlarm(Context context,ReminderItem reminderItem) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Only the hour and minute of the parsed value are used; the target date comes from
            // the current Calendar.
            Date dateTime = sdf.parse(reminderItem.time);
            if(reminderItem.repeat==0)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHours());
                calendar.set(Calendar.MINUTE, dateTime.getMinutes());
                calendar.set(Calendar.SECOND, 0);
                // A time already past today moves to tomorrow. Example: at 18:00 a "07:30"
                // reminder fires tomorrow at 07:30.
                if(calendar.getTimeInMillis()<Calendar.getInstance().getTimeInMillis())
                    calendar.add(Calendar.DATE, 1);
                Intent myIntent = new Intent(context, AlarmReceiver.class);
                myIntent.putExtra(ONE_TIME, true);
                myIntent.putExtra(ID_ONE_TIME,reminderItem.id);

                // Request code id*10 leaves room for up to seven weekday codes per reminder, id*10
                // to id*10+6, so reminders with different ids never share a code.
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,reminderItem.id*10, myIntent, 0);
                if (alarmManager != null) {
                    alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            }
            else
            {
                for (int j=0;j<7;j++)
                {
                    // i is the Calendar DAY_OF_WEEK value (SUNDAY is 1, SATURDAY is 7), so mask
                    // bit 0 maps to Sunday.
                    int i = j+1;
                    if(getBit(reminderItem.repeat,j)==1)
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHours());
                        calendar.set(Calendar.MINUTE, dateTime.getMinutes());
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.DAY_OF_WEEK, i);
                        // Setting DAY_OF_WEEK stays within the current week, so a past day or time
                        // moves one week ahead. Example: on Wednesday at 10:00, bit 1 (Monday) at
                        // 08:00 first fires next Monday.
                        if(calendar.getTimeInMillis()<Calendar.getInstance().getTimeInMillis())
                        {
                            calendar.add(Calendar.DATE, 7);
                        }

                        Intent myIntent = new Intent(context, AlarmReceiver.class);
                        myIntent.putExtra(ONE_TIME, false);
                        myIntent.putExtra(ID_ONE_TIME,reminderItem.id);

                        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,reminderItem.id*10+j, myIntent, 0);
                        if (alarmManager != null) {
                            // 604800000 ms is 7 × 24 × 3600 × 1000, one week between repeats.
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 604800000L, pendingIntent);
                        }
                    }

                }

            }
        } catch (ParseException e) {
            // A malformed time schedules nothing at all.
            e.printStackTrace();
        }



    }

    // Bit i of the repeat mask marks day i+1 of the week
    public static int getBit(int repeat, int i) {
        // Returns 0 or 1. Example: repeat 5 (binary 101) gives 1 for i = 0 and i = 2, and 0 for i
        // = 1.
        return (repeat >> i) & 1;
    }


    /**
     * Fired by every alarm that setAlarm registers; the extras tell one-time alarms from repeating
     * ones.
     */
    @Override
    public void onReceive(Context context,Intent intent) {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        }
        if (wakeLock != null) {
            // The 1000 ms timeout lets the lock lapse on its own even if the release below is
            // never reached.
            wakeLock.acquire(1000L);
        }
        // Every alarm, one-time or repeating, posts the same notification.
        showNotification(context,"");
        Bundle extras = intent.getExtras();
        if(extras!=null) {
            boolean isOneTime = extras.getBoolean(ONE_TIME);
            if (isOneTime) {
                // From Android O, a background start must use startForegroundService. The service
                // then has to call startForeground soon, which ReminderService does in onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent serviceIntent = new Intent(context, ReminderService.class);
                    serviceIntent.putExtra(ID_ONE_TIME, extras.getInt(ID_ONE_TIME));
                    context.startForegroundService(serviceIntent);

                } else
                {
                    Intent serviceIntent = new Intent(context, ReminderService.class);
                    serviceIntent.putExtra(ID_ONE_TIME, extras.getInt(ID_ONE_TIME));
                    context.startService(serviceIntent);
                }
            }
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
    }


    public void showNotification(Context context, String message) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NOTIFICATION_CHANNEL_ID_REMINDER;
            String channelName = "Reminder";
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel that already exists leaves it in place, so calling this on every
            // alarm is harmless.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }


        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,mainIntent,0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID_REMINDER);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) mBuilder.setPriority(3);
        mBuilder.setSmallIcon(R.drawable.ic_workout)
                .setContentTitle("Time to Workout!")
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The fixed id 1 makes each reminder replace the previous notification rather than
            // stack.
            mNotificationManager.notify(1, mBuilder.build());
        }
    }
}
