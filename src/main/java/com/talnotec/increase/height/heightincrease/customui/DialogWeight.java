/*
 * Edits the user's current weight and height in a dialog. Both fields start with the values and
 * units stored in MyDB. Save parses both fields, stores them back, adds a dated row of user data
 * to "workout.db", and then refreshes the BMIFragment and the hosting activity when they are
 * present. If either field does not parse, nothing is saved.
 */
package com.talnotec.increase.height.heightincrease.customui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.fragment.BMIFragment;
import com.talnotec.increase.height.heightincrease.model.UserObject;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Enters weight and height in the current units. OK stores them, records today's row of user data
 * and redraws the activity's BMIFragment and its host.
 */
public class DialogWeight extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MyDB myDB = new MyDB(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_weight, null);
        final EditText weight = view.findViewById(R.id.edt_weight);
        final EditText height = view.findViewById(R.id.edt_height);
        // The hints show the unit strings, so an empty field still tells which unit is expected.
        weight.setHint(myDB.getWeightUnit());
        height.setHint(myDB.getHeightUnit());
        // Locale.US keeps the decimal point a dot, which Float.parseFloat reads back. For example,
        // 65 becomes "65.0".
        weight.setText(String.format(Locale.US, "%.1f", myDB.getCurrentWeight()));
        height.setText(String.format(Locale.US, "%.1f", myDB.getCurrentHeight()));
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.txt_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float newWeight, newHeight;
                        try {
                            newWeight = Float.parseFloat(weight.getText().toString());
                            newHeight = Float.parseFloat(height.getText().toString());
                        } catch (NumberFormatException e) {
                            // An empty or non-numeric field stores nothing, and the dialog still
                            // closes as any AlertDialog button does.
                            return;
                        }
                        myDB.setCurrentWeight(newWeight);
                        myDB.setCurrentHeight(newHeight);
                        UserObject userObject = new UserObject();
                        // Whole days since the epoch in UTC. Millis are truncated, so 86,400,000
                        // ms is day 1.
                        userObject.date = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());
                        // The row is filled through the getters named for kilograms and
                        // centimetres, after the setters above, so it holds the values just
                        // entered.
                        userObject.weight = myDB.getCurrentWeightKG();
                        userObject.height = myDB.getCurrentHeightCm();
                        Database.newInstance(getActivity(), "workout.db").addUserData(userObject);
                        // The fragment is looked up by id in the activity's layout and may be
                        // absent, so a null result is skipped.
                        BMIFragment bmiFragment = (BMIFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.bmi_fragment);
                        if (bmiFragment != null) {
                            bmiFragment.updateColor();
                        }
                        // The host hears of the change only if it implements the BMIFragment
                        // listener.
                        if (getActivity() instanceof BMIFragment.OnBMIFragmentInteractionListener) {
                            ((BMIFragment.OnBMIFragmentInteractionListener) getActivity()).onWeightChange();
                        }
                    }
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .create();
    }
}
