/*
 * Stand-in for the material library's TextView (not served here): the framework's TextView.
 */
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
