/*
 * Stand-in for the image slider library's slide (not served here): one image with its scale type;
 * a tap on it tells the click listener.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {

    public enum ScaleType {
        /**
         * Only CenterCrop exists in this stub; the library's enum also offers other scale types.
         */
        CenterCrop(ImageView.ScaleType.CENTER_CROP);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final ImageView imageView;
    private OnSliderClickListener clickListener;

    protected BaseSliderView(Context context) {
        imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }

    public BaseSliderView image(int res) {
        imageView.setImageResource(res);
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        imageView.setScaleType(type.imageScaleType);
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        clickListener = listener;
        return this;
    }

    public View getView() {
        return imageView;
    }
}
