package com.jaldarel.mahamrityunjayamantra;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Weekly alarms that start the mantra: one per day of the week, at the stored alarm time.
 * {@code day} is a {@link Calendar} day of week (SUNDAY = 1 ... SATURDAY = 7).
 */
public class AlarmController {

    public static void setRepeating(Context context, int day) {
        Calendar trigger = Calendar.getInstance();
        trigger.add(Calendar.DAY_OF_MONTH, (day - trigger.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        trigger.set(Calendar.HOUR_OF_DAY, CommonFunctions.getPreference(context, SettingsActivity.ALARM_TIME_HOUR, 6));
        trigger.set(Calendar.MINUTE, CommonFunctions.getPreference(context, SettingsActivity.ALARM_TIME_MINUTE, 0));
        trigger.set(Calendar.SECOND, 0);
        trigger.set(Calendar.MILLISECOND, 0);
        // That day's time has passed (today, earlier): the alarm starts next week.
        if (trigger.getTimeInMillis() <= System.currentTimeMillis()) {
            trigger.add(Calendar.WEEK_OF_YEAR, 1);
        }
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, trigger.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, pendingIntent(context, day));
    }

    public static void cancel(Context context, int day) {
        alarmManager(context).cancel(pendingIntent(context, day));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** One PendingIntent per day (the day is its request code), starting MainActivity to play. */
    private static PendingIntent pendingIntent(Context context, int day) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("alarm", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, day, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
