/*
 * Sets up a daily reminder from a 24-hour time picker that opens at the current time. When a time
 * is picked, the reminder is stored in "workout.db", its alarm is set through AlarmReceiver, and
 * the reminder flag is turned on in MyDB.
 */
package com.talnotec.increase.height.heightincrease.customui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.model.ReminderItem;
import com.talnotec.increase.height.heightincrease.receiver.AlarmReceiver;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import java.util.Calendar;
import java.util.Locale;

/**
 * Offers a daily workout reminder. The picked time is stored as a reminder for every day (repeat
 * 127) and its alarms are set.
 */
public class SelectReminderEveryDayDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        dialog.setTitle(R.string.txt_reminder_everyday);
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ReminderItem reminderItem = new ReminderItem();
        // Zero-padded to HH:mm, so 7 and 5 become "07:05".
        reminderItem.time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
        reminderItem.repeat = 127;
        reminderItem.active = 1;
        // Stored before the alarm is set, so the item passed to setAlarm carries the id returned
        // by the insert.
        reminderItem.id = Database.newInstance(getActivity(), "workout.db").insertReminder(reminderItem);
        AlarmReceiver.setAlarm(getActivity(), reminderItem);
        new MyDB(getActivity()).setReminder(true);
    }
}
