/*
 * Asks for consent to the policy in a dialog that can only be closed by its buttons. onCreate
 * fills in the text passed to the constructor and wires the policy link and both buttons to one
 * click handler. Agree and disagree close the dialog and then call the matching listener method.
 * The policy link opens PolicyActivity and leaves the dialog open.
 */
package com.talnotec.increase.height.heightincrease.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.activity.PolicyActivity;

/**
 * Asks for consent to the privacy policy. It shows the given text and a link to the policy, and
 * reports agree or disagree to the listener.
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {
    private final String mContent;
    private OnBtnClickListener mListener;

    public interface OnBtnClickListener {
        void onOkClick();

        void onUnOKClick();
    }

    public AgreementDialog(Context context, String content) {
        super(context);
        mContent = content;
        // Back and outside touches are ignored, so only agree or disagree can close the dialog.
        setCancelable(false);
    }

    /**
     * Optional: without a listener, the buttons just close the dialog.
     */
    public void setOkClick(OnBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        ((TextView) findViewById(R.id.txt_agreement)).setText(mContent);
        findViewById(R.id.txt_policy).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_policy) {
            getContext().startActivity(new Intent(getContext(), PolicyActivity.class));
        } else if (id == R.id.btn_agree) {
            // The dialog is dismissed before the callback, so the listener runs with it already
            // closed.
            dismiss();
            if (mListener != null) {
                mListener.onOkClick();
            }
        } else if (id == R.id.btn_disagree) {
            dismiss();
            if (mListener != null) {
                mListener.onUnOKClick();
            }
        }
    }
}
