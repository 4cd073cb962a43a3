package com.jaldarel.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.jaldarel.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures the waveform and FFT of a player's audio with a {@link Visualizer} and hands them to
 * its renderers on every draw.
 */
public class VisualizerView extends View {
    /** The last captured waveform. */
    public byte[] mBytes;
    private byte[] mFFTBytes;
    private final Rect mRect = new Rect();
    private final List<Renderer> mRenderers = new ArrayList<>();
    Visualizer mVisualizer;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Captures the audio of this player's session; a visualizer linked before is released. */
    public void link(MediaPlayer player) {
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        mVisualizer = new Visualizer(player.getAudioSessionId());
        mVisualizer.setCaptureSize(512);
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mBytes = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mFFTBytes = bytes;
                invalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        mVisualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        mRenderers.add(renderer);
    }

    public void clearRenderers() {
        mRenderers.clear();
    }

    public void release() {
        mVisualizer.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : mRenderers) {
            if (mBytes != null) {
                renderer.render(canvas, new AudioData(mBytes), mRect);
            }
            if (mFFTBytes != null) {
                renderer.render(canvas, new FFTData(mFFTBytes), mRect);
            }
        }
    }
}
