/*
 * Returns a fresh solid-fill GradientDrawable in one fixed color, so callers can change it without
 * touching drawables from other calls.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class CyanRoundedBackground {
    public static GradientDrawable createCyanBackground(Context context, int radius) {
        GradientDrawable cyan = new GradientDrawable();
        cyan.setColor(Color.parseColor("#06c9f3"));
        // The radius is scaled only when it is positive; otherwise the corners stay square.
        if (radius > 0) {
            cyan.setCornerRadius(DensityUtils.dpToPx(radius, context));
        }
        return cyan;
    }
}
