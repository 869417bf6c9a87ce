/*
 * Resizes the current activity's window when it is shown as a dialog. It sets either a fraction of
 * the screen width, picked by the SDK orientation, or a fixed size in dp. Both paths read the
 * default display's metrics, write the window's layout params back and make the window background
 * transparent.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.api.SdkCommon;

public class DialogSizer {
	
	public static void applyDialogSize(Com75757SDK sdk, Activity activity){
		
		// Portrait gets 90% of the screen width and any other orientation 60%; on a screen 1080 px
		// wide that is 972 or 648 px.
		double ratio = SdkCommon.getOrientation() == Com75757SDK.PORTRAIT ? 0.9 : 0.6;
		setWindowWidthRatio(activity, ratio);
	}
	
	/**
     * 设置对话框宽度为屏幕的某个百分比
     * 
     * @param activity
     *            对话框所属的activity
     * @param ratio
     *            值应该位于0到1之间
     */
    public static void setWindowWidthRatio(final Activity activity,
            final double ratio) {
        // 获取屏幕尺寸
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Only the width changes; the height keeps whatever the layout params already held.
        lp.width = (int) (width * ratio);

        activity.getWindow().setAttributes(lp);
        activity.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }
	
	/**
     * 按dp设置窗口大小
     * 
     * @param activity
     *            对话框所属的activity
     * @param width
     *            宽度（dp）
     * @param height
     *            高度（dp）
     */
    public static void setWindowSize(final Activity activity,
            final int width, final int height) {
        // 获取屏幕密度
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Converts dp to px, rounding by adding 0.5 before truncating: 301 dp at density 1.5 gives
        // 451.5 + 0.5 = 452 px.
        lp.width = (int) (width * displayMetrics.density + 0.5);
        lp.height = (int) (height * displayMetrics.density + 0.5);

        activity.getWindow().setAttributes(lp);
        activity.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

}
