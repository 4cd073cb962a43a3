/*
 * Checks that VisualizerView draws captured audio according to the stored MANTRA_VISUALIZATION
 * effect. For each effect rowsDrawn stores the preference, starts MainActivity and presses play,
 * feeds the view's visualizer the LOUD source, triggers one capture and renders the view into a
 * bitmap. It then reports which of three sample rows hold enough drawn pixels. NATIVE graphics
 * mode makes the drawing produce real pixels to read.
 */
package com.jaldarel.visualizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;

import com.jaldarel.mahamrityunjayamantra.CommonFunctions;
import com.jaldarel.mahamrityunjayamantra.Host;
import com.jaldarel.mahamrityunjayamantra.MainActivity;
import com.jaldarel.mahamrityunjayamantra.R;
import com.jaldarel.mahamrityunjayamantra.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerViewTest {

    /** Loud audio: the waveform swings between its extremes, every FFT value is 50. */
    private static final ShadowVisualizer.VisualizerSource LOUD = new ShadowVisualizer.VisualizerSource() {
        @Override
        public int getWaveForm(byte[] waveform) {
            // Even samples are 0 and odd ones 255 (stored as byte -1), the two ends of the
            // unsigned 8-bit waveform range.
            for (int i = 0; i < waveform.length; i++) waveform[i] = (byte) (i % 2 == 0 ? 0 : 255);
            return Visualizer.SUCCESS;
        }

        @Override
        public int getFft(byte[] fft) {
            Arrays.fill(fft, (byte) 50);
            return Visualizer.SUCCESS;
        }
    };

    /** Which of the top, middle and bottom rows of the view the chosen effect draws on. */
    private String rowsDrawn(int effect) {
        Context context = RuntimeEnvironment.getApplication();
        CommonFunctions.setPreference(context, SettingsActivity.MANTRA_VISUALIZATION, effect);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = Host.show(controller);
        activity.findViewById(R.id.btnPlay).performClick();
        VisualizerView view = activity.findViewById(R.id.visualizerView);
        // mVisualizer is read directly, which works because the test shares the view's package.
        ShadowVisualizer visualizer = shadowOf(view.mVisualizer);
        visualizer.setSource(LOUD);
        visualizer.triggerDataCapture();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The activity is torn down before the next effect is tried, so each call works on its own
        // activity.
        controller.pause().stop().destroy();
        String rows = "";
        for (int y : new int[]{0, bitmap.getHeight() / 2, bitmap.getHeight() - 1}) {
            int drawn = 0;
            // Math.min(1, alpha) counts each pixel with any alpha once; a row is # when more than
            // a tenth of the width is drawn, e.g. more than 108 of 1080 pixels.
            for (int x = 0; x < bitmap.getWidth(); x++) drawn += Math.min(1, bitmap.getPixel(x, y) >>> 24);
            rows += drawn > bitmap.getWidth() / 10 ? "#" : ".";
        }
        return rows;
    }

    @Test
    public void playingDrawsTheCapturedAudioWithTheChosenEffect() {
        Host.media();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Each pattern reads top, middle, bottom: effect 0 fills only the bottom row, 1 crosses
        // all three, 2 only the top, 3 top and bottom.
        assertEquals("Bar from the bottom", "..#", rowsDrawn(0));
        assertEquals("Line through the middle", "###", rowsDrawn(1));
        assertEquals("Bar from the top", "#..", rowsDrawn(2));
        assertEquals("Points at the extremes", "#.#", rowsDrawn(3));
    }
}
