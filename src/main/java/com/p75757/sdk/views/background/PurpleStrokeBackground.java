/*
 * Returns a transparent GradientDrawable with only a border, whose width is 1 passed through
 * DensityUtils.dpToPx; PurpleButtonLayout uses it as its default background.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class PurpleStrokeBackground {
    public static Drawable createPurpleStrokeBackground(Context context) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setStroke(DensityUtils.dpToPx(1, context), Color.parseColor("#7e37d7"));
        return gd;
    }
}
