package com.jaldarel.mahamrityunjayamantra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the tests share: the host's media, time passing, permission answers and finding views. */
public class Host {
    /**
     * In place of Robolectric's ViewAnimator, which changes the shown child with no animation: the
     * framework's own, as on a device, that starts the in and out animations (robolectric.properties).
     */
    @Implements(ViewAnimator.class)
    public static class DeviceViewAnimator extends ShadowViewGroup {
    }

    /** Every MediaPlayer made since {@link #media()}, oldest first. */
    public static final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Robolectric's MediaPlayer plays nothing and needs a duration for each source; it does not
     * loop, so the host's sources last an hour, longer than 108 repetitions.
     */
    public static void media() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The newest player of that raw resource. */
    public static MediaPlayer player(int rawId) {
        for (int i = players.size() - 1; i >= 0; i--) {
            if (shadowOf(players.get(i)).getSourceResId() == rawId) return players.get(i);
        }
        return null;
    }

    /**
     * Starts the activity and does the window manager's part, which Robolectric leaves out: tells
     * the window that it shows.
     */
    public static <T extends Activity> T show(ActivityController<T> controller) {
        ShadowChoreographer.setPaused(false);
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ShadowLooper.idleMainLooper();
        // From now on frames run as the clock reaches them, instead of each frame moving it on.
        ShadowChoreographer.setPaused(true);
        return activity;
    }

    /**
     * Lets time pass on the main thread and on the timer threads, then one frame more, so that
     * what a timer thread posted to the main thread behind a pending frame has run.
     */
    public static void idle(long millis) {
        do {
            long step = Math.min(millis, 1000);
            millis -= step;
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper == Looper.getMainLooper() || !looper.getThread().isAlive()) continue;
                try {
                    shadowOf(looper).idle();
                } catch (IllegalStateException e) {
                    // A timer's thread that quit after its last tick, while this waited for it.
                    try {
                        looper.getThread().join(1000);
                    } catch (InterruptedException stop) {
                        throw e;
                    }
                    if (looper.getThread().isAlive()) throw e;
                }
            }
            ShadowLooper.idleMainLooper();
        } while (millis > 0);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Answers the activity's last permission request as a user would. */
    public static void answerPermission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The first view under root of that type, or with that text when text is given. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
