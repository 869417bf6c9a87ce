/*
 * Builds the small clear control that input rows use: a clickable row 43 dp wide and as tall as
 * its parent, centring a 19 dp square image button whose picture changes with state. Each call
 * creates new views and loads both images again, so every caller gets its own row.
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

public class ClearButtonRow {
	public static LinearLayout createClearRow(Context context){
		ImageButton btn = new ImageButton(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(43, context), LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout clearRow = new LinearLayout(context);
		clearRow.setLayoutParams(params);
		clearRow.setClickable(true);
		clearRow.setGravity(Gravity.CENTER);
		
		btn.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(19, context), DensityUtils.dpToPx(19, context)));
		StateListDrawable bgDrawable = new StateListDrawable();
		
		Drawable clear_icon = AssetDrawables.loadAssetDrawable(context, "com75757_clear_icon.png");
		Drawable clear_off = AssetDrawables.loadAssetDrawable(context, "com75757_clear_icon_off.png");
		// Entries are matched top-down. The first applies only while the button is both pressed
		// and focused, and the empty set matches every state, so it is the fallback and has to be
		// added last.
		bgDrawable.addState(new int[]{ android.R.attr.state_pressed,
				android.R.attr.state_focused }, 
				clear_icon);
		
		bgDrawable.addState(new int[]{}, 
				clear_off);
		
		btn.setBackgroundDrawable(bgDrawable);
		// The button is not clickable, so clicks land on the returned row, where callers attach
		// their listener.
		btn.setClickable(false);
		
		clearRow.addView(btn);
		return clearRow;
	}
}
