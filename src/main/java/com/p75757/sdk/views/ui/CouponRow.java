/*
 * Builds a coupon control: a clickable 30 by 16 dp row centring a 15 dp square image button whose
 * picture changes on press. Each call creates fresh views and loads both images again.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

public class CouponRow {
	
	public static LinearLayout createCouponRow(Context context){
		ImageButton btn = new ImageButton(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(30, context), DensityUtils.dpToPx(16, context));
		LinearLayout couponRow = new LinearLayout(context);
		couponRow.setLayoutParams(params);
		couponRow.setClickable(true);
		couponRow.setGravity(Gravity.CENTER);
		
		btn.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(15, context), DensityUtils.dpToPx(15, context)));
		StateListDrawable bgDrawable = new StateListDrawable();
		
		Drawable coupon_icon = AssetDrawables.loadAssetDrawable(context, "com75757_coupon.png");
		Drawable coupon_pressed_icon = AssetDrawables.loadAssetDrawable(context, "com75757_coupon_pressed.png");
		// Order matters here. The pressed picture needs the pressed and focused states together,
		// and the empty set matches every state, so it must come after as the fallback.
		bgDrawable.addState(new int[]{ android.R.attr.state_pressed,
				android.R.attr.state_focused }, 
				coupon_pressed_icon);
		
		bgDrawable.addState(new int[]{}, 
				coupon_icon);
		
		btn.setBackgroundDrawable(bgDrawable);
		// The button is not clickable, so clicks land on the returned row, where a caller attaches
		// its listener.
		btn.setClickable(false);
		
		couponRow.addView(btn);
		return couponRow;
	}

}
