/*
 * Stand-in for the image slider library's SliderLayout (not served here): the slides show one at a
 * time and, while auto-cycling, the next one shows every duration ms, told to the page-change
 * listeners. The framework's ViewFlipper does the cycling; each transformer is a plain 2D transition
 * of the framework's view animations, fitted to its name (a 3D turn becomes its nearest 2D one); the
 * Center_Top indicator is one dot per slide, the shown one brighter. The custom animation is kept.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends ViewFlipper {

    public enum Transformer {
        Default, Accordion, Background2Foreground, CubeIn, DepthPage, Fade, FlipHorizontal, FlipPage,
        Foreground2Background, RotateDown, RotateUp, Stack, Tablet, ZoomIn, ZoomOutSlide, ZoomOut
    }

    public enum PresetIndicators {
        Center_Top
    }

    private static final long TRANSITION_MILLIS = 600;
    private static final int SELF = Animation.RELATIVE_TO_SELF;

    private final List<ViewPagerEx.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PresetIndicators indicator;
    private DescriptionAnimation customAnimation;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlider(BaseSliderView slider) {
        // Slides become plain children of a ViewFlipper in this stub, so they cannot be swiped as
        // in the library's pager.
        addView(slider.getView());
    }

    public void setPresetTransformer(Transformer transformer) {
        switch (transformer) {
            case Accordion:
                transition(scale(0, 1, 1, 1, 1, 0.5f), scale(1, 0, 1, 1, 0, 0.5f));
                break;
            case Background2Foreground:
                transition(both(scale(0, 1, 0, 1, 0.5f, 0.5f), fade(0, 1)), fade(1, 0));
                break;
            case CubeIn:
                transition(scale(0, 1, 0.75f, 1, 1, 0.5f), scale(1, 0, 1, 0.75f, 0, 0.5f));
                break;
            case DepthPage:
                transition(both(scale(0.75f, 1, 0.75f, 1, 0.5f, 0.5f), fade(0, 1)), slide(0, -1));
                break;
            case Fade:
                transition(fade(0, 1), fade(1, 0));
                break;
            case FlipHorizontal:
                transition(secondHalf(scale(0, 1, 1, 1, 0.5f, 0.5f)), firstHalf(scale(1, 0, 1, 1, 0.5f, 0.5f)));
                break;
            case FlipPage:
                transition(secondHalf(scale(1, 1, 0, 1, 0.5f, 0.5f)), firstHalf(scale(1, 1, 1, 0, 0.5f, 0.5f)));
                break;
            case Foreground2Background:
                transition(slide(1, 0), both(scale(1, 0, 1, 0, 0.5f, 0.5f), fade(1, 0)));
                break;
            case RotateDown:
                transition(both(turn(30, 0, 1), slide(1, 0)), both(turn(0, -30, 1), slide(0, -1)));
                break;
            case RotateUp:
                transition(both(turn(-30, 0, 0), slide(1, 0)), both(turn(0, 30, 0), slide(0, -1)));
                break;
            case Stack:
                transition(slide(1, 0), scale(1, 0.9f, 1, 0.9f, 0.5f, 0.5f));
                break;
            case Tablet:
                transition(both(scale(1, 1, 0.8f, 1, 0.5f, 0.5f), slide(1, 0)), both(scale(1, 1, 1, 0.8f, 0.5f, 0.5f), slide(0, -1)));
                break;
            case ZoomIn:
                transition(scale(0.5f, 1, 0.5f, 1, 0.5f, 0.5f), both(scale(1, 1.5f, 1, 1.5f, 0.5f, 0.5f), fade(1, 0)));
                break;
            case ZoomOutSlide:
                transition(both(scale(0.85f, 1, 0.85f, 1, 0.5f, 0.5f), slide(1, 0)), both(scale(1, 0.85f, 1, 0.85f, 0.5f, 0.5f), slide(0, -1)));
                break;
            case ZoomOut:
                transition(both(scale(1.5f, 1, 1.5f, 1, 0.5f, 0.5f), fade(0, 1)), both(scale(1, 0.5f, 1, 0.5f, 0.5f, 0.5f), fade(1, 0)));
                break;
            default:
                transition(slide(1, 0), slide(0, -1));
        }
    }

    /** The incoming and outgoing slide's animations, each TRANSITION_MILLIS long unless set. */
    private void transition(Animation in, Animation out) {
        for (Animation animation : new Animation[]{in, out}) {
            if (animation.getDuration() == 0) animation.setDuration(TRANSITION_MILLIS);
        }
        setInAnimation(in);
        setOutAnimation(out);
    }

    private static Animation slide(float fromX, float toX) {
        return new TranslateAnimation(SELF, fromX, SELF, toX, SELF, 0, SELF, 0);
    }

    private static Animation scale(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
        return new ScaleAnimation(fromX, toX, fromY, toY, SELF, pivotX, SELF, pivotY);
    }

    private static Animation fade(float from, float to) {
        return new AlphaAnimation(from, to);
    }

    /** A turn about the slide's horizontal centre at pivotY (0 the top edge, 1 the bottom). */
    private static Animation turn(float fromDegrees, float toDegrees, float pivotY) {
        return new RotateAnimation(fromDegrees, toDegrees, SELF, 0.5f, SELF, pivotY);
    }

    /** Both at once, the first applied to the slide before the second. */
    private static Animation both(Animation first, Animation then) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(first);
        set.addAnimation(then);
        return set;
    }

    private static Animation firstHalf(Animation animation) {
        animation.setDuration(TRANSITION_MILLIS / 2);
        return animation;
    }

    private static Animation secondHalf(Animation animation) {
        animation.setStartOffset(TRANSITION_MILLIS / 2);
        return firstHalf(animation);
    }

    public void setPresetIndicator(PresetIndicators indicator) {
        this.indicator = indicator;
    }

    /**
     * Only kept in this stub; the library's SliderLayout plays it on the slide descriptions as
     * pages change.
     */
    public void setCustomAnimation(DescriptionAnimation animation) {
        customAnimation = animation;
    }

    public void setDuration(long duration) {
        setFlipInterval((int) duration);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void startAutoCycle() {
        startFlipping();
    }

    public void stopAutoCycle() {
        stopFlipping();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator != PresetIndicators.Center_Top) return;
        float dp = getResources().getDisplayMetrics().density;
        float left = (getWidth() - (getChildCount() - 1) * 12 * dp) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            dotPaint.setColor(i == getDisplayedChild() ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(left + i * 12 * dp, 8 * dp, 4 * dp, dotPaint);
        }
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        invalidate();
        // This stub reports only onPageSelected, where the library's pager also calls
        // onPageScrolled and onPageScrollStateChanged.
        for (ViewPagerEx.OnPageChangeListener listener : pageChangeListeners) {
            listener.onPageSelected(getDisplayedChild());
        }
    }
}
