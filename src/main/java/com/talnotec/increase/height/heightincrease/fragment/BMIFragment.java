/*
 * Shows the user's stored weight and height in their chosen units and feeds them to a BMIView,
 * which supplies the BMI value and body description. updateColor is the one refresh path: it reads
 * every value from a new MyDB, highlights the selected weight and height units, writes underlined
 * weight and height texts, then pushes gender, kilograms and metres into the view before reading
 * its results. Each unit tap writes the new unit to MyDB and calls updateColor again. Weight-unit
 * taps also notify the host activity through OnBMIFragmentInteractionListener, which onAttach
 * requires. Tapping either value or the edit label opens a DialogWeight.
 */
package com.talnotec.increase.height.heightincrease.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnotec.increase.height.heightincrease.customui.BMIView;
import com.talnotec.increase.height.heightincrease.customui.DialogWeight;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

public class BMIFragment extends Fragment implements View.OnClickListener {


    /**
     * Unit selector labels; updateColor gives the selected label the workout colour and the others
     * gray.
     */
    TextView mCm, mInc,mKg, mLbs;
    TextView edtHeight, edtWeight;
    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null while detached;
     * onClick checks it before calling.
     */
    private OnBMIFragmentInteractionListener mListener;
    public interface OnBMIFragmentInteractionListener {
        void onWeightChange();
    }
    /**
     * Replaced with a new instance on every updateColor call; onClick uses whichever instance was
     * made last, so updateColor must have run (onViewCreated does this) before any click is
     * handled.
     */
    MyDB myDB;

    public BMIFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bmi, container, false);
        // initView must bind the views before onViewCreated calls updateColor, which dereferences
        // every view field it touches.
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
    }

    public void updateColor(){
        myDB = new MyDB(getContext());
        if(myDB.isKg()){
            mKg.setBackgroundResource(R.color.colorWorkout);
            mLbs.setBackgroundResource(R.color.Gray);
        }else {
            mKg.setBackgroundResource(R.color.Gray);
            mLbs.setBackgroundResource(R.color.colorWorkout);
        }

        // Height unit codes: 0 highlights the cm label, 1 the ft label, 2 the inc label, matching
        // the codes onClick passes to changeHeightUnit; any other value leaves all three
        // backgrounds as they were.
        switch (myDB.uHeight()){
            case 0:
                mCm.setBackgroundResource(R.color.colorWorkout);
                mInc.setBackgroundResource(R.color.Gray);
                mFt.setBackgroundResource(R.color.Gray);
                break;
            case 1:
                mCm.setBackgroundResource(R.color.Gray);
                mInc.setBackgroundResource(R.color.Gray);
                mFt.setBackgroundResource(R.color.colorWorkout);
                break;
            case 2:
                mCm.setBackgroundResource(R.color.Gray);
                mInc.setBackgroundResource(R.color.colorWorkout);
                mFt.setBackgroundResource(R.color.Gray);
                break;
        }

        // One decimal, then the unit string: 65.25 with a unit "kg" gives "65.3 kg". String.format
        // uses the default locale, so the decimal separator may be a comma.
        String textUnderline = String.format("%.1f %s",myDB.getCurrentWeight(),myDB.getWeightUnit());
        SpannableString content = new SpannableString(textUnderline);
        // The underline covers the whole string, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, textUnderline.length(), 0);
        edtWeight.setText(content);

        textUnderline = String.format("%.1f %s",myDB.getCurrentHeight(),myDB.getHeightUnit());
        content = new SpannableString(textUnderline);
        content.setSpan(new UnderlineSpan(), 0, textUnderline.length(), 0);
        edtHeight.setText(content);

        // The view always gets kilograms and metres, whatever the display units: a stored 175 cm
        // arrives as 1.75. These setters must run before the description and BMI value are read
        // below.
        bmiView.setGender(myDB.getGender());
        bmiView.setWeight(myDB.getCurrentWeightKG());
        bmiView.setHeight(myDB.getCurrentHeightCm()/100f);

        mBmiStatus.setText(bmiView.getBodyDescription());
        mBmiCal.setText(String.format("BMI: %.1f (千克/厘米)",bmiView.getBmiValue()));
    }

    BMIView bmiView;
    TextView mFt;
    DialogWeight mDialogWeight;
    TextView mBmiStatus, mBmiCal;

    /**
     * Binds the views and routes taps on the three height labels, both weight labels, both value
     * texts and the edit label to onClick.
     */
    private void initView(View v){
        mCm = v.findViewById(R.id.txt_cm);
        mInc = v.findViewById(R.id.txt_inc);
        mKg = v.findViewById(R.id.txt_kg);
        mLbs = v.findViewById(R.id.txt_lbs);
        edtHeight = v.findViewById(R.id.edt_height);
        edtWeight = v.findViewById(R.id.edt_weight);
        bmiView = v.findViewById(R.id.bmiView);
        mBmiStatus = v.findViewById(R.id.txt_status_bmi);
        mBmiCal = v.findViewById(R.id.txt_bmi_cal);

        // CHANGE EVENTS
        mFt = v.findViewById(R.id.txt_ft);
        mFt.setOnClickListener(this);
        mInc.setOnClickListener(this);
        mCm.setOnClickListener(this);

        mLbs.setOnClickListener(this);
        mKg.setOnClickListener(this);

        edtHeight.setOnClickListener(this);
        edtWeight.setOnClickListener(this);
        v.findViewById(R.id.txt_edit).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching throw a RuntimeException.
        if (context instanceof OnBMIFragmentInteractionListener) {
            mListener = (OnBMIFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // All three ids open the same dialog, shown under the tag "enter_weight".
            case R.id.edt_height: case R.id.edt_weight: case R.id.txt_edit:
                mDialogWeight = new DialogWeight();
                mDialogWeight.show(getActivity().getSupportFragmentManager(),"enter_weight");
                break;
            case R.id.txt_cm:
                // These codes match the uHeight switch in updateColor: 0 cm, 2 inc, 1 ft.
                myDB.changeHeightUnit(0);
                updateColor();
                break;
            case R.id.txt_inc:
                myDB.changeHeightUnit(2);
                updateColor();
                break;
            case R.id.txt_ft:
                myDB.changeHeightUnit(1);
                updateColor();
                break;
            case R.id.txt_kg:
                myDB.changeKgUnit(true);
                // Weight-unit changes notify the host before refreshing; height-unit changes do
                // not notify it.
                if(mListener != null) mListener.onWeightChange();
                updateColor();
                break;
            case R.id.txt_lbs:
                myDB.changeKgUnit(false);
                if(mListener != null) mListener.onWeightChange();
                updateColor();
                break;
        }
    }
}
