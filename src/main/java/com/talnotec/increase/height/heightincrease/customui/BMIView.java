/*
 * Turns a weight and a height into a BMI and draws it as a four-colour bar over a fixed 15 to 35
 * scale, with a black marker at the value. Each setter stores its value and calls invalidate, so
 * the next onDraw recomputes the BMI from the current fields. band() maps the BMI to the index
 * that COLORS and DESCRIPTIONS share, and getBodyDescription reads through it.
 */
package com.talnotec.increase.height.heightincrease.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the BMI scale in four bands with a marker at the current value. Weight is in kilograms and
 * height in metres.
 */
public class BMIView extends View {
    /**
     * The scale's ends: the bar spans exactly this range, and a BMI outside it puts the marker at
     * the nearer edge.
     */
    private static final float SCALE_MIN = 15f, SCALE_MAX = 35f;
    /** Upper bounds of the underweight, normal and overweight bands; above them is obese. */
    private static final float[] BANDS = {18.5f, 23f, 25f, SCALE_MAX};
    private static final int[] COLORS = {Color.rgb(33, 150, 243), Color.rgb(76, 175, 80), Color.rgb(255, 193, 7), Color.rgb(244, 67, 54)};
    private static final String[] DESCRIPTIONS = {"偏瘦", "正常", "超重", "肥胖"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mGender;
    private float mWeight = 65f, mHeight = 1.75f;

    public BMIView(Context context) {
        super(context);
    }

    public BMIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGender(int gender) {
        mGender = gender;
        invalidate();
    }

    public void setWeight(float weight) {
        mWeight = weight;
        invalidate();
    }

    public void setHeight(float height) {
        mHeight = height;
        invalidate();
    }

    public float getBmiValue() {
        // Weight over height squared. For the defaults, 65 / (1.75 × 1.75) = 65 / 3.0625 ≈ 21.2. A
        // height of zero or below gives 0, which falls in the first band.
        return mHeight > 0 ? mWeight / (mHeight * mHeight) : 0;
    }

    private int band() {
        float bmi = getBmiValue();
        int i = 0;
        // Steps past each bound the BMI reaches, but never past the last index, so any value from
        // 25 up is band 3. For 21.2: it passes 18.5 (i = 1) and stops at 23, giving band 1.
        while (i < BANDS.length - 1 && bmi >= BANDS[i]) {
            i++;
        }
        return i;
    }

    public String getBodyDescription() {
        return DESCRIPTIONS[band()];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), barTop = getHeight() / 3f, barBottom = getHeight() * 2 / 3f;
        float from = SCALE_MIN;
        for (int i = 0; i < BANDS.length; i++) {
            mPaint.setColor(COLORS[i]);
            // Each band starts where the previous one ended, and the first starts at SCALE_MIN.
            canvas.drawRect(x(from, width), barTop, x(BANDS[i], width), barBottom, mPaint);
            from = BANDS[i];
        }
        float marker = x(Math.max(SCALE_MIN, Math.min(SCALE_MAX, getBmiValue())), width);
        mPaint.setColor(Color.BLACK);
        canvas.drawRect(marker - 3, 0, marker + 3, getHeight(), mPaint);
    }

    private float x(float bmi, float width) {
        // Linear map from BMI to pixels. With a width of 400, a BMI of 25 gives (25 - 15) / 20 ×
        // 400 = 200.
        return (bmi - SCALE_MIN) / (SCALE_MAX - SCALE_MIN) * width;
    }
}
