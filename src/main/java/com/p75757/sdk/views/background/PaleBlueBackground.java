/*
 * Builds a solid GradientDrawable in a fixed color, with corners rounded by 5 via
 * DensityUtils.dpToPx.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class PaleBlueBackground {
    public static GradientDrawable createPaleBlueBackground(Context context) {
        GradientDrawable blue = new GradientDrawable();
        blue.setColor(Color.parseColor("#ebf0f4"));

        blue.setCornerRadius(DensityUtils.dpToPx(5, context));
        // The initial bounds move only the top edge, to dpToPx(-5); the other three edges are 0.
        blue.setBounds(0, DensityUtils.dpToPx(-5, context),
                0, 0);
        return blue;
    }
}
