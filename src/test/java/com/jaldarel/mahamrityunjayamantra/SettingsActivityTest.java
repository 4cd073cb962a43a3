/*
 * Robolectric tests that drive SettingsActivity through clicks on its views, its dialogs and its
 * permission prompts. Each test then checks what the clicks left behind: stored preferences,
 * alarms held by the shadow AlarmManager, intents started, toasts, the snackbar text and the
 * system ringtone setting. Most tests call open() first, which builds a fresh activity into the
 * shared activity field that the view and intent helpers read; the last test calls AlarmController
 * directly and never opens one. The dialog helpers act on the latest dialog shown, so they must
 * follow the click that opens it. DeviceMediaStore is registered as the media provider so the
 * ringtone test can read what the app inserts.
 */
package com.jaldarel.mahamrityunjayamantra;

import static com.jaldarel.mahamrityunjayamantra.Host.answerPermission;
import static com.jaldarel.mahamrityunjayamantra.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The application context; preferences, alarms and system settings are read through it, apart
     * from any activity instance.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); view, text and started read it, so they only work after open() has run.
     */
    private SettingsActivity activity;

    private void open() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // clicks reach their listeners.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View dialog() {
        // ShadowDialog.getLatestDialog() gives the most recently shown dialog, so press and tap
        // reach whichever dialog the last click opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void press(String button) {
        find(dialog(), Button.class, button).performClick();
    }

    /** Taps these rows of the dialog's list. */
    private ListView tap(int... rows) {
        // With no rows the list is only returned, which tests use to read the checked position or
        // count before changing anything; performItemClick passes each row as both position and
        // id, so on a multi-choice list the row is flipped and on a single-choice list it becomes
        // the checked one.
        ListView list = find(dialog(), ListView.class, null);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        return list;
    }

    private List<ScheduledAlarm> alarms() {
        // Alarms the shadow AlarmManager still holds, so a cancel by the app removes entries from
        // this list.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls in one test
        // see the started intents in the order they were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backCloses() {
        open();
        view(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choiceDialogsOpenOnTheStoredIndexAndStoreTheChosenOne() {
        open();
        // Each row is {view that opens the dialog, index the dialog must open on, index to pick},
        // and keys[i] pairs with rows[i]; e.g. the transition-effects dialog opens on 0, row 5 is
        // tapped and IMAGE_TRANSITION_EFFECT must then read 5.
        int[][] rows = {{R.id.rlTransitionEffects, 0, 5}, {R.id.rlSwithcImages, 1, 3}, {R.id.tvMantraVisualEffects, 0, 2}};
        String[] keys = {SettingsActivity.IMAGE_TRANSITION_EFFECT, SettingsActivity.IMAGE_SWITCHING_TIME,
                SettingsActivity.MANTRA_VISUALIZATION};
        for (int i = 0; i < rows.length; i++) {
            view(rows[i][0]).performClick();
            assertEquals(rows[i][1], tap().getCheckedItemPosition());
            tap(rows[i][2]);
            press("OK");
            // The fallback -1 lies outside every list, so a key left unwritten fails here rather
            // than matching.
            assertEquals(rows[i][2], CommonFunctions.getPreference(context, keys[i], -1));
        }
    }

    @Test
    public void visualizationToggleAsksRecordAudioThenShowsEffects() {
        open();
        // The first click asks for RECORD_AUDIO; denying it must give a toast and leave the
        // effects row hidden.
        view(R.id.tbShowmantraVisualization).performClick();
        answerPermission(activity, false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You didn't granted"));
        assertEquals(View.GONE, view(R.id.rlMantraVisualEffects).getVisibility());
        // After two more clicks the latest request must again be for RECORD_AUDIO; granting it
        // stores the toggle as on and shows the effects row.
        view(R.id.tbShowmantraVisualization).performClick();
        view(R.id.tbShowmantraVisualization).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(activity, true);
        assertTrue(CommonFunctions.getPreference(context, SettingsActivity.SHOW_MANTRA_VISUALIZATION, false));
        assertEquals(View.VISIBLE, view(R.id.rlMantraVisualEffects).getVisibility());
    }

    @Test
    public void mantraToggleStoresTheChoice() {
        open();
        view(R.id.tbShowMantra).performClick();
        // The fallback true would make this fail if nothing were stored, so it holds only when the
        // click wrote false, meaning the toggle starts on.
        assertFalse(CommonFunctions.getPreference(context, SettingsActivity.SHOW_MANTRA, true));
    }

    @Test
    public void alarmToggleSchedulesEveryStoredDayAndCancelsThem() {
        open();
        view(R.id.tbSetAlarm).performClick();
        assertEquals(View.VISIBLE, view(R.id.rlSetAlarm).getVisibility());
        // Collects the weekday of each alarm; seven distinct values prove one alarm per day rather
        // than several on the same day.
        java.util.Set<Integer> days = new java.util.HashSet<>();
        for (ScheduledAlarm alarm : alarms()) {
            // Each first trigger lies no more than one week ahead, the same span as the repeat
            // interval of 7 * INTERVAL_DAY = 604,800,000 ms.
            assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 7 * AlarmManager.INTERVAL_DAY);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            days.add(at.get(Calendar.DAY_OF_WEEK));
            // 6:00 is the time the alarms carry before any is picked, the same hour the time
            // picker opens on in the next test.
            assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        assertEquals(7, days.size());
        // Turning the toggle off must hide the alarm row and cancel every alarm.
        view(R.id.tbSetAlarm).performClick();
        assertEquals(View.GONE, view(R.id.rlSetAlarm).getVisibility());
        assertEquals(0, alarms().size());
    }

    @Test
    public void pickedTimeMovesTheAlarms() {
        open();
        view(R.id.tbSetAlarm).performClick();
        view(R.id.btnTimePicker).performClick();
        TimePicker picker = find(dialog(), TimePicker.class, null);
        assertEquals(6, (int) picker.getCurrentHour());
        // 19:45 is stored as hour 19, all seven alarms move to it, and the label shows the 12-hour
        // form; the regex allows any separator between 7:45 and PM.
        picker.setCurrentHour(19);
        picker.setCurrentMinute(45);
        press("OK");
        assertEquals(19, CommonFunctions.getPreference(context, SettingsActivity.ALARM_TIME_HOUR, 0));
        assertEquals(7, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertTrue(text(R.id.tvTime).matches("7:45.*PM"));
    }

    @Test
    public void tickedDaysMoveTheAlarmsAndNoDayBreaksNothing() {
        open();
        view(R.id.tbSetAlarm).performClick();
        view(R.id.btnDays).performClick();
        // All seven days start ticked; unticking rows 1, 3, 4, 5 and 6 leaves rows 0 and 2, shown
        // as Sun and Tue, so two alarms remain.
        assertEquals(7, tap().getCheckedItemCount());
        tap(1, 3, 4, 5, 6);
        press("OK");
        assertEquals("Sun, Tue.", text(R.id.tvDays));
        assertEquals(2, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).getTriggerAtMs());
        // The order of the two alarms in the list is not relied on, so either day is accepted.
        assertTrue(at.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || at.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY);

        view(R.id.btnDays).performClick();
        // Unticking the last two days leaves none: a toast, and no alarm may remain.
        tap(0, 2);
        press("OK");
        assertEquals("You have selected nothing.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, alarms().size());
        view(R.id.btnDays).performClick();
        // Reopening shows nothing checked, so the empty choice was stored, not discarded.
        assertEquals(0, tap().getCheckedItemCount());
        press("CANCEL");
        // With no day stored, confirming a time and flipping the alarm toggle must neither fail
        // nor schedule any alarm.
        view(R.id.btnTimePicker).performClick();
        press("OK");
        view(R.id.tbSetAlarm).performClick();
        assertEquals(0, alarms().size());
    }

    /** The device's media store as this app sees it; Robolectric's fake is stricter than a device. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Holds the values of the latest insert; it is static and so shared across tests, but each
         * check reads it after an insert in the same test.
         */
        static ContentValues inserted;

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Id 1 is appended to the given URI, so the ringtone the app stores must end in
            // /audio/media/1.
            return ContentUris.withAppendedId(uri, 1);
        }

        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void ringtoneToggleSetsTheMantraThenRestoresThePrevious() {
        // Registered under MediaStore.AUTHORITY before the activity opens, so the app's
        // media-store insert reaches DeviceMediaStore.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        open();
        // null: a silent device, with no ringtone.
        for (String previous : new String[]{"content://media/internal/audio/media/7", null}) {
            // The previous ringtone is written before each click so the second click can be
            // checked to restore exactly it.
            Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, previous);
            view(R.id.tbSetRingtone).performClick();
            answerPermission(activity, true);
            // The app's copy of the raw mmm resource must be whole: its file length equals the raw
            // resource's length.
            File copy = new File(Environment.getExternalStorageDirectory(), "media/ringtone/mmm.mp3");
            assertEquals(context.getResources().openRawResourceFd(R.raw.mmm).getLength(), copy.length());
            assertEquals(copy.getPath(), DeviceMediaStore.inserted.getAsString(MediaStore.MediaColumns.DATA));
            assertTrue(DeviceMediaStore.inserted.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
            String ringtone = Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE);
            // Either media volume is accepted; only the id 1 returned by DeviceMediaStore is
            // fixed.
            assertTrue(ringtone.matches("content://media/.*/audio/media/1"));
            assertTrue(text(R.id.main_sn).startsWith("Maha Mrityunjaya Rigntone set"));

            view(R.id.tbSetRingtone).performClick();
            // The second click must restore the earlier value exactly, including null for the
            // silent case.
            assertEquals(previous, Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));
            assertTrue(text(R.id.main_sn).startsWith("Previous Rigntone set"));
        }
    }

    @Test
    public void shareRateOtherAppsAndPolicyOpenTheirPages() {
        open();
        view(R.id.rlShareApp).performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the started
        // intent's EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Experience the power"));

        view(R.id.rlRateApp).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), started().getDataString());

        view(R.id.rlOtherApps).performClick();
        assertEquals(context.getString(R.string.jdev_apps), started().getDataString());

        view(R.id.rlPPolicy).performClick();
        // The started intent is fed to a real WebviewActivity to check that the page it loads is
        // the privacy_policy URL.
        WebviewActivity policy = Robolectric.buildActivity(WebviewActivity.class, started()).setup().get();
        WebView page = policy.findViewById(R.id.webview);
        assertEquals(context.getString(R.string.privacy_policy), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withoutStoreOrMailAppsTheWebPageAndSnackbarStandIn() {
        open();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + context.getPackageName()));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        view(R.id.rlRateApp).performClick();
        assertEquals(web.getData(), started().getData());

        // Nothing is registered for the mail intent, so the feedback click must show the snackbar
        // instead of starting anything.
        view(R.id.rlFeedback).performClick();
        assertEquals(View.VISIBLE, view(R.id.main_sn).getVisibility());
        assertTrue(text(R.id.main_sn).startsWith("There are no email clients installed."));
    }

    @Test
    public void feedbackOpensAMailChooser() {
        open();
        view(R.id.rlFeedback).performClick();
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a message/rfc822 intent whose first EXTRA_EMAIL entry is the feedback
        // address.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@mantra-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void firedAlarmStartsTheMantra() {
        open();
        view(R.id.tbSetAlarm).performClick();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // fireAlarm sends the alarm's PendingIntent; the activity it starts is read from the
        // application's shadow rather than the settings activity's.
        shadowOf(manager).fireAlarm(alarms().get(0));
        Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fired.getComponent().getClassName());
        assertTrue(fired.hasExtra("alarm"));
    }

    @Test
    public void alarmComesLaterTodayOrNextWeekOnceTheTimeHasPassed() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK);
        // Runs without an activity: setRepeating reads the stored hour and minute and schedules
        // the given weekday.
        CommonFunctions.setPreference(context, SettingsActivity.ALARM_TIME_HOUR, 0);
        CommonFunctions.setPreference(context, SettingsActivity.ALARM_TIME_MINUTE, 0);
        // 0:00 has already passed today, so the alarm goes to the same weekday next week: run on a
        // Wednesday at 10:00, it fires the next Wednesday at 0:00, 6 days 14 hours ahead, inside
        // the (6, 7] day window.
        AlarmController.setRepeating(context, today);
        long passed = alarms().get(0).getTriggerAtMs() - now.getTimeInMillis();
        assertTrue(passed > 6 * AlarmManager.INTERVAL_DAY && passed <= 7 * AlarmManager.INTERVAL_DAY);

        // Cancelling first leaves the new alarm as the only entry, so get(0) is it.
        AlarmController.cancel(context, today);
        CommonFunctions.setPreference(context, SettingsActivity.ALARM_TIME_HOUR, 23);
        CommonFunctions.setPreference(context, SettingsActivity.ALARM_TIME_MINUTE, 59);
        // 23:59 is still ahead today, so the alarm fires within one day.
        AlarmController.setRepeating(context, today);
        long later = alarms().get(0).getTriggerAtMs() - now.getTimeInMillis();
        assertTrue(later > 0 && later < AlarmManager.INTERVAL_DAY);
    }
}
