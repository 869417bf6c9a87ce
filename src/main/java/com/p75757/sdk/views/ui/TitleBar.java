/*
 * Builds a 59 dp title bar on an image background: a back button at the left, a bold white title
 * centred in the bar, and a close button at the right. Each button swaps to its pushed image while
 * pressed and focused, but only if both of its images loaded. If either image is null, that button
 * keeps its default background. The views are public so callers can attach click handlers and
 * change the title text.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

public class TitleBar {
	
	public RelativeLayout titleBar;
	public Button backButton;
	public TextView titleView;
	public Button closeButton;

	public TitleBar(Context context, String title){
		titleBar = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(59, context));
		titleBar.setLayoutParams(params);
		// The 22 dp left padding offsets the back button, which has no horizontal rule and sits at
		// the start edge.
		titleBar.setPadding(DensityUtils.dpToPx(22, context), 0, 0, 0);
		titleBar.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_pay_title_h.png"));	
		
		//back button
		backButton = new Button(context);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(28, context), DensityUtils.dpToPx(28, context));
		// The back button has only a vertical-centre rule and is 28 dp square.
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		backButton.setLayoutParams(backParams);
		
		Drawable back_normal = AssetDrawables.loadAssetDrawable(context, "com75757_back_icon.png");
		Drawable back_pushed = AssetDrawables.loadAssetDrawable(context, "com75757_back_push_icon.png");
		
		if(back_normal != null && back_pushed != null){
			StateListDrawable backBg = new StateListDrawable();
			backBg.addState(new int[]{android.R.attr.state_pressed,
					android.R.attr.state_focused}, back_pushed);
			
			backBg.addState(new int[]{ }, back_normal);
			
			backButton.setBackgroundDrawable(backBg);
		}
		
		//title centered view
		titleView = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title is centred in the whole bar, regardless of the buttons' widths.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleView.setLayoutParams(titleParams);
		titleView.setText(title);
		titleView.setTextColor(Color.parseColor("#ffffff"));
		titleView.setTextSize(18);
		titleView.setTypeface(null, Typeface.BOLD);

		closeButton = new Button(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(33, context), DensityUtils.dpToPx(44, context));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// The 34 dp right margin keeps the 33 by 44 dp close button away from the right edge,
		// since the bar has no right padding.
		closeParams.setMargins(0,0,DensityUtils.dpToPx(34, context),0);
		closeButton.setLayoutParams(closeParams);

		Drawable close_button = AssetDrawables.loadAssetDrawable(context, "com75757_close_btn.png");
		Drawable close_button_pushed = AssetDrawables.loadAssetDrawable(context, "com75757_close_btn2.png");
		
		if(close_button != null && close_button_pushed != null){
			StateListDrawable sl = new StateListDrawable();
			sl.addState(new int[]{android.R.attr.state_pressed,
					android.R.attr.state_focused}, close_button_pushed);
			
			sl.addState(new int[]{ }, close_button);
			closeButton.setBackgroundDrawable(sl);
		}
		
		// Children are drawn in the order they are added, so the close button is drawn over the
		// title wherever they overlap.
		titleBar.addView(backButton);
		titleBar.addView(titleView);
		titleBar.addView(closeButton);
	}
	
}
