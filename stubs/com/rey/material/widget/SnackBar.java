/*
 * Stand-in for the material library's snackbar (not served here): shows its text and action for
 * its duration, then hides; a tap on it hides it at once. applyStyle takes a text appearance.
 */
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SnackBar extends android.widget.TextView {
    private CharSequence text;
    private CharSequence actionText;
    private long duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public SnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide.run();
            }
        });
    }

    public SnackBar applyStyle(int style) {
        setTextAppearance(getContext(), style);
        return this;
    }

    public SnackBar text(CharSequence text) {
        this.text = text;
        return this;
    }

    public SnackBar actionText(CharSequence actionText) {
        this.actionText = actionText;
        return this;
    }

    public SnackBar duration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The action joins the text here rather than being the library's separate button.
     */
    public void show() {
        setText(text + "    " + actionText);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, duration);
    }
}
