package com.jaldarel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Random;

/**
 * Bilva leaves falling over the screen: each leaf is a green oval that drifts down, turning, and
 * starts again at the top once it has left the bottom. It animates by itself while it is attached.
 */
public class LeafView extends View {
    private static final int LEAVES = 12;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF leaf;
    /** Per leaf: x, y, fall speed per frame, angle. */
    private final float[][] leaves = new float[LEAVES][4];

    public LeafView(Context context) {
        super(context);
        float size = 12 * context.getResources().getDisplayMetrics().density;
        leaf = new RectF(-size, -size / 2, size, size / 2);
        paint.setColor(Color.parseColor("#4CAF50"));
        for (float[] l : leaves) {
            l[0] = random.nextFloat() * context.getResources().getDisplayMetrics().widthPixels;
            l[1] = -random.nextFloat() * 1000;
            l[2] = 2 + random.nextFloat() * 4;
            l[3] = random.nextFloat() * 360;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (float[] l : leaves) {
            if (l[1] > getHeight() + leaf.width()) {
                l[0] = random.nextFloat() * getWidth();
                l[1] = -leaf.width();
            }
            l[1] += l[2];
            l[3] += l[2];
            canvas.save();
            canvas.translate(l[0], l[1]);
            canvas.rotate(l[3]);
            canvas.drawOval(leaf, paint);
            canvas.restore();
        }
        postInvalidateOnAnimation();
    }
}
