/*
 * Asks the user to rate the app. The positive button marks the app as rated in MyDB and then opens
 * its store page. The negative button only closes the dialog.
 */
package com.talnotec.increase.height.heightincrease.customui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

/**
 * Asks for a rating. Rating now marks the app as rated and opens its store page; later does
 * nothing, so the question comes back.
 */
public class DialogPreRating extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.txt_rate_title)
                .setPositiveButton(R.string.txt_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marked before the store page is opened, so the flag is set even when no
                        // app can open that page.
                        new MyDB(getActivity()).setRated();
                        try {
                            // The market scheme needs an installed store app. Without one, the
                            // exception is caught and the dialog just closes.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.txt_rate_later, null)
                .create();
    }
}
