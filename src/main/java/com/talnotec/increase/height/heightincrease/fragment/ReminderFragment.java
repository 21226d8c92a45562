/*
 * Lists the stored reminders and lets the user add, edit, switch and delete them, keeping the
 * database and the scheduled alarms in step. Tapping the add icon opens a 24-hour time picker. The
 * chosen time becomes a new unsaved reminder (id -1, every day, active) that goes to the
 * repeat-day dialog, and only that dialog's OK button writes it to the database and schedules it.
 * The adapter's rows reuse the same dialog for editing, while their switch and delete icon act on
 * the alarm and the database directly. After each such write the list is reloaded whole from the
 * database through setData.
 */
package com.talnotec.increase.height.heightincrease.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.model.ReminderItem;
import com.talnotec.increase.height.heightincrease.receiver.AlarmReceiver;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReminderFragment extends Fragment {

    ImageView mReminderAdd;
    RecyclerView mReminderRc;
    ReminderAdapter mAdapter;
    Database mDatabase;
    MyDB myDB;
    Context mContext;
    TimePickerDialog timePicker;
    /**
     * Formats the picked time as two-digit 24-hour hours and minutes, so 7:05 in the evening is
     * stored as "19:05".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Short day labels from resources, indexed like the repeat bits. They are filled in
     * onViewCreated before the first setData call, because binding a row reads them.
     */
    String[] weekSimple;
    /**
     * Rebuilt on each initDialog call; only the latest builder is kept here.
     */
    AlertDialog.Builder mRepeatDialog;
    /**
     * Bit mask of repeat days: bit i is checkbox dayRepeats[i] and label weekSimple[i]. 127 sets
     * all seven bits (0b1111111), which means every day.
     */
    int repeat = 127;
    /**
     * Checkbox ids in bit order: cb1 is bit 0 and cb7 is bit 6.
     */
    int[] dayRepeats = {R.id.cb1, R.id.cb2, R.id.cb3, R.id.cb4, R.id.cb5, R.id.cb6, R.id.cb7};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.txt_reminder);
        mDatabase = Database.newInstance(getContext(), "workout.db");
        // Stored here, before onCreateView, because initView builds the layout manager and divider
        // from it and the alarm calls in the listeners use it.
        mContext = getContext();
        myDB=new MyDB(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);

        // initView creates mAdapter and finds mReminderAdd, and onViewCreated uses both next.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weekSimple=mContext.getResources().getStringArray(R.array.week_simple);
        // The picker starts at the clock time when the view is created, in 24-hour mode, and the
        // same dialog is reused on every tap of the add icon.
        timePicker=new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute matter here, since sdf formats nothing else from this
                // calendar.
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);

                ReminderItem reminderItem = new ReminderItem();
                reminderItem.time = sdf.format(mCalendar.getTime());
                reminderItem.repeat = 127;
                reminderItem.active = 1;
                // Id -1 marks an item not yet in the database, so the dialog's OK button inserts
                // it instead of updating.
                reminderItem.id = -1;
                initDialog(reminderItem);

            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),Calendar.getInstance().get(Calendar.MINUTE),true);
        mReminderAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });
        // Initial load of all stored reminders.
        mAdapter.setData(mDatabase.getReminder());
    }

    /**
     * Opens the repeat-day dialog for one reminder. Checkbox changes edit only the field repeat,
     * used as a working copy. OK copies that copy into the item, saves it and schedules it, while
     * Cancel leaves the item unchanged. The item is the caller's own object, so OK changes it in
     * place before the list is reloaded.
     */
    public void initDialog(ReminderItem reminderItem) {
        // Working copy of the mask; for example, a mask of 5 (0b101) starts with cb1 and cb3
        // checked.
        repeat = reminderItem.repeat;
        mRepeatDialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_reminder, null);
        mRepeatDialog.setView(dialogView);
        for (int i = 0; i < dayRepeats.length; ++i) {
            int bit = getBit(repeat, i);
            ((CheckBox) dialogView.findViewById(dayRepeats[i])).setChecked(bit == 1);
            final int finalI = i;
            ((CheckBox) dialogView.findViewById(dayRepeats[i])).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Sets or clears bit finalI. With repeat 5, unchecking cb3 (bit 2) gives 5
                        // & ~4 = 1, and checking it again gives 1 | 4 = 5.
                        repeat = (repeat | ((1) << finalI));
                    } else {
                        repeat = (repeat & ~(1 << finalI));
                    }
                }
            });
        }

        mRepeatDialog.setNegativeButton(android.R.string.cancel, null);
        mRepeatDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    reminderItem.repeat = repeat;
                    if (reminderItem.id == -1) {
                        // Insert returns the new row id, which is kept on the item so later edits
                        // of the same object update that row.
                        reminderItem.id = mDatabase.insertReminder(reminderItem);
                    } else {
                        mDatabase.updateReminder(reminderItem);
                    }

                    // A switched-off reminder keeps its alarm off until it is switched on.
                    if (reminderItem.active == 1) {
                        AlarmReceiver.setAlarm(mContext, reminderItem);
                    }
                    // Reload so the list shows the stored state, including a newly inserted row.
                    mAdapter.setData(mDatabase.getReminder());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRepeatDialog.show();
    }

    private void initView(View view) {
        mReminderAdd = view.findViewById(R.id.img_add_reminder);
        mReminderRc = view.findViewById(R.id.rc_reminder);
        // A one-column grid, which lays the rows out as a vertical list.
        mReminderRc.setLayoutManager(new GridLayoutManager(mContext, 1));
        mAdapter = new ReminderAdapter();
        mReminderRc.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
        mReminderRc.addItemDecoration(itemDecoration);
    }

    /**
     * Returns bit k of n as 0 or 1: getBit(5, 0) is 1 and getBit(5, 1) is 0.
     */
    public int getBit(int n, int k) {
        return (n >> k) & 1;
    }

    /**
     * Adapter over its own copy of the reminder list; each bound row wires its controls to the
     * ReminderItem at that position.
     */
    public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderVH> {

        List<ReminderItem> reminderItemList;

        ReminderAdapter() {
            reminderItemList = new ArrayList<>();
        }

        /**
         * Copies the given items into the adapter's own list and redraws all rows; an empty list
         * clears the view.
         */
        public void setData(List<ReminderItem> reminderItemList) {
            this.reminderItemList.clear();
            this.reminderItemList.addAll(reminderItemList);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ReminderVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReminderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_item_layout, null));
        }

        @Override
        public void onBindViewHolder(@NonNull ReminderVH holder, int position) {
            ReminderItem reminderItem = reminderItemList.get(position);
            holder.mTime.setText(reminderItem.time);
            // Drop the listener of a previous binding so setChecked does not toggle another reminder
            holder.mActiveSw.setOnCheckedChangeListener(null);
            holder.mActiveSw.setChecked(reminderItem.active == 1);

            // Each set bit appends its day label and ", ". Mask 3 shows weekSimple[0] + ", " +
            // weekSimple[1] + ", ", mask 0 shows empty text, and mask 127 is replaced below by the
            // every-day string.
            StringBuilder rpText = new StringBuilder();
            for (int i = 0; i < 7; ++i) {
                int bit = getBit(reminderItem.repeat, i);
                if (bit == 1) {
                    rpText.append(weekSimple[i]).append(", ");
                }
            }
            holder.mDayRepeat.setText(rpText.toString());
            if (reminderItem.repeat == 127) {
                holder.mDayRepeat.setText(getString(R.string.txt_rm_everyday));
            }

            holder.mRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the dialog on the bound item itself, whose id is a stored row id, so
                    // OK updates that row.
                    initDialog(reminderItem);
                }
            });

            holder.mActiveSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The bound item follows the switch, so the repeat dialog stores and schedules
                    // what the switch shows.
                    reminderItem.active = isChecked ? 1 : 0;
                    // The alarm and the stored active flag change together. The list is not
                    // reloaded, because the switch already shows the new state.
                    if (isChecked) {
                        AlarmReceiver.setAlarm(mContext, reminderItem);
                        mDatabase.updateActiveReminder(reminderItem.id, 1);
                    } else {
                        AlarmReceiver.cancelAlarm(mContext, reminderItem);
                        mDatabase.updateActiveReminder(reminderItem.id, 0);
                    }
                }
            });

            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The alarm is cancelled before the row is deleted, using the item still in
                    // hand, and then the list is reloaded without it.
                    AlarmReceiver.cancelAlarm(mContext, reminderItem);
                    mDatabase.deleteReminder(reminderItem.id);
                    mAdapter.setData(mDatabase.getReminder());
                }
            });
        }

        @Override
        public int getItemCount() {
            return reminderItemList.size();
        }

        /**
         * Holds the views of one reminder row, looked up once per created holder.
         */
        public class ReminderVH extends RecyclerView.ViewHolder {
            TextView mTime, mDayRepeat, mRepeat;
            Switch mActiveSw;
            ImageView mDelete;

            ReminderVH(@NonNull View itemView) {
                super(itemView);
                mTime = itemView.findViewById(R.id.txt_reminder_time);
                mDayRepeat = itemView.findViewById(R.id.txt_day_unit);
                mRepeat = itemView.findViewById(R.id.txt_repeat);
                mActiveSw = itemView.findViewById(R.id.sw_active);
                mDelete = itemView.findViewById(R.id.img_delete);
            }
        }
    }
}
