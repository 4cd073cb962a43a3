package com.jaldarel.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the waveform as points: the line renderer's samples, without the lines between them.
 */
public class PointRenderer extends LineRenderer {

    public PointRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        super(paint, flashPaint, cycleColor);
    }

    @Override
    protected void draw(Canvas canvas, float[] segments, Paint paint) {
        canvas.drawPoints(segments, paint);
    }
}
