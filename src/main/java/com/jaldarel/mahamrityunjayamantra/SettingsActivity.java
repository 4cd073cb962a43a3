/*
 * Settings screen that keeps its choices in preferences through CommonFunctions and acts on them
 * when a switch changes. It schedules or cancels AlarmController alarms for each stored weekday
 * index, swaps the device's default ringtone for a bundled audio resource and back, and shows or
 * hides the visualization options. initControls, run once from onCreate, binds every view,
 * attaches listeners and restores each switch from its stored flag. onClick opens list, time and
 * weekday dialogs that share the builder and dialog fields and store the chosen positions. On
 * Android M and later the ringtone and visualization switches first ask for storage or audio
 * permission, and onRequestPermissionsResult finishes the action once it is granted; one Rebound
 * spring, listened to only while resumed, shrinks the pressed time or days button.
 */
package com.jaldarel.mahamrityunjayamantra;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldarel.utils.ToggleButton;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.view.ViewHelper;
import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.SnackBar;
import com.rey.material.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so every view registered with setOnClickListener(this)
 * goes to onClick and is told apart there by its id.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Preference keys used with CommonFunctions. ALARM_DAYS holds comma-separated weekday indexes,
     * 0 for Sunday to 6 for Saturday, in the order of the day dialog. ALARM_DAYS_NAME holds the
     * abbreviated text shown in tvDays.
     */
    public static final String SET_ALARM = "set_alarm";
    public static final String ALARM_TIME_HOUR = "alarm_hour";
    public static final String ALARM_TIME_MINUTE = "alarm_minute";
    public static final String ALARM_DAYS = "alarm_days";
    public static final String ALARM_DAYS_NAME = "alarm_day_names";
    public static final String SET_RINGTONE = "set_ringtone";
    public static final String SHOW_MANTRA = "show_mantra";
    /**
     * Holds a position in the visualization list: 0 Bar, 1 Line, 2 Top Bar.
     */
    public static final String MANTRA_VISUALIZATION = "mantra_visualization";
    public static final String SHOW_MANTRA_VISUALIZATION = "show_mantra_visualization";
    /**
     * Stores the chosen position in the switching-time list, not a number of seconds: index 1 is
     * the "3 Seconds" item, which the dialog preselects by default.
     */
    public static final String IMAGE_SWITCHING_TIME = "image_switching_time";
    /**
     * Holds a position in the transition effects list, 0 being "Default".
     */
    public static final String IMAGE_TRANSITION_EFFECT = "transition_effect";
    private RelativeLayout rlMantraVisualEffects, rlSetAlarm;
    private TextView rlTransitionEffects, rlSwithcImages, tvMantraVisualEffects;
    private TextView rlShareApp, rlRateApp, rlFeedback, rlPPolicy, rlOtherApps;
    private ToggleButton tbShowmantra, tbSetAlarm, tbShowmantraVisualization, tbSetRingtone;
    private android.widget.TextView tvTime, tvDays;
    private Button btnTimePicker, btnDays;
    /**
     * Shared by every dialog opened from onClick. Each case overwrites both, and the button
     * listeners read the fields when clicked, so they act on whichever dialog was built last.
     */
    Dialog dialog = null;
    Dialog.Builder builder = null;
    SnackBar mSnackBar;
    AdView adView;
    /**
     * Request codes that onRequestPermissionsResult uses to tell which switch asked for a
     * permission and which action to finish.
     */
    private static final int MY_PERMISSIONS_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSION_RECORD_AUDIO = 2;

    /**
     * A single spring and listener serve both animated buttons; the listener's target view is
     * switched on every touch.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private Spring mScaleSpring;
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        // Everything that touches views runs after the layout is inflated. mScaleSpring is also
        // created there, and onResume depends on it.
        this.initControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // Added here and removed in onPause, so scale updates run only while the screen is in the
        // foreground.
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    protected void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
        mScaleSpring.removeListener(mSpringListener);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Binds views and listeners, then restores each switch from its stored flag. Listeners are
     * attached before the matching toggleOn call, so any listener the toggle fires finds the
     * stored state already set, and its guards keep it from redoing work.
     */
    private void initControls() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request carries no extra options and is loaded at once.
        adView.loadAd(adRequest);
        com.rey.material.widget.Button btnBack = (com.rey.material.widget.Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before any touch listener below can set its end value.
        mScaleSpring = mSpringSystem.createSpring();
        rlTransitionEffects = (TextView) findViewById(R.id.rlTransitionEffects);
        rlTransitionEffects.setOnClickListener(this);
        rlSwithcImages = (TextView) findViewById(R.id.rlSwithcImages);
        rlSwithcImages.setOnClickListener(this);
        tbShowmantraVisualization = (ToggleButton) findViewById(R.id.tbShowmantraVisualization);
        tbShowmantraVisualization.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Turning on needs RECORD_AUDIO from Android M onward; turning off never asks for
                // a permission.
                if (on) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showMantraVisualization(on);
                    } else {
                        // When the permission is missing, the request is sent and nothing is
                        // stored yet; onRequestPermissionsResult calls
                        // showMantraVisualization(true) only if it is granted.
                        if (checkAndRequestRecordAudioPermissions()) {
                            showMantraVisualization(on);
                        }
                    }
                } else {
                    showMantraVisualization(on);
                }
            }
        });
        rlMantraVisualEffects = (RelativeLayout) findViewById(R.id.rlMantraVisualEffects);
        tvMantraVisualEffects = (TextView) findViewById(R.id.tvMantraVisualEffects);
        tvMantraVisualEffects.setOnClickListener(this);
        // The visualization flag defaults to false when nothing is stored.
        boolean showSetting = CommonFunctions.getPreference(this, SHOW_MANTRA_VISUALIZATION, false);
        if (showSetting) {
            tbShowmantraVisualization.toggleOn();
        }

        tbShowmantra = (ToggleButton) findViewById(R.id.tbShowMantra);
        tbShowmantra.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    CommonFunctions.setPreference(SettingsActivity.this, SHOW_MANTRA, true);
                } else {
                    CommonFunctions.setPreference(SettingsActivity.this, SHOW_MANTRA, false);
                }
            }
        });
        // Unlike the other switches, showing the mantra defaults to true when nothing is stored
        // yet.
        showSetting = CommonFunctions.getPreference(this, SHOW_MANTRA, true);
        if (showSetting) {
            tbShowmantra.toggleOn();
        }


        rlSetAlarm = (RelativeLayout) findViewById(R.id.rlSetAlarm);
        tbSetAlarm = (ToggleButton) findViewById(R.id.tbSetAlarm);
        tbSetAlarm.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Read before either branch because both act on the same stored days. With the
                // default, indexes 0 to 6 are all used; an empty stored string splits into no
                // entries, so no alarm is touched.
                String[] numberStrs = TextUtils.split(CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.ALARM_DAYS, "0,1,2,3,4,5,6"), ",");
                if (on) {
                    rlSetAlarm.setVisibility(View.VISIBLE);
                    // Alarms are scheduled only on a real change from off to on, so turning on a
                    // switch whose flag is already true does not schedule twice. Each index is
                    // passed plus one, so stored "1,3" yields calls for 2 and 4.
                    if (!CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.SET_ALARM, false)) {
                        for (int i = 0; i < numberStrs.length; i++) {
                            AlarmController.setRepeating(SettingsActivity.this, Integer.parseInt(numberStrs[i]) + 1);
                        }
                    }
                    // The flag is written after the loop, so the check above always compares
                    // against the state before this toggle.
                    CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.SET_ALARM, true);
                } else {
                    rlSetAlarm.setVisibility(View.GONE);
                    // The default here is true, so when the flag was never stored the cancel loop
                    // still runs; it is skipped only when the flag already says off.
                    if (CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.SET_ALARM, true)) {
                        for (int i = 0; i < numberStrs.length; i++) {
                            AlarmController.cancel(SettingsActivity.this, Integer.parseInt(numberStrs[i]) + 1);
                        }
                    }
                    CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.SET_ALARM, false);
                }
            }
        });
        // Restores the alarm switch; with the flag true, the guard in the listener keeps the
        // alarms from being scheduled again.
        showSetting = CommonFunctions.getPreference(this, SET_ALARM, false);
        if (showSetting) {
            tbSetAlarm.toggleOn();
        }
        tvTime = (android.widget.TextView) findViewById(R.id.tvTime);
        // This picker is never shown. It only formats the stored time, 6:00 by default, in the
        // device's time style for tvTime.
        TimePickerDialog dlg = new TimePickerDialog(this);
        dlg.hour(CommonFunctions.getPreference(this, ALARM_TIME_HOUR, 6));
        dlg.minute(CommonFunctions.getPreference(this, ALARM_TIME_MINUTE, 0));
        tvTime.setText(dlg.getFormattedTime(SimpleDateFormat.getTimeInstance()));
        tvDays = (android.widget.TextView) findViewById(R.id.tvDays);
        // The default text follows the pattern the day dialog writes: three-letter names joined by
        // commas and ended with a period.
        tvDays.setText(CommonFunctions.getPreference(this, ALARM_DAYS_NAME, "Sun, Mon, Tue, Wed, Thu, Fri, Sat."));

        btnTimePicker = (Button) findViewById(R.id.btnTimePicker);
        btnTimePicker.setOnClickListener(this);
        //animations
        btnTimePicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing sets the target to 1, which the listener maps to half size;
                        // releasing sets it to 0, back to full size.
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(1);
                        break;

                    case MotionEvent.ACTION_UP:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(0);
                        break;
                }
                return false; //so that on click listener will called after this.
            }
        });
        btnDays = (Button) findViewById(R.id.btnDays);
        btnDays.setOnClickListener(this);
        //animations
        btnDays.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Same press animation as the time button with the same spring, so
                        // touching either button retargets it.
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(1);
                        break;

                    case MotionEvent.ACTION_UP:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(0);
                        break;
                }
                return false; //so that on click listener will called after this.
            }
        });
        tbSetRingtone = (ToggleButton) findViewById(R.id.tbSetRingtone);
        tbSetRingtone.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Same pattern as the visualization switch, with storage permissions instead: on M
                // and later a missing permission defers setRingtone(true) to
                // onRequestPermissionsResult.
                if (on) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        setRingtone(on);
                    } else {
                        if (checkAndRequestExternalStoragePermissions()) {
                            setRingtone(on);
                        }
                    }
                } else {
                    setRingtone(on);
                }
            }
        });
        // With the flag already true, setRingtone(true) finds it set and does not copy the
        // ringtone again.
        showSetting = CommonFunctions.getPreference(this, SET_RINGTONE, false);
        if (showSetting) {
            tbSetRingtone.toggleOn();
        }
        //others
        rlShareApp = (TextView) findViewById(R.id.rlShareApp);
        rlShareApp.setOnClickListener(this);
        rlRateApp = (TextView) findViewById(R.id.rlRateApp);
        rlRateApp.setOnClickListener(this);
        rlFeedback = (TextView) findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);
        rlPPolicy = (TextView) findViewById(R.id.rlPPolicy);
        rlPPolicy.setOnClickListener(this);
        rlOtherApps = (TextView) findViewById(R.id.rlOtherApps);
        rlOtherApps.setOnClickListener(this);

        // The snack bar reports the ringtone results and the missing mail client case.
        mSnackBar = (SnackBar) findViewById(R.id.main_sn);
    }

    /**
     * Shows or hides the visualization options row and stores the choice. It is called directly,
     * or from onRequestPermissionsResult once RECORD_AUDIO is granted.
     */
    public void showMantraVisualization(boolean on) {
        if (on) {
            rlMantraVisualEffects.setVisibility(View.VISIBLE);
            CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.SHOW_MANTRA_VISUALIZATION, true);
        } else {
            rlMantraVisualEffects.setVisibility(View.GONE);
            CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.SHOW_MANTRA_VISUALIZATION, false);
        }
    }

    /**
     * Acts only when the stored flag changes. On copies and applies the bundled ringtone only if
     * the flag was false; off restores the saved previous ringtone unless the flag is already
     * false. The flag is written after the call either way, since setRingtone() reports no result.
     */
    public void setRingtone(boolean on) {
        if (on) {
            if (!CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.SET_RINGTONE, false)) {
                setRingtone();
            }
            CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.SET_RINGTONE, true);
        } else {
            // The default of true means a missing flag still triggers a restore.
            if (CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.SET_RINGTONE, true)) {
                setPreviousRingtone();
            }
            CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.SET_RINGTONE, false);
        }
    }

    /**
     * Each dialog case builds a new builder and shows the dialog. Only its OK handler stores or
     * applies the result, while CANCEL just dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTransitionEffects:
                // The list preselects the stored index, 0 by default.
                builder = new SimpleDialog.Builder(R.style.SimpleDialog);

                ((SimpleDialog.Builder) builder)
                        .items(new String[]{"Default", "Accordion", "Background2Foreground", "CubeIn", "DepthPage", "Fade", "FlipHorizontal", "FlipPage", "Foreground2Background", "RotateDown", "RotateUp", "Stack", "Tablet", "ZoomIn", "ZoomOutSlide", "ZoomOut"}, CommonFunctions.getPreference(this, IMAGE_TRANSITION_EFFECT, 0))
                        .title("Transition Effects")
                        .positiveAction("OK")
                        .negativeAction("CANCEL");
                dialog = builder.build(this);
                dialog.positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the selected position, not the name, so reordering the names above
                        // changes what stored values mean.
                        CommonFunctions.setPreference(SettingsActivity.this, IMAGE_TRANSITION_EFFECT, ((SimpleDialog.Builder) builder).getSelectedIndex());
                        dialog.dismiss();
                    }
                });
                dialog.negativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.rlSwithcImages:
                // Same list dialog pattern as the transition effects, for the switching time list.
                builder = new SimpleDialog.Builder(R.style.SimpleDialog);

                ((SimpleDialog.Builder) builder)
                        .items(new String[]{"1 Second", "3 Seconds", "5 Seconds", "10 Seconds"}, CommonFunctions.getPreference(this, IMAGE_SWITCHING_TIME, 1))
                        .title("Switching Time")
                        .positiveAction("OK")
                        .negativeAction("CANCEL");
                dialog = builder.build(this);
                dialog.positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFunctions.setPreference(SettingsActivity.this, IMAGE_SWITCHING_TIME, ((SimpleDialog.Builder) builder).getSelectedIndex());
                        dialog.dismiss();
                    }
                });
                dialog.negativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.tvMantraVisualEffects:
                // Offers the three visualization styles; the index saved on OK is what
                // MANTRA_VISUALIZATION holds.
                builder = new SimpleDialog.Builder(R.style.SimpleDialog);

                ((SimpleDialog.Builder) builder)
                        .items(new String[]{"Bar", "Line", "Top Bar"}, CommonFunctions.getPreference(this, MANTRA_VISUALIZATION, 0))
                        .title("Visualization Effects")
                        .positiveAction("OK")
                        .negativeAction("CANCEL");
                dialog = builder.build(this);
                dialog.positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFunctions.setPreference(SettingsActivity.this, MANTRA_VISUALIZATION, ((SimpleDialog.Builder) builder).getSelectedIndex());
                        dialog.dismiss();
                    }
                });
                dialog.negativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btnTimePicker:
                // Opens on the stored alarm time, 6:00 when none is stored.
                builder = new TimePickerDialog.Builder(R.style.TimePickerDialog, CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.ALARM_TIME_HOUR, 6), CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.ALARM_TIME_MINUTE, 0));
                builder.positiveAction("OK")
                        .negativeAction("CANCEL");
                dialog = builder.build(this);
                dialog.positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every stored day's alarm is cancelled before the new hour and minute are
                        // saved, and the same days are scheduled again afterwards, so the alarms
                        // follow the new time.
                        String[] numberStrs = TextUtils.split(CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.ALARM_DAYS, "0,1,2,3,4,5,6"), ",");
                        for (int i = 0; i < numberStrs.length; i++) {
                            AlarmController.cancel(SettingsActivity.this, Integer.parseInt(numberStrs[i]) + 1);
                        }
                        // This local dialog shadows the field and reads the picked time from the
                        // builder's dialog, the one just shown.
                        TimePickerDialog dialog = (TimePickerDialog) ((TimePickerDialog.Builder) builder).getDialog();
                        CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.ALARM_TIME_HOUR, dialog.getHour());
                        CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.ALARM_TIME_MINUTE, dialog.getMinute());
                        for (int i = 0; i < numberStrs.length; i++) {
                            AlarmController.setRepeating(SettingsActivity.this, Integer.parseInt(numberStrs[i]) + 1);
                        }
                        // Uses the same formatter as initControls, so the label keeps one style.
                        tvTime.setText(dialog.getFormattedTime(SimpleDateFormat.getTimeInstance()));
                        dialog.dismiss();
                    }
                });
                dialog.negativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btnDays:
                // Preselects the stored days. Each stored index is parsed to an int, so ALARM_DAYS
                // must hold only numbers and commas.
                builder = new SimpleDialog.Builder(R.style.SimpleDialog);
                String[] numberStrs = TextUtils.split(CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.ALARM_DAYS, "0,1,2,3,4,5,6"), ",");
                int[] numbers = new int[numberStrs.length];
                for (int i = 0; i < numberStrs.length; i++) {
                    numbers[i] = Integer.parseInt(numberStrs[i]);
                }
                ((SimpleDialog.Builder) builder)
                        .multiChoiceItems(new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}, numbers)
                        .title("Week Days")
                        .positiveAction("OK")
                        .negativeAction("CANCEL");

                dialog = builder.build(this);
                dialog.positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancels using the old stored days before ALARM_DAYS is overwritten,
                        // since afterwards those indexes are gone.
                        String[] numberStrs = TextUtils.split(CommonFunctions.getPreference(SettingsActivity.this, SettingsActivity.ALARM_DAYS, "0,1,2,3,4,5,6"), ",");
                        for (int i = 0; i < numberStrs.length; i++) {
                            AlarmController.cancel(SettingsActivity.this, Integer.parseInt(numberStrs[i]) + 1);
                        }
                        String dayIndexes = "";
                        // Each selected index is appended with a trailing comma and scheduled as
                        // index plus one. Sunday, Tuesday and Friday give "0,2,5," and calls for
                        // 1, 3 and 6.
                        int[] dIndexes = ((SimpleDialog.Builder) builder).getSelectedIndexes();
                        for (int i = 0; i < dIndexes.length; i++) {
                            dayIndexes += dIndexes[i] + ",";
                            AlarmController.setRepeating(SettingsActivity.this, dIndexes[i] + 1);
                        }
                        // Drops the trailing comma, turning "0,2,5," into "0,2,5". With nothing
                        // selected the string stays empty and is stored empty, and it later splits
                        // into no days.
                        if (dayIndexes.length() != 0)
                            dayIndexes = dayIndexes.substring(0, dayIndexes.length() - 1);
                        CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.ALARM_DAYS, dayIndexes);

                        CharSequence[] values = ((SimpleDialog.Builder) builder).getSelectedValues();

                        // When getSelectedValues returns null, the days label and ALARM_DAYS_NAME
                        // keep their old text while ALARM_DAYS has already been cleared.
                        if (values == null) {
                            Toast.makeText(SettingsActivity.this, "You have selected nothing.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Builds the label from the first three letters of each name, with
                            // commas between and a period after the last: Sunday, Tuesday and
                            // Friday become "Sun, Tue, Fri.".
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < values.length; ++i)
                                sb.append(values[i].subSequence(0, 3)).append((i == values.length - 1) ? "." : ", ");
                            tvDays.setText(sb.toString());
                            CommonFunctions.setPreference(SettingsActivity.this, SettingsActivity.ALARM_DAYS_NAME, sb.toString());
                        }
                        dialog.dismiss();
                    }
                });
                dialog.negativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.rlShareApp:
                // Shares a fixed line of text through the system chooser.
                String URL_TO_SHARE = "Experience the power of spirituality with Maha Mrityunjaya Mantra - ";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, URL_TO_SHARE);
                startActivity(Intent.createChooser(intent, "Share"));
                break;
            case R.id.rlRateApp:
                String appPackageName = getPackageName();
                // Tries the store app's market URI first. If no activity handles it, startActivity
                // throws ActivityNotFoundException and the store's web page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.rlFeedback:
                // message/rfc822 asks for apps that handle mail content; the recipient and subject
                // are filled in and the body is empty.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mantra-app.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Maha Mrityunjaya Mantra");
                i.putExtra(Intent.EXTRA_TEXT, "");
                // If starting the chooser throws ActivityNotFoundException, the snack bar reports
                // it instead of the exception escaping.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    mSnackBar.applyStyle(R.style.SnackBarMultiLine).text("There are no email clients installed.").actionText("CLOSE").duration(5000).show();
                }
                break;
            case R.id.rlPPolicy:
                intent = new Intent(this, WebviewActivity.class);
                startActivity(intent);
                break;
            case R.id.rlOtherApps:
                // The target address comes from the jdev_apps string resource.
                Uri uri = Uri.parse(getResources().getString(R.string.jdev_apps));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * Puts back the ringtone saved by setRingtone(). Any exception is only printed, and then the
     * snack bar is not shown.
     */
    private void setPreviousRingtone() {
        try {
            // When no previous ringtone was saved, the fallback is the current default ringtone,
            // so restoring then just sets the ringtone it already has. "null" stands for silent.
            String previous = CommonFunctions.getPreference(SettingsActivity.this, "previous_ringtone", String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE)));
            // The stored text is turned back into a Uri; "null" becomes null, so the default
            // ringtone is set to none.
            Uri oldUri = "null".equals(previous) ? null : Uri.parse(previous);
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, oldUri);
            mSnackBar.applyStyle(R.style.SnackBarMultiLine).text("Previous Rigntone set").actionText("CLOSE").duration(5000).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the bundled raw audio into a media/ringtone folder on external storage, registers the
     * copy in MediaStore as a ringtone and makes it the device default. The previous ringtone is
     * saved first, so it is kept even when a later step returns early.
     */
    private void setRingtone() {
        // Remember the current ringtone, "null" when silent, so it can be restored later.
        CommonFunctions.setPreference(SettingsActivity.this, "previous_ringtone", String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE)));
        // The folder is created if needed before the copy is opened for writing.
        String ringtoneuri = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/ringtone";
        File file1 = new File(ringtoneuri);
        file1.mkdirs();
        final File newSoundFile = new File(ringtoneuri, "mmm.mp3");
        // Addresses the raw resource by its numeric id through the android.resource scheme so the
        // ContentResolver can open it.
        Uri mUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.mmm);
        ContentResolver mCr = getContentResolver();
        AssetFileDescriptor soundFile = null;
        try {
            soundFile = mCr.openAssetFileDescriptor(mUri, "r");
        } catch (FileNotFoundException e) {
            // If the resource cannot be opened, nothing is copied, registered or set.
            return;
        }
        // Try-with-resources closes the descriptor and both streams, so the output file is
        // complete before its length is read below.
        try (AssetFileDescriptor descriptor = soundFile;
             FileInputStream fis = descriptor.createInputStream();
             FileOutputStream fos = new FileOutputStream(newSoundFile)) {
            // Copies 1024 bytes at a time until read returns -1. Each write uses the count
            // actually read, so a short last chunk is not padded.
            byte[] readData = new byte[1024];
            int i = fis.read(readData);

            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
        } catch (IOException io) {
            Log.e("catch exception ", io.getMessage());
            // On a read or write failure the partly written file is left and no media entry is
            // made.
            return;
        }

        // register the copied file as an audio ringtone in the media store
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "Maha Mrityunjaya Mantra");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        // SIZE is taken from the file after the streams have closed.
        values.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true); // set as ringtone
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // remove old ringtone if existing ringtone is there
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
        // Deletes any media row already pointing at this path, so enabling again inserts one fresh
        // row instead of adding duplicates.
        mCr.delete(uri, MediaStore.MediaColumns.DATA + "=\"" + newSoundFile.getAbsolutePath() + "\"", null);

        // insert returns the new row's Uri, which becomes the default ringtone.
        Uri newUri = mCr.insert(uri, values);
        try {
            // A failure here is printed, and the snack bar is skipped.
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            mSnackBar.applyStyle(R.style.SnackBarMultiLine).text("Maha Mrityunjaya Rigntone set").actionText("CLOSE").duration(5000).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when both storage permissions are held. Otherwise it requests the missing
     * ones in one prompt and returns false, leaving the action to onRequestPermissionsResult.
     */
    private boolean checkAndRequestExternalStoragePermissions() {
        int write_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // READ is added before WRITE, so when both are missing READ's answer is the first entry of
        // the results.
        if (read_external_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write_external_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Same check-and-request pattern for RECORD_AUDIO alone.
     */
    private boolean checkAndRequestRecordAudioPermissions() {
        int record_audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (record_audio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSION_RECORD_AUDIO);
            return false;
        }
        return true;
    }

    /**
     * Finishes the action deferred by the permission checks, chosen by request code; other codes
     * are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first grant result is checked, so with both storage permissions requested a
            // granted READ is enough to call setRingtone(true).
            case MY_PERMISSIONS_EXTERNAL_STORAGE: {
                //  If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setRingtone(true);

                } else {
                    // On denial the stored flag stays unchanged, so the action is not applied.
                    Toast.makeText(this, "You didn't granted the required permission. you can disable/enable permission from Application App Info screen.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case MY_PERMISSION_RECORD_AUDIO: {
                // if request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showMantraVisualization(true);

                } else {
                    Toast.makeText(this, "You didn't granted the required permission. you can disable/enable permission from Application App Info screen.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Scales whichever view the touch listeners last set as the spring moves.
     */
    private class ExampleSpringListener extends SimpleSpringListener {
        View view;

        void setView(final View v) {
            // Replaced on every press or release, so one listener serves both buttons.
            this.view = v;
        }

        @Override
        public void onSpringUpdate(Spring spring) {
            // Map the spring's 0 to 1 value to a scale factor between 1 and 0.5.
            double originalSize = 1.0, scaledSize = 0.5;
            // With the spring at 0.4 the scale is 1 + 0.4 × (0.5 − 1) = 0.8; at 1 it reaches 0.5.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, originalSize, scaledSize);
            // Applies the same factor on both axes, so the button shrinks evenly about its pivot.
            ViewHelper.setScaleX(view, mappedValue);
            ViewHelper.setScaleY(view, mappedValue);
        }
    }
}
