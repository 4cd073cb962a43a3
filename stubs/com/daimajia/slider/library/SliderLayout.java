/*
 * Stand-in for the image slider library's SliderLayout (not served here): the slides show one at a
 * time and, while auto-cycling, the next one shows every duration ms, told to the page-change
 * listeners. The framework's ViewFlipper does the cycling; the transformer, indicator and custom
 * animation are taken and kept, with no page-transformer drawing.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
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

    private final List<ViewPagerEx.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private Transformer transformer = Transformer.Default;
    private PresetIndicators indicator;
    private DescriptionAnimation customAnimation;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlider(BaseSliderView slider) {
        addView(slider.getView());
    }

    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setPresetIndicator(PresetIndicators indicator) {
        this.indicator = indicator;
    }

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
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        for (ViewPagerEx.OnPageChangeListener listener : pageChangeListeners) {
            listener.onPageSelected(getDisplayedChild());
        }
    }
}
