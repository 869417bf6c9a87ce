/*
 * Wraps text in a Spannable coloured from start (inclusive) to end (exclusive); for example
 * "#FF0000" with 0 and 3 reddens the first three characters. An unparsable colour or out-of-range
 * indexes throw.
 */
package com.game.sdk.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ColorSpanHelper {
    public static Spannable colorText(String text, String color, int start,
            int end) {
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
