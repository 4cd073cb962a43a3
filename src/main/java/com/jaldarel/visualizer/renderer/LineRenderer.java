package com.jaldarel.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jaldarel.visualizer.AudioData;

/**
 * Draws the waveform as a line across the rectangle, with the flash paint while the audio is loud
 * (a beat), and with the paint's colour cycling through the hues when asked.
 */
public class LineRenderer extends Renderer {
    /** Loudest deviation from silence, of 128, that counts as a beat. */
    private static final int BEAT = 100;
    private final Paint mPaint;
    private final Paint mFlashPaint;
    private final boolean mCycleColor;
    private float mHue = 0;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        mPaint = paint;
        mFlashPaint = flashPaint;
        mCycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, AudioData data, Rect rect) {
        byte[] wave = data.bytes;
        if (mCycleColor) {
            mHue = (mHue + 2) % 360;
            mPaint.setColor(Color.HSVToColor(new float[]{mHue, 1, 1}));
        }
        // A segment from each sample to the next; samples are unsigned 8-bit, 128 being silence.
        float[] segments = new float[(wave.length - 1) * 4];
        int loudest = 0;
        for (int i = 0; i < wave.length - 1; i++) {
            segments[i * 4] = rect.width() * i / (float) (wave.length - 1);
            segments[i * 4 + 1] = y(wave[i], rect);
            segments[i * 4 + 2] = rect.width() * (i + 1) / (float) (wave.length - 1);
            segments[i * 4 + 3] = y(wave[i + 1], rect);
            loudest = Math.max(loudest, Math.abs((wave[i] & 0xFF) - 128));
        }
        draw(canvas, segments, loudest > BEAT ? mFlashPaint : mPaint);
    }

    private static float y(byte sample, Rect rect) {
        return rect.height() / 2f + ((sample & 0xFF) - 128) * (rect.height() / 2f) / 128;
    }

    /** Draws the waveform's segments, each four floats: x0, y0, x1, y1. */
    protected void draw(Canvas canvas, float[] segments, Paint paint) {
        canvas.drawLines(segments, paint);
    }
}
