/*
 * Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder of Android-PickerView, which no
 * registry serves; own code written from its callers (MyAgeActivity, CourseAddTitleAdapter).
 * Collects the options of a TimePickerView: the fields shown (year, month, day, hour, minute,
 * second; year, month and day unless setType says otherwise), dialog or bottom sheet, and the
 * colours of the confirm and cancel texts.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private boolean dialog;
    private int submitColor = Color.parseColor("#057DFF");
    private int cancelColor = Color.parseColor("#057DFF");

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Six flags: year, month, day, hour, minute, second.
     */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /**
     * true shows the picker as a centred dialog, false (the default) at the bottom of the screen.
     */
    public TimePickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, dialog, submitColor, cancelColor);
    }
}
