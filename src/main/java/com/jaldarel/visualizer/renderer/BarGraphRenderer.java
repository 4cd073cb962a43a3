package com.jaldarel.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jaldarel.visualizer.FFTData;

/**
 * Draws the FFT as bars, one for every {@code divisions}-th value, growing from the bottom edge or,
 * when {@code top}, from the top edge.
 */
public class BarGraphRenderer extends Renderer {
    private final int mDivisions;
    private final Paint mPaint;
    private final boolean mTop;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    @Override
    public void render(Canvas canvas, FFTData data, Rect rect) {
        byte[] fft = data.bytes;
        int bars = fft.length / mDivisions;
        for (int i = 0; i < bars - 1; i++) {
            // Each FFT value is a (real, imaginary) pair of bytes; its magnitude in decibels sets
            // the bar's height.
            byte real = fft[i * mDivisions];
            byte imaginary = fft[i * mDivisions + 1];
            float magnitude = real * real + imaginary * imaginary;
            float height = magnitude > 0 ? (float) (10 * Math.log10(magnitude)) * 2 : 0;
            float x = rect.width() * i / (float) (bars - 1);
            if (mTop) {
                canvas.drawLine(x, 0, x, height, mPaint);
            } else {
                canvas.drawLine(x, rect.height(), x, rect.height() - height, mPaint);
            }
        }
    }
}
