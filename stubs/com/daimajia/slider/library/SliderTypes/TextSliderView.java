/*
 * Stand-in for the image slider library's text slide (not served here): a slide as BaseSliderView
 * makes it.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

/**
 * Shows no description text, unlike the library's text slide.
 */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }
}
