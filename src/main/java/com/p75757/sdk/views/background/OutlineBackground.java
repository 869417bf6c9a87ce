/*
 * Returns a transparent GradientDrawable that draws only a 1-pixel border in a fixed color; this
 * width is in raw pixels, not density-scaled.
 */
package com.p75757.sdk.views.background;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class OutlineBackground {

    public static GradientDrawable createOutlineBackground() {
        GradientDrawable intBorder = new GradientDrawable();
        intBorder.setColor(Color.TRANSPARENT);
        intBorder.setStroke(1, Color.parseColor("#d0cfcf"));
        return intBorder;
    }
}
