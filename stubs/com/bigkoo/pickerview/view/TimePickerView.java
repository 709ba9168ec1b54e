/*
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView of Android-PickerView, which no registry
 * serves; own code written from its callers. A Dialog with a "取消"/"确定" bar and a plain
 * NumberPicker for each field the type enables, set to the current time. "确定" reports the picked
 * time as a Date to the OnTimeSelectListener (fields not shown keep the current time's values)
 * and closes; "取消" only closes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final boolean dialog;
    private final int submitColor;
    private final int cancelColor;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, boolean dialog,
                          int submitColor, int cancelColor) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.dialog = dialog;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
    }

    public void show() {
        show(null);
    }

    /**
     * v is handed back to the listener with the picked time.
     */
    public void show(final View v) {
        // Each call builds a new dialog whose pickers start at the current time, so an earlier
        // pick is not kept, unlike the library, whose built picker keeps its wheels between shows.
        final Calendar now = Calendar.getInstance();
        final NumberPicker[] pickers = new NumberPicker[6];
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            pickers[i] = new NumberPicker(context);
            if (i < type.length && type[i]) {
                row.addView(pickers[i]);
                TextView label = new TextView(context);
                label.setText(LABELS[i]);
                label.setTextColor(Color.parseColor("#333333"));
                label.setPadding(4, 0, 12, 0);
                row.addView(label);
            }
        }
        // The year range is fixed at 1900 to 2100 here, and the builder offers no setRangDate or
        // setDate as the library does, so a caller can neither narrow the range nor preset the
        // shown date.
        range(pickers[0], 1900, 2100, now.get(Calendar.YEAR));
        range(pickers[1], 1, 12, now.get(Calendar.MONTH) + 1);
        range(pickers[2], 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        range(pickers[3], 0, 23, now.get(Calendar.HOUR_OF_DAY));
        range(pickers[4], 0, 59, now.get(Calendar.MINUTE));
        range(pickers[5], 0, 59, now.get(Calendar.SECOND));
        // the last day follows the picked year and month
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
                pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        pickers[0].setOnValueChangedListener(monthChange);
        pickers[1].setOnValueChangedListener(monthChange);

        final Dialog window = new Dialog(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setPadding(30, 20, 30, 20);
        TextView cancel = button("取消", cancelColor);
        TextView submit = button("确定", submitColor);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                for (int i = 0; i < 6; i++) {
                    picked.set(FIELDS[i], i == 1 ? pickers[i].getValue() - 1 : pickers[i].getValue());
                }
                window.dismiss();
                listener.onTimeSelect(picked.getTime(), v);
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(row);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(root);
        window.show();
        if (!dialog && window.getWindow() != null) {
            window.getWindow().setGravity(Gravity.BOTTOM);
            window.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static void range(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    private TextView button(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        return button;
    }
}
