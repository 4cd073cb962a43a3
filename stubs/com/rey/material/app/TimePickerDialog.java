/*
 * Stand-in for the material library's time-picker dialog (not served here): the framework's
 * TimePicker, opened on the given hour and minute, reporting the chosen ones.
 */
package com.rey.material.app;

import android.content.Context;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

public class TimePickerDialog extends Dialog {
    private final TimePicker picker;

    public TimePickerDialog(Context context) {
        this(context, 0);
    }

    public TimePickerDialog(Context context, int style) {
        super(context, style);
        // Uses the framework's TimePicker, where the library draws its own clock-face picker
        // styled by the dialog's style.
        picker = new TimePicker(getContext());
        addContent(picker);
    }

    public TimePickerDialog hour(int hour) {
        picker.setCurrentHour(hour);
        return this;
    }

    public TimePickerDialog minute(int minute) {
        picker.setCurrentMinute(minute);
        return this;
    }

    public int getHour() {
        return picker.getCurrentHour();
    }

    public int getMinute() {
        return picker.getCurrentMinute();
    }

    public String getFormattedTime(DateFormat format) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, getHour());
        time.set(Calendar.MINUTE, getMinute());
        time.set(Calendar.SECOND, 0);
        return format.format(time.getTime());
    }

    public static class Builder extends Dialog.Builder {
        private final int hour;
        private final int minute;

        public Builder(int style, int hour, int minute) {
            super(style);
            this.hour = hour;
            this.minute = minute;
        }

        @Override
        protected Dialog onBuild(Context context) {
            return new TimePickerDialog(context, style).hour(hour).minute(minute);
        }
    }
}
