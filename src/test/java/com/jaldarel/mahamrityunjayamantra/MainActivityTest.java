package com.jaldarel.mahamrityunjayamantra;

import static com.jaldarel.mahamrityunjayamantra.Host.answerPermission;
import static com.jaldarel.mahamrityunjayamantra.Host.find;
import static com.jaldarel.mahamrityunjayamantra.Host.idle;
import static com.jaldarel.mahamrityunjayamantra.Host.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaldarel.utils.LeafView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.media();
    }

    /** Ends the screen, and with it the timer's thread, which would go on into the next test. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        activity = Host.show(controller);
    }

    private void open() {
        open(new Intent(context, MainActivity.class));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String count() {
        return ((TextView) view(R.id.tvMantraCount)).getText().toString();
    }

    private int backgroundRes(int id) {
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    /** Taps play and allows the phone-state permission that it asks for. */
    private void play() {
        view(R.id.btnPlay).performClick();
        answerPermission(activity, true);
    }

    @Test
    public void opensWithSlideShowMantraAndCounts() {
        open();
        ViewFlipper slider = (ViewFlipper) view(R.id.slider);
        assertEquals(23, slider.getChildCount());
        int first = slider.getDisplayedChild();
        idle(3000);
        assertEquals((first + 1) % 23, slider.getDisplayedChild());
        assertTrue(((TextView) view(R.id.tvMantra)).getText().toString().contains(context.getString(R.string.mantra)));
        assertEquals(View.VISIBLE, view(R.id.tvMantra).getVisibility());
        assertEquals(R.mipmap.repeat_counts_select, backgroundRes(R.id.tvCount11));
        assertNotNull(view(R.id.adView));
    }

    @Test
    public void playCountsRepetitionsAndStopsByItself() {
        open();
        view(R.id.btnPlay).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(activity, true);
        MediaPlayer mantra = player(R.raw.mmm);
        assertTrue(mantra.isPlaying());
        assertTrue(mantra.isLooping());
        assertEquals(View.VISIBLE, view(R.id.btnPause).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.visualizerView).getVisibility());
        idle(1000);
        assertEquals("1", count());
        idle(20000);
        assertEquals("2", count());
        idle(11 * 20000 - 22000);
        assertTrue(mantra.isPlaying());
        idle(2000);
        assertFalse(mantra.isPlaying());
        assertEquals(View.INVISIBLE, view(R.id.btnPause).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.tvMantraCount).getVisibility());
    }

    @Test
    public void secondTapStopsEverything() {
        open();
        play();
        idle(1000);
        view(R.id.btnPlay).performClick();
        assertFalse(player(R.raw.mmm).isPlaying());
        assertEquals(View.INVISIBLE, view(R.id.visualizerView).getVisibility());
        idle(40000);
        assertEquals(View.INVISIBLE, view(R.id.tvMantraCount).getVisibility());
    }

    @Test
    public void refusedPermissionShowsToastAndPlaysNothing() {
        open();
        view(R.id.btnPlay).performClick();
        answerPermission(activity, false);
        assertNull(player(R.raw.mmm));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You didn't granted the required permission."));
    }

    @Test
    public void pauseStopsAudioAndTimerUntilResumed() {
        open();
        play();
        idle(1000);
        view(R.id.btnPause).performClick();
        assertFalse(player(R.raw.mmm).isPlaying());
        idle(60000);
        assertEquals("1", count());
        view(R.id.btnPause).performClick();
        assertTrue(player(R.raw.mmm).isPlaying());
        idle(20000);
        assertEquals("2", count());
    }

    @Test
    public void chosenRepetitionsAreStoredHighlightedAndPlayed() {
        open();
        view(R.id.btnRepeat).performClick();
        assertEquals(View.VISIBLE, view(R.id.tvCount21).getVisibility());
        view(R.id.tvCount21).performClick();
        assertEquals(R.mipmap.repeat_counts_select, backgroundRes(R.id.tvCount21));
        assertEquals(R.mipmap.repeat_counts, backgroundRes(R.id.tvCount11));
        play();
        idle(21 * 20000 - 1000);
        assertTrue(player(R.raw.mmm).isPlaying());
        idle(2000);
        assertFalse(player(R.raw.mmm).isPlaying());

        controller.pause().stop().destroy();
        open();
        assertEquals(R.mipmap.repeat_counts_select, backgroundRes(R.id.tvCount21));
    }

    @Test
    public void bellsRingAndSwing() {
        open();
        for (int id : new int[]{R.id.ivBell, R.id.ivBell2}) {
            view(id).performClick();
            assertTrue(player(R.raw.bell).isPlaying());
            assertNotNull(view(id).getAnimation());
            Host.players.clear();
        }
    }


    @Test
    public void conchSounds() {
        open();
        view(R.id.ivShankha).performClick();
        assertTrue(player(R.raw.shankhsound).isPlaying());
    }

    @Test
    public void leavesComeAndGo() {
        open();
        LinearLayout container = (LinearLayout) view(R.id.container);
        view(R.id.btnBPatra).performClick();
        assertTrue(container.getChildAt(0) instanceof LeafView);
        view(R.id.btnBPatra).performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void volumeBarSetsMusicVolume() {
        open();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = (SeekBar) view(R.id.SeekBar01);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void phoneCallStopsAndResumesFromThePosition() {
        open();
        play();
        idle(5000);
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        MediaPlayer interrupted = player(R.raw.mmm);
        assertFalse(interrupted.isPlaying());
        idle(30000);
        assertEquals("1", count());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        MediaPlayer resumed = player(R.raw.mmm);
        idle(0);
        assertTrue(resumed != interrupted && resumed.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(interrupted).getState());
        assertEquals(5000, resumed.getCurrentPosition(), 50);
        idle(16000);
        assertEquals("2", count());
    }

    @Test
    public void backAsksBeforeExit() {
        open();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(find(root, TextView.class, "Are you sure you want to exit?"));
        find(root, Button.class, "No").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, Button.class, "Yes").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alarmStartPlaysAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open(new Intent(context, MainActivity.class).putExtra("alarm", true));
        assertTrue(player(R.raw.mmm).isPlaying());
        assertEquals(View.VISIBLE, view(R.id.btnPause).getVisibility());
    }

    @Test
    public void settingsOpenAfterHalfASecond() {
        open();
        view(R.id.btnSettings).performClick();
        idle(400);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        idle(100);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackAppliesStoredSettings() {
        open();
        play();
        int animators = ValueAnimator.getCurrentAnimationsCount();
        controller.pause().stop();
        CommonFunctions.setPreference(context, SettingsActivity.IMAGE_TRANSITION_EFFECT, 5);
        CommonFunctions.setPreference(context, SettingsActivity.IMAGE_SWITCHING_TIME, 0);
        CommonFunctions.setPreference(context, SettingsActivity.SHOW_MANTRA, false);
        CommonFunctions.setPreference(context, SettingsActivity.SHOW_MANTRA_VISUALIZATION, true);
        controller.restart().resume();
        assertEquals(View.INVISIBLE, view(R.id.tvMantra).getVisibility());
        // The hidden mantra's colour sweep has stopped.
        assertEquals(animators - 1, ValueAnimator.getCurrentAnimationsCount());
        assertEquals(View.VISIBLE, view(R.id.visualizerView).getVisibility());
        ViewFlipper slider = (ViewFlipper) view(R.id.slider);
        int shown = slider.getDisplayedChild();
        idle(1000);
        assertEquals((shown + 1) % 23, slider.getDisplayedChild());
        // Fade: the slide change fades the new slide in and the old one out.
        assertTrue(slider.getCurrentView().getAnimation() instanceof AlphaAnimation);
        assertTrue(slider.getChildAt(shown).getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void tunnelDecodingKeepsASilentPlayer() {
        ShadowSystemProperties.override("tunnel.decode", "true");
        open();
        MediaPlayer silent = player(R.raw.silence);
        assertTrue(silent.isPlaying());
        assertTrue(silent.isLooping());
    }
}
