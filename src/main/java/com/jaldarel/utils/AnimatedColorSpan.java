package com.jaldarel.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Paints its text with a colour gradient that moves sideways by {@code translateXPercentage}
 * (0 to 100) of the gradient's width.
 */
public class AnimatedColorSpan extends CharacterStyle implements UpdateAppearance {
    private static final int[] COLORS = {Color.parseColor("#FFC107"), Color.parseColor("#FF5722"),
            Color.parseColor("#E91E63"), Color.parseColor("#FFEB3B"), Color.parseColor("#FFC107")};
    private final Shader shader;
    private final Matrix matrix = new Matrix();
    private final float width;
    private float translateXPercentage = 0;

    public AnimatedColorSpan(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
        shader = new LinearGradient(0, 0, width, 0, COLORS, null, Shader.TileMode.MIRROR);
    }

    public void setTranslateXPercentage(float percentage) {
        translateXPercentage = percentage;
    }

    public float getTranslateXPercentage() {
        return translateXPercentage;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setStyle(TextPaint.Style.FILL);
        matrix.setTranslate(width * translateXPercentage / 100, 0);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }
}
