/*
 * Stand-in for the image slider library's description animation (not served here): a slide's
 * description is not animated; SliderLayout only keeps the object.
 */
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
