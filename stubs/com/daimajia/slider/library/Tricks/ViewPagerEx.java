/*
 * Stand-in for the image slider library's pager (not served here): only its page-change listener
 * interface, which SliderLayout tells when a slide shows.
 */
package com.daimajia.slider.library.Tricks;

public class ViewPagerEx {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
