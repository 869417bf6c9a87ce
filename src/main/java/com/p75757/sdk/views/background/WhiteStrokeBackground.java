/*
 * Builds a white GradientDrawable with a 1-pixel border in a fixed color and corners rounded by 3
 * via DensityUtils.dpToPx.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class WhiteStrokeBackground {
    public static GradientDrawable createWhiteStrokeBackground(Context context) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The border width here is in unscaled pixels.
        bg.setStroke(1, Color.parseColor("#d0cfcf"));
        bg.setCornerRadius(DensityUtils.dpToPx(3, context));
        return bg;
    }
}
