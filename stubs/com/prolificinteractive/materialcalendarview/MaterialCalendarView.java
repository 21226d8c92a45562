/*
 * Small replacement for the material calendar view library (not served by any registry): only the
 * members the app calls. A month grid with a header that pages to the previous and next month; the
 * decorators set the background of the days they pick, the selected day is highlighted, and a page
 * change reports the first day of the new month to the listener.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a plain grid with no swiping or animation and rebuilds every cell on each change. The
 * weekday names and the year-month title are fixed Chinese text. A month change is reported only
 * through the header arrows and the setters. Tapping a day selects nothing, whereas the library
 * selects tapped days.
 */
public class MaterialCalendarView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private final TextView mTitle;
    private final LinearLayout mGrid;
    private LocalDate mMonth = LocalDate.now().withDayOfMonth(1);
    private LocalDate mSelected;
    private OnMonthChangedListener mListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(headerButton("<", -1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTitle = cell("");
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(headerButton(">", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid);
        render();
    }

    private TextView headerButton(String text, final int months) {
        TextView button = cell(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentDate(mMonth.plusMonths(months));
            }
        });
        return button;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        view.setTextColor(Color.BLACK);
        return view;
    }

    public void addDecorator(DayViewDecorator decorator) {
        mDecorators.add(decorator);
        render();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mListener = listener;
    }

    public void setSelectedDate(LocalDate date) {
        mSelected = date;
        render();
    }

    /** Shows the month of the date; a change of month is reported to the listener. */
    public void setCurrentDate(LocalDate date) {
        LocalDate month = date.withDayOfMonth(1);
        boolean changed = !month.equals(mMonth);
        mMonth = month;
        render();
        if (changed && mListener != null) {
            mListener.onMonthChanged(this, CalendarDay.from(mMonth));
        }
    }

    public void goToPrevious() {
        setCurrentDate(mMonth.minusMonths(1));
    }

    public void goToNext() {
        setCurrentDate(mMonth.plusMonths(1));
    }

    private void render() {
        mTitle.setText(mMonth.getYear() + "年" + mMonth.getMonthValue() + "月");
        mGrid.removeAllViews();
        LinearLayout row = weekRow();
        for (String name : WEEK) {
            row.addView(cell(name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        int blank = mMonth.getDayOfWeek().getValue() % 7;
        row = weekRow();
        for (int i = 0; i < blank; i++) {
            row.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (LocalDate day = mMonth; day.getMonthValue() == mMonth.getMonthValue(); day = day.plusDays(1)) {
            if (row.getChildCount() == 7) {
                row = weekRow();
            }
            TextView view = cell(String.valueOf(day.getDayOfMonth()));
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : mDecorators) {
                if (decorator.shouldDecorate(CalendarDay.from(day))) {
                    decorator.decorate(facade);
                }
            }
            if (facade.mBackground != null) {
                view.setBackground(facade.mBackground.getConstantState() != null
                        ? facade.mBackground.getConstantState().newDrawable() : facade.mBackground);
            }
            if (day.equals(mSelected)) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setTextColor(Color.rgb(255, 64, 129));
            }
            row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        while (row.getChildCount() < 7) {
            row.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private LinearLayout weekRow() {
        LinearLayout row = new LinearLayout(getContext());
        mGrid.addView(row);
        return row;
    }
}
