/*
 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: 23 dp at density 1.5
 * is 34.5, giving 35. The other dp helpers delegate to dpToPx; text sizes halve design pixels with
 * integer division, so 27 gives 13.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * dp 转 px，以及设计稿像素（xhdpi）转字号
 */
public class DensityUtils {

	public static int dpToPx(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp, Context context) {
		return dpToPx(dp, context);
	}

	public static int toPx(float dp, Context context) {
		return dpToPx(dp, context);
	}

	public static int dp(float dp, Context context) {
		return dpToPx(dp, context);
	}

	public static int dp2px(float dp, Context context) {
		return dpToPx(dp, context);
	}

	// 设计稿按 xhdpi 出图，字号取一半
	public static int scaleTextSize(int designPx) {
		return designPx / 2;
	}

	public static int sp(int designPx) {
		return scaleTextSize(designPx);
	}

	public static int sp2px(int designPx) {
		return scaleTextSize(designPx);
	}

	public static int scaleSize(int designPx) {
		return scaleTextSize(designPx);
	}
}
