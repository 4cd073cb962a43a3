package com.jaldarel.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.jaldarel.visualizer.AudioData;
import com.jaldarel.visualizer.FFTData;

/**
 * Draws captured audio into a rectangle of the canvas. A renderer draws the waveform, the FFT or
 * both; what it does not draw it leaves to these empty defaults.
 */
public abstract class Renderer {

    public void render(Canvas canvas, AudioData data, Rect rect) {
    }

    public void render(Canvas canvas, FFTData data, Rect rect) {
    }
}
