/*
 * Runs the main chanting screen: a looping mantra track with an audio visualizer, a timer that
 * counts repetitions and ends playback after the chosen number, a rotating image slider, bell and
 * conch sound effects, a volume bar and ads. A tap on play goes through a phone-state permission
 * check into playMantra, which calls startplay to build a new player and link the visualizer, then
 * starts a MantraTimer whose onFinish clicks play again to stop. The button handlers, the
 * call-state listener and the timer share mediaPlayer, mantraTimer, ispause, position and
 * mantraCounter. onResume reapplies the stored preferences and onPause undoes its animations,
 * while onDestroy releases the players, timer, visualizer and call listener.
 */
package com.jaldarel.mahamrityunjayamantra;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldarel.utils.AnimatedColorSpan;
import com.jaldarel.utils.InterstitialAdListener;
import com.jaldarel.utils.LeafView;
import com.jaldarel.utils.Timer;
import com.jaldarel.utils.TunnelPlayerWorkaround;
import com.jaldarel.visualizer.VisualizerView;
import com.jaldarel.visualizer.renderer.BarGraphRenderer;
import com.jaldarel.visualizer.renderer.LineRenderer;
import com.jaldarel.visualizer.renderer.PointRenderer;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.nineoldandroids.animation.FloatEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.util.Property;
import com.nineoldandroids.view.ViewHelper;
import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own slider page-change listener, registered in onCreate, and it implements
 * the slider click interface, though each slide is given a null click listener.
 */
public class MainActivity extends Activity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    // MediaPlayer object
    private MediaPlayer mediaPlayer;
    // remember the position where we paused the song
    private int position;
    /**
     * Request code passed to requestPermissions in checkAndRequestPermissions and matched again in
     * onRequestPermissionsResult; the two must stay equal for a granted request to start playback.
     */
    private static final int MY_PERMISSIONS = 1;

    /** Preference key for the number of mantra repetitions */
    public static final String REPEAT_MANTRA_COUNT = "repeat_mantra_count";

    /** Length of one mantra, in milliseconds. */
    public static final long NOTIFY_INTERVAL = 20000; // 20 Seconds

    /**
     * Replaced with a new MantraTimer on every start in playMantra, then paused, resumed or
     * cancelled by the pause button, the call listener and the stop branch.
     */
    Timer mantraTimer;
    private String path;

    // Main Views
    private TextView tvCount11;
    private TextView tvCount21;
    private TextView tvCount51;
    private TextView tvCount108;
    private TextView tvMantraCount;
    private ImageButton btnPlay;
    private Button btnPause;
    private Button btnRepeat;
    private Button btnSettings;
    private Button btnBPatra;

    private ImageView ivShankha;
    private ImageView ivBell;
    private ImageView ivBell2;

    private TextView tvMantra;
    private VisualizerView mVisualizerView;

    /**
     * True only between a pause tap and the next resume or stop; playMantra reads it so that a
     * paused session is stopped, not restarted.
     */
    private boolean ispause;
    /**
     * Tracks whether the four repeat-count choices are shown, so each tap on the repeat button
     * flips their visibility and the button image.
     */
    private boolean isrepeatopen = false;
    private SliderLayout mDemoSlider;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * One spring system and one spring serve every button with a press effect; the listener is
     * pointed at whichever view was touched last.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    private Spring mScaleSpring;
    /**
     * Silent player from TunnelPlayerWorkaround, made at most once while it stays null and
     * released in cleanUp.
     */
    private MediaPlayer mSilentPlayer;
    /**
     * Kept as a field so onPause can cancel the colour sweep that onResume started.
     */
    private ObjectAnimator objectAnimator;
    /**
     * The same instance must be passed when registering in initControls and when unregistering in
     * onDestroy, so it is final and made once.
     */
    private final callListener mCallListener = new callListener();

    /**
     * Holds at most one LeafView, which the leaf button adds or removes.
     */
    LinearLayout container;
    LeafView leafView;

    // Interstitial ads
    private PublisherInterstitialAd interstitialAd;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initControls runs right after the layout is set because it fills the view fields that
        // every listener below uses.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        initControls();

        // A HashMap does not keep insertion order, so the 23 slides are added in hash order of
        // their keys, not from Shiv_0 to Shiv_22; the keys are used only for this loop.
        HashMap<String, Integer> file_maps = new HashMap<>();

        file_maps.put("Shiv_0", R.mipmap.b0);
        file_maps.put("Shiv_1", R.mipmap.b1);
        file_maps.put("Shiv_2", R.mipmap.b2);
        file_maps.put("Shiv_3", R.mipmap.b3);
        file_maps.put("Shiv_4", R.mipmap.b4);
        file_maps.put("Shiv_5", R.mipmap.b5);
        file_maps.put("Shiv_6", R.mipmap.b6);
        file_maps.put("Shiv_7", R.mipmap.b7);
        file_maps.put("Shiv_8", R.mipmap.b8);
        file_maps.put("Shiv_9", R.mipmap.b9);
        file_maps.put("Shiv_10", R.mipmap.b10);
        file_maps.put("Shiv_11", R.mipmap.b11);
        file_maps.put("Shiv_12", R.mipmap.b12);
        file_maps.put("Shiv_13", R.mipmap.b13);
        file_maps.put("Shiv_14", R.mipmap.b14);
        file_maps.put("Shiv_15", R.mipmap.b15);
        file_maps.put("Shiv_16", R.mipmap.b16);
        file_maps.put("Shiv_17", R.mipmap.b17);
        file_maps.put("Shiv_18", R.mipmap.b18);
        file_maps.put("Shiv_19", R.mipmap.b19);
        file_maps.put("Shiv_20", R.mipmap.b20);
        file_maps.put("Shiv_21", R.mipmap.b21);
        file_maps.put("Shiv_22", R.mipmap.b22);

        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(null);

            mDemoSlider.addSlider(textSliderView);
        }
        // These slider settings are defaults; onResume overwrites the transformer and duration
        // from the stored preferences each time the screen returns.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(3000);
        mDemoSlider.addOnPageChangeListener(this);

        // Both bells share ringBell, which plays the sound and swings the tapped view.
        ivBell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ringBell(v);
            }
        });

        ivBell2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ringBell(v);
            }
        });

        ivShankha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap makes its own player, released by a main-thread Handler 7000 ms later,
                // so overlapping taps can sound together.
                final MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.shankhsound);
                mp.start();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mp != null) {
                            mp.release();
                        }
                    }
                }, 7000);
            }
        });

        btnRepeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the four count choices between invisible and visible, swapping the
                // repeat button image to match.
                if (isrepeatopen) {
                    btnRepeat.setBackgroundResource(R.mipmap.repeat);
                    tvCount11.setVisibility(View.INVISIBLE);
                    tvCount21.setVisibility(View.INVISIBLE);
                    tvCount51.setVisibility(View.INVISIBLE);
                    tvCount108.setVisibility(View.INVISIBLE);
                    isrepeatopen = false;
                } else {
                    btnRepeat.setBackgroundResource(R.mipmap.repeat_select);
                    tvCount11.setVisibility(View.VISIBLE);
                    tvCount21.setVisibility(View.VISIBLE);
                    tvCount51.setVisibility(View.VISIBLE);
                    tvCount108.setVisibility(View.VISIBLE);
                    isrepeatopen = true;
                }

            }
        });
        tvCount11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each count choice clears all four highlights, stores its number and highlights
                // itself; the stored count takes effect the next time playMantra starts a timer,
                // not on a timer already running.
                resetCount();
                CommonFunctions.setPreference(MainActivity.this, REPEAT_MANTRA_COUNT, 11);
                tvCount11.setBackgroundResource(R.mipmap.repeat_counts_select);
            }
        });

        tvCount21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetCount();
                CommonFunctions.setPreference(MainActivity.this, REPEAT_MANTRA_COUNT, 21);
                tvCount21.setBackgroundResource(R.mipmap.repeat_counts_select);
            }
        });
        tvCount51.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetCount();
                CommonFunctions.setPreference(MainActivity.this, REPEAT_MANTRA_COUNT, 51);
                tvCount51.setBackgroundResource(R.mipmap.repeat_counts_select);
            }
        });
        tvCount108.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetCount();
                CommonFunctions.setPreference(MainActivity.this, REPEAT_MANTRA_COUNT, 108);
                tvCount108.setBackgroundResource(R.mipmap.repeat_counts_select);
            }
        });

        btnBPatra.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the falling-leaf overlay: adds a new LeafView when the container is
                // empty, otherwise removes every child and drops the reference.
                if (container.getChildCount() == 0) {
                    leafView = new LeafView(MainActivity.this);
                    container.addView(leafView);
                    container.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    container.removeAllViews();
                    leafView = null;
                }
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The settings screen opens 500 ms after the tap, posted through a main-thread
                // Handler.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    }
                }, 500);
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Below Android M permissions are granted at install, so playback starts at once;
                // from M on, a missing READ_PHONE_STATE grant leads to a request, and
                // onRequestPermissionsResult starts playback if it is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    playMantra();
                } else {
                    if (checkAndRequestPermissions()) {
                        playMantra();
                    }
                }
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Three cases: playing pauses player and timer and hides the visualizer; paused
                // resumes them; stopped does nothing. The visualizer returns on resume only when
                // its preference is on, default true.
                if (mediaPlayer.isPlaying()) {
                    btnPause.setBackgroundResource(R.mipmap.pause2);
                    mediaPlayer.pause();
                    mantraTimer.pause();
                    mVisualizerView.setVisibility(View.INVISIBLE);
                    ispause = true;
                } else if (ispause) {
                    btnPause.setBackgroundResource(R.mipmap.pause);
                    if (CommonFunctions.getPreference(MainActivity.this,
                            "show_mantra_visualization", true))
                        mVisualizerView.setVisibility(View.VISIBLE);
                    mediaPlayer.start();
                    mantraTimer.resume();
                    ispause = false;
                }
            }
        });

        // If started from Alarm
        if (getIntent().hasExtra("alarm")) {
            btnPlay.performClick();
        }

    }

    /**
     * Acts as a start/stop toggle: it starts only when nothing is playing and nothing is paused; a
     * paused session falls into the stop branch. The timer runs for count × NOTIFY_INTERVAL, for
     * example the default 11 gives 11 × 20000 = 220000 ms, and 108 gives 2160000 ms.
     */
    public void playMantra() {
        if (!mediaPlayer.isPlaying() && !ispause) {
            btnPlay.setBackgroundResource(R.mipmap.stop);
            btnPause.setVisibility(View.VISIBLE);
            if (CommonFunctions.getPreference(MainActivity.this,
                    "show_mantra_visualization", true)) {
                mVisualizerView.setVisibility(View.VISIBLE);
            }
            // The player is built and started first, then the timer, and the tick counter is
            // cleared so the first tick shows count 1.
            startplay(0);
            mantraTimer = new MantraTimer(1000,
                    CommonFunctions.getPreference(MainActivity.this,
                            REPEAT_MANTRA_COUNT, 11) * NOTIFY_INTERVAL);
            mantraTimer.start();
            mantraCounter = 0;
        } else {
            // Stopping resets the play and pause images, hides the pause button, visualizer and
            // count, clears ispause, and shows the interstitial only if it has finished loading.
            btnPlay.setBackgroundResource(R.mipmap.play);
            btnPause.setVisibility(View.INVISIBLE);
            mediaPlayer.stop();
            mantraTimer.cancel();
            mVisualizerView.setVisibility(View.INVISIBLE);
            btnPause.setBackgroundResource(R.mipmap.pause);
            tvMantraCount.setVisibility(View.INVISIBLE);
            ispause = false;

            // Show interstitial ads
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("InterstitialLog", "Interstitial ad was not ready to be shown.");
            }

        }
    }

    /**
     * Each ring makes a fresh player and frees it 4000 ms later via a Handler; the null check
     * skips playback when create returns null.
     */
    void ringBell(View v) {
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.bell);
        v.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                R.anim.bellanimation));
        if (mp != null) {
            mp.start();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mp != null) {
                    mp.release();
                }
            }
        }, 4000);

    }

    /**
     * Clears the highlight from all four counts before a choice highlights one.
     */
    void resetCount() {
        tvCount11.setBackgroundResource(R.mipmap.repeat_counts);
        tvCount21.setBackgroundResource(R.mipmap.repeat_counts);
        tvCount51.setBackgroundResource(R.mipmap.repeat_counts);
        tvCount108.setBackgroundResource(R.mipmap.repeat_counts);
    }

    @Override
    protected void onStop() {
        // Auto-cycling stops while the screen is hidden; onResume starts it again.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reapplies preferences each time the screen comes back, such as after the settings screen.
     * Stored values 0 to 15 pick a slide transformer; any other value leaves the current one.
     */
    @Override
    protected void onResume() {

        switch (CommonFunctions.getPreference(this,
                "transition_effect", 0)) {
            case 0:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
                break;
            case 1:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                break;
            case 2:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
                break;
            case 3:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.CubeIn);
                break;
            case 4:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                break;
            case 5:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Fade);
                break;
            case 6:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.FlipHorizontal);
                break;
            case 7:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.FlipPage);
                break;
            case 8:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
                break;
            case 9:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.RotateDown);
                break;
            case 10:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.RotateUp);
                break;
            case 11:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
                break;
            case 12:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Tablet);
                break;
            case 13:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomIn);
                break;
            case 14:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
                break;
            case 15:
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
                break;
        }
        // Values 0 to 3 map to 1000, 3000, 5000 and 10000 ms per slide; the default 1 gives 3000,
        // matching onCreate, and any other value keeps the current duration.
        switch (CommonFunctions.getPreference(this,
                "image_switching_time", 1)) {
            case 0:
                mDemoSlider.setDuration(1000);
                break;
            case 1:
                mDemoSlider.setDuration(3000);
                break;
            case 2:
                mDemoSlider.setDuration(5000);
                break;
            case 3:
                mDemoSlider.setDuration(10000);
                break;
        }

        if (CommonFunctions.getPreference(this, "show_mantra", true)) {
            tvMantra.setVisibility(View.VISIBLE);

            // Animate a color sweep across the mantra text
            String text = tvMantra.getText().toString();
            AnimatedColorSpan span = new AnimatedColorSpan(this);
            final SpannableString spannableString = new SpannableString(text);
            String substring = getString(R.string.mantra).toLowerCase();
            int start = text.toLowerCase().indexOf(substring);
            int end = start + substring.length();
            spannableString.setSpan(span, start, end, 0);
            objectAnimator = ObjectAnimator.ofFloat(span,
                    ANIMATED_COLOR_SPAN_FLOAT_PROPERTY, 0, 100);
            objectAnimator.setEvaluator(new FloatEvaluator());
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Setting the text again on each frame makes the view redraw with the span's
                    // new position.
                    tvMantra.setText(spannableString);
                }
            });
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setDuration(360000);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.start();
        } else tvMantra.setVisibility(View.INVISIBLE);

        // With no stored value the visualizer shows, as playMantra and the pause button show it.
        if (CommonFunctions.getPreference(this,
                "show_mantra_visualization", true) && mediaPlayer.isPlaying()) {
            // Renderers are rebuilt only while playing, because startplay sets them up on start;
            // values 0 and 2 both use the bar graph, differing only in its last argument, 1 uses
            // lines and 3 points, and any other value leaves none.
            mVisualizerView.clearRenderers();

            switch (CommonFunctions.getPreference(this,
                    "mantra_visualization", 0)) {
                case 0:
                    addBarGraphRenderers(false);
                    break;
                case 1:
                    addLineRenderer();
                    break;
                case 2:
                    addBarGraphRenderers(true);
                    break;
                case 3:
                    addPointRenderer();
                    break;
            }
            mVisualizerView.setVisibility(View.VISIBLE);
        } else mVisualizerView.setVisibility(View.INVISIBLE);

        // The spring listener is attached only while resumed, so press scaling happens only then;
        // onPause removes it.
        mDemoSlider.startAutoCycle();
        super.onResume();
        mScaleSpring.addListener(mSpringListener);

        // Runs on every resume but creates the silent player only once, while the field is still
        // null.
        initTunnelPlayerWorkaround();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // The colour sweep started by onResume ends here; the next onResume starts a new one.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        super.onPause();
        mScaleSpring.removeListener(mSpringListener);
    }

    /**
     * Playback always uses a new player because a stopped MediaPlayer cannot start again until it
     * is prepared; the call listener relies on this to resume after a call. Any exception is
     * printed and swallowed.
     */
    private void startplay(int startPosition) {

        try {

            // The old player is released before being replaced; the new one is made by
            // MediaPlayer.create, which returns it already prepared, so start() can be called at
            // once.
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, R.raw.mmm);
            // Looping keeps the track running, so the timer, not the end of the audio, decides
            // when a session ends.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            // Seeking happens after start and only for a saved position above zero, as when
            // resuming after a call.
            if(startPosition > 0)
                mediaPlayer.seekTo(startPosition);

            // The visualizer is linked to each new player, since the old one was just released,
            // and its renderers are rebuilt from the same preference as in onResume.
            mVisualizerView.link(mediaPlayer);
            mVisualizerView.clearRenderers();
            switch (CommonFunctions.getPreference(this,
                    "mantra_visualization", 0)) {
                case 0:
                    addBarGraphRenderers(false);
                    break;
                case 1:
                    addLineRenderer();
                    break;
                case 2:
                    addBarGraphRenderers(true);
                    break;
                case 3:
                    addPointRenderer();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Dispose of the
        // Visualizer and MediaPlayer
        // objects
        cleanUp();
        if (adView != null) {
            adView.destroy();
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mCallListener, PhoneStateListener.LISTEN_NONE);


        super.onDestroy();
    }

    /**
     * Releases the music and silent players and cancels the timer, nulling each field so later
     * code sees them as gone; the visualizer is released only when its mBytes field is set.
     */
    private void cleanUp() {
        if (mDemoSlider != null) {
            mDemoSlider = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mVisualizerView.mBytes != null) {
            mVisualizerView.release();
            mVisualizerView = null;
        }
        if (mantraTimer != null) {
            mantraTimer.cancel();
            mantraTimer = null;
        }
        if (mSilentPlayer != null) {
            mSilentPlayer.release();
            mSilentPlayer = null;
        }
    }

    private void initTunnelPlayerWorkaround() {

        // When tunnel mode decoding is enabled, keep a silent player
        // running through the TunnelPlayerWorkaround wrapper.
        if (mSilentPlayer == null && TunnelPlayerWorkaround.isTunnelDecodeEnabled(this)) {
            // When tunnel decoding is on, one silent player, made at the first resume, is kept so
            // the visualizer can still get audio data; cleanUp releases it.
            mSilentPlayer = TunnelPlayerWorkaround.createSilentMediaPlayer(this);
        }
    }

    /**
     * Adds a single bar-graph renderer with a 12-pixel anti-aliased stroke; isTop passes through
     * unchanged as the renderer's third argument.
     */
    private void addBarGraphRenderers(boolean isTop) {
        Paint paint = new Paint();
        paint.setStrokeWidth(12f);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#00D3FF"));
        BarGraphRenderer barGraphRenderer = new BarGraphRenderer(4, paint, isTop);
        mVisualizerView.addRenderer(barGraphRenderer);

    }

    // Method to add a LineRenderer to a VisualizerView object
    private void addLineRenderer() {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#00D3FF"));
        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(2f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.parseColor("#00D3FF"));
        // The normal paint is 1 pixel wide and the flash paint 2 pixels, both in the same colour.
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, false);
        mVisualizerView.addRenderer(lineRenderer);

    }

    // Method to add a PointRenderer to a VisualizerView object
    private void addPointRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#00D3FF"));
        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(2f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.parseColor("#00D3FF"));
        // Built from the same pair of paints as the line renderer, 1 and 2 pixels wide.
        PointRenderer pointRenderer = new PointRenderer(paint, lineFlashPaint, false);
        mVisualizerView.addRenderer(pointRenderer);
    }

    private void initControls() {
        //interstitial ads
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new InterstitialAdListener());
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Init controls
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);

        tvMantra = (TextView) findViewById(R.id.tvMantra);

        // The one spring shared by all pressable views; ACTION_DOWN drives it to 1 and ACTION_UP
        // back to 0.
        mScaleSpring = mSpringSystem.createSpring();

        container = (LinearLayout) findViewById(R.id.container);
        btnBPatra = (Button) findViewById(R.id.btnBPatra);
        // Returning false leaves the event unconsumed, so the button's click listener still fires
        // after the press effect.
        btnBPatra.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(0);
                        break;
                }
                return false;
            }
        });

        btnRepeat = (Button) findViewById(R.id.btnRepeat);
        btnSettings = (Button) findViewById(R.id.btnSettings);

        btnSettings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(0);
                        break;
                }
                return false;
            }
        });

        btnRepeat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(0);
                        break;
                }
                return false;
            }
        });

        tvCount11 = (TextView) findViewById(R.id.tvCount11);
        tvCount21 = (TextView) findViewById(R.id.tvCount21);
        tvCount51 = (TextView) findViewById(R.id.tvCount51);
        tvCount108 = (TextView) findViewById(R.id.tvCount108);
        tvMantraCount = (TextView) findViewById(R.id.tvMantraCount);

        ivBell = (ImageView) findViewById(R.id.ivBell);
        ivBell2 = (ImageView) findViewById(R.id.ivBell2);
        ivShankha = (ImageView) findViewById(R.id.ivShankha);
        ivShankha.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(0);
                        break;
                }
                return false;
            }
        });

        // Highlights the stored count, default 11; a stored value other than 11, 21, 51 or 108
        // highlights none.
        int count = CommonFunctions.getPreference(MainActivity.this,
                REPEAT_MANTRA_COUNT, 11);

        switch (count) {
            case 11:
                tvCount11.setBackgroundResource(R.mipmap.repeat_counts_select);
                break;
            case 21:
                tvCount21.setBackgroundResource(R.mipmap.repeat_counts_select);
                break;
            case 51:
                tvCount51.setBackgroundResource(R.mipmap.repeat_counts_select);
                break;
            case 108:
                tvCount108.setBackgroundResource(R.mipmap.repeat_counts_select);
                break;
        }

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        mSpringListener.setView(view);
                        mScaleSpring.setEndValue(0);
                        break;
                }
                return false;
            }
        });
        btnPause = (Button) findViewById(R.id.btnPause);

        // An idle placeholder player, so the first isPlaying call in playMantra returns false and
        // startplay has something to release before making the real one.
        mediaPlayer = new MediaPlayer();
        mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);

        // we need to get the TelephonyManager
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // start listen for the incoming call
        telephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Hardware volume keys on this screen then adjust the music stream, the same stream the
        // seek bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            volumeSeekbar = (SeekBar) findViewById(R.id.SeekBar01);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // The bar is filled before its listener is attached, so setting the starting progress
            // does not write the volume back.
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {

                            // Passing no flags changes the music volume without showing the system
                            // volume panel.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of leaving at once; Yes closes the dialog and
        // finishes the activity, No only closes the dialog.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog);

        ((SimpleDialog.Builder) builder).message("Are you sure you want to exit?")
                .positiveAction("Yes")
                .negativeAction("No");
        final Dialog dialog = builder.build(this);
        dialog.positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();
            }
        });
        dialog.negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when READ_PHONE_STATE is already granted; otherwise it starts a request
     * and returns false, and playback then waits for onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int read_phone_state = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        boolean flag = true;
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (read_phone_state != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), MY_PERMISSIONS);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    playMantra();
                } else {
                    Toast.makeText(MainActivity.this, "You didn't granted the required permission. you can disable/enable permission from Application App Info screen.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Scales the last touched view as the shared spring moves, mapping spring value 0 to scale 1
     * and 1 to scale 0.5; halfway, 0.5, gives 0.75.
     */
    private class ExampleSpringListener extends SimpleSpringListener {
        View view;

        void setView(View v) {
            view = v;
        }

        @Override
        public void onSpringUpdate(Spring spring) {
            // On each update of the spring value, we adjust the scale of the image view to match the
            // springs new value. We use the SpringUtil linear interpolation function mapValueFromRangeToRange
            // to translate the spring's 0 to 1 scale to a 1 to 0.5 scale.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
            ViewHelper.setScaleX(view, mappedValue);
            ViewHelper.setScaleY(view, mappedValue);
        }
    }

    /**
     * Pauses playback when the phone rings and resumes it when the call ends. On ringing it saves
     * the position, stops the player and pauses the timer; on idle, a saved position above zero is
     * replayed through startplay, which builds a new player because the old one was stopped. The
     * position is then cleared so later idle events do nothing.
     */
    private final class callListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (mediaPlayer != null){
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer.isPlaying()) {
                            position = mediaPlayer.getCurrentPosition();
                            mediaPlayer.stop();
                            mantraTimer.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (position > 0) {
                            startplay(position);
                            mantraTimer.resume();
                            position = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Prepare callback that starts the activity's current player, not the one passed in, and seeks
     * to a given position above zero.
     */
    private class PreparedListener implements MediaPlayer.OnPreparedListener {

        private int startPosition;

        public PreparedListener(int startPosition) {
            this.startPosition = startPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {

            // Start playing!
            mediaPlayer.start();
            if (startPosition > 0) {
                mediaPlayer.seekTo(startPosition);
            }
        }
    }

    /**
     * Counts timer ticks since playback started; playMantra and onFinish reset it to 0.
     */
    int mantraCounter = 0;

    /**
     * Timer whose ticks advance the repetition count and whose finish stops playback. With the
     * 1000 interval given in playMantra, 20 ticks match NOTIFY_INTERVAL of 20000 ms, one mantra.
     */
    public class MantraTimer extends Timer {
        public MantraTimer() {
        }

        public MantraTimer(long interval, long duration) {
            super(interval, duration);
        }

        @Override
        protected void onTick() {
            System.out.println("onTick called! " + mantraCounter);

            // The count is updated on ticks 0, 20, 40 and so on, showing tick/20 + 1: tick 0 shows
            // 1 and tick 40 shows 3. View changes go through runOnUiThread so they run on the UI
            // thread whichever thread calls onTick.
            if (mantraCounter % 20 == 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        tvMantraCount.setVisibility(View.VISIBLE);
                        tvMantraCount.setText(String.valueOf((mantraCounter/20) + 1));
                    }
                });
            }
            mantraCounter++;
        }

        @Override
        protected void onFinish() {
            System.out.println("onFinish called!");
            // Clicking play while the player is playing takes playMantra's stop branch, ending the
            // session the same way a user stop does.
            mantraCounter = 0;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mediaPlayer != null) {
                        btnPlay.performClick(); // Click on play/stop button to stop
                    }
                }
            });
        }
    }

    /**
     * Lets the animator drive the span's horizontal shift as a Float from 0 to 100, through
     * setTranslateXPercentage and getTranslateXPercentage.
     */
    private static final Property<AnimatedColorSpan, Float> ANIMATED_COLOR_SPAN_FLOAT_PROPERTY
            = new Property<AnimatedColorSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
        @Override
        public void set(AnimatedColorSpan span, Float value) {
            span.setTranslateXPercentage(value);
        }

        @Override
        public Float get(AnimatedColorSpan span) {
            return span.getTranslateXPercentage();
        }
    };
}
