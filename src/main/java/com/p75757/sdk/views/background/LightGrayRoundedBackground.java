/*
 * Returns a solid GradientDrawable in a fixed color with a corner radius of 10 raw pixels, not
 * scaled by density.
 */
package com.p75757.sdk.views.background;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class LightGrayRoundedBackground {
    public static GradientDrawable createLightGrayBackground() {
        GradientDrawable grey = new GradientDrawable();
        grey.setColor(Color.parseColor("#f2f2f2"));
        grey.setCornerRadius(10);
        return grey;
    }
}
