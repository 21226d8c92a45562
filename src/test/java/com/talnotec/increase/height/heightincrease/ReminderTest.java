/*
 * Exercises reminders end to end in Robolectric: ReminderItem rows in workout.db, AlarmReceiver
 * scheduling through AlarmManager, the notification and ReminderService work after an alarm, and
 * BootService rescheduling after a boot broadcast. The repeat field is a bit set of weekdays, and
 * the assertions tie each set bit to one weekly alarm and to one checkbox of the repeat dialog.
 * Tests seed rows with reminder, answer dialogs with ok, read alarms through ShadowAlarmManager
 * and poll with await for services that finish on another thread.
 */
package com.talnotec.increase.height.heightincrease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.model.ReminderItem;
import com.talnotec.increase.height.heightincrease.receiver.AlarmReceiver;
import com.talnotec.increase.height.heightincrease.service.BootService;
import com.talnotec.increase.height.heightincrease.service.ReminderService;
import com.talnotec.increase.height.heightincrease.utils.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reminders, their alarms, the notification and the alarms after a reboot. */
public class ReminderTest extends AppTestBase {

    /**
     * Alarms set through the application context; those an activity sets are read through
     * alarms(context) with that activity.
     */
    private static ShadowAlarmManager alarms() {
        return alarms(app());
    }

    /** The alarms set through that context's AlarmManager. */
    private static ShadowAlarmManager alarms(android.content.Context context) {
        return shadowOf(context.getSystemService(AlarmManager.class));
    }

    /**
     * Reminders are kept in workout.db, apart from the nutrition data in my_workout.db.
     */
    private static Database database() {
        return Database.newInstance(app(), "workout.db");
    }

    /**
     * Inserts a reminder and keeps the returned row id on the item, which the alarm tests pass on
     * in intent extras.
     */
    private static ReminderItem reminder(String time, int repeat, int active) {
        ReminderItem item = new ReminderItem();
        item.time = time;
        item.repeat = repeat;
        item.active = active;
        item.id = database().insertReminder(item);
        return item;
    }

    /**
     * Answers the latest repeat dialog. It sets each listed box, indexed 0 to 6 for cb1 to cb7, to
     * check, leaves the rest as shown, then presses OK and runs the posted work.
     */
    private static void ok(boolean check, int... boxes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] ids = {R.id.cb1, R.id.cb2, R.id.cb3, R.id.cb4, R.id.cb5, R.id.cb6, R.id.cb7};
        for (int box : boxes) {
            ((CheckBox) dialog.findViewById(ids[box])).setChecked(check);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Services handle their intents on a worker thread: waits until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks 20 ms apart, about two seconds, idling the main looper each time so
        // results posted back to it get applied.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Asserts once more, so a condition that never held fails the test instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void remindersAreAddedEditedSwitchedAndDeleted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the reminder tab, then the add button, which shows a time picker.
        main.findViewById(R.id.tab_reminder).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.img_add_reminder).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:30 is picked and the repeat dialog follows; clearing box 0 leaves 126, with bits 1 to
        // 6 set.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ok(false, 0);

        ReminderItem stored = database().getReminder().get(0);
        assertEquals("07:30", stored.time);
        assertEquals(126, stored.repeat);
        // One alarm per set bit gives six, counted through the activity's AlarmManager.
        assertEquals(6, alarms(main).getScheduledAlarms().size());
        RecyclerView list = main.findViewById(R.id.rc_reminder);
        View row = row(list, 0);
        assertEquals("07:30", text(row, R.id.txt_reminder_time));
        // Six weekday names, each followed by a comma and a space.
        assertEquals("周一, 周二, 周三, 周四, 周五, 周六, ", text(row, R.id.txt_day_unit));

        // Checking box 0 again gives 127, all seven bits, which reads as every day and sets seven
        // alarms.
        row.findViewById(R.id.txt_repeat).performClick();
        ok(true, 0);
        assertEquals(127, database().getReminder().get(0).repeat);
        assertEquals("每天", text(row(list, 0), R.id.txt_day_unit));
        assertEquals(7, alarms(main).getScheduledAlarms().size());

        Switch active = row(list, 0).findViewById(R.id.sw_active);
        // Switching off cancels every alarm and stores active 0.
        active.setChecked(false);
        assertEquals(0, alarms(main).getScheduledAlarms().size());
        assertEquals(0, database().getReminder().get(0).active);
        // Editing the repeat of an inactive reminder must neither schedule alarms nor reactivate
        // it.
        row(list, 0).findViewById(R.id.txt_repeat).performClick();
        ok(true);
        assertEquals("a switched-off reminder stays off", 0, alarms(main).getScheduledAlarms().size());
        assertEquals(0, database().getReminder().get(0).active);
        active = row(list, 0).findViewById(R.id.sw_active);
        // Switching back on restores the seven alarms.
        active.setChecked(true);
        assertEquals(7, alarms(main).getScheduledAlarms().size());
        assertEquals(1, database().getReminder().get(0).active);

        // Delete removes the row, the stored reminder and its alarms.
        row(list, 0).findViewById(R.id.img_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(database().getReminder().isEmpty());
        assertEquals(0, alarms(main).getScheduledAlarms().size());
    }

    @Test
    public void anAlarmNotifiesAndAOneTimeReminderTurnsOff() throws Exception {
        // A one-time reminder, repeat 0, still active.
        ReminderItem once = reminder("06:00", 0, 1);
        // The intent as a one-time alarm would deliver it, flagged one-time and carrying the
        // reminder id; onReceive is called directly.
        Intent alarm = new Intent(app(), AlarmReceiver.class).putExtra(AlarmReceiver.ONE_TIME, true).putExtra(AlarmReceiver.ID_ONE_TIME, once.id);
        new AlarmReceiver().onReceive(app(), alarm);

        // One notification is posted, and its content intent opens MainActivity.
        List<Notification> posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Time to Workout!", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // The receiver also starts ReminderService, which is run here and must set the reminder's
        // active flag to 0 on its worker thread.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(ReminderService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ReminderService.class, service).create().startCommand(0, 1);
        await(() -> database().getReminder().get(0).active == 0);
    }

    @Test
    public void afterARebootTheActiveRemindersAreScheduledAgain() throws Exception {
        // Two active reminders, repeat 127 and 3, and one inactive.
        reminder("06:00", 127, 1);
        reminder("21:00", 3, 1);
        reminder("12:00", 127, 0);
        // The boot broadcast only starts BootService; the service is then run by hand.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(BootService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BootService.class, service).create().startCommand(0, 1);
        // Seven alarms for 127 and two for 3 (bits 0 and 1); the inactive reminder adds none.
        await(() -> alarms().getScheduledAlarms().size() == 7 + 2);
    }

    @Test
    public void alarmsFollowTheWeekdayBitsAndCancelByTheirCodes() {
        // Reminder id 4 at midnight with no weekday bits, so a single one-time alarm.
        ReminderItem item = new ReminderItem();
        item.id = 4;
        item.time = "00:00";
        item.repeat = 0;
        AlarmReceiver.setAlarm(app(), item);
        ShadowAlarmManager.ScheduledAlarm once = alarms().getScheduledAlarms().get(0);
        // Today's midnight has passed, so the alarm falls on tomorrow's; comparing whole seconds
        // drops the milliseconds the calendar still carries.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        assertEquals(tomorrow.getTimeInMillis() / 1000, once.getTriggerAtMs() / 1000);
        // With id 4 the one-time alarm uses request code 40, and cancelAlarm then removes it.
        assertEquals(40, shadowOf(once.operation).getRequestCode());
        assertEquals(1, alarms().getScheduledAlarms().size());
        AlarmReceiver.cancelAlarm(app(), item);
        assertEquals(0, alarms().getScheduledAlarms().size());

        // Repeat 5 sets bits 0 and 2, giving two weekly alarms: code 40 on Sunday and code 42 on
        // Tuesday.
        item.repeat = 5;
        AlarmReceiver.setAlarm(app(), item);
        List<ShadowAlarmManager.ScheduledAlarm> weekly = alarms().getScheduledAlarms();
        assertEquals(2, weekly.size());
        for (ShadowAlarmManager.ScheduledAlarm scheduled : weekly) {
            int code = shadowOf(scheduled.operation).getRequestCode();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(scheduled.getTriggerAtMs());
            assertEquals(code == 40 ? Calendar.SUNDAY : Calendar.TUESDAY, at.get(Calendar.DAY_OF_WEEK));
            assertTrue(code == 40 || code == 42);
            // 604,800,000 ms is 7 × 86,400,000, one week between repeats, and each first trigger
            // lies in the future.
            assertEquals(604800000L, scheduled.getIntervalMs());
            assertTrue(scheduled.getTriggerAtMs() > System.currentTimeMillis());
        }
        // Cancelling removes both weekly alarms.
        AlarmReceiver.cancelAlarm(app(), item);
        assertEquals(0, alarms().getScheduledAlarms().size());
    }
}
