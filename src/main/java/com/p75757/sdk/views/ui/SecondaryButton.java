/*
 * Creates white-text buttons with a purple rounded background in the normal state, deep purple
 * when pressed and focused, and grey when disabled. Layout values come from the BaseViewConfig
 * fields when createButton runs. The constructor only sets gravity to centre vertically.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import com.p75757.sdk.views.background.DeepPurpleRoundedBackground;
import com.p75757.sdk.views.background.GrayRoundedBackground;
import com.p75757.sdk.views.background.PurpleRoundedBackground;

public class SecondaryButton extends BaseViewConfig {
	
	public SecondaryButton(Context context) {
		super(context);
		gravity = Gravity.CENTER_VERTICAL;
	}

	/**
	 * Same layout as PrimaryButton, but the corner radius passed to the background factories is
	 * given per call instead of being kept in a field.
	 */
	public Button createButton(String title, int radius ){
		Button button = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		// The weight is copied even when it is zero.
		params.weight = weight;
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		button.setLayoutParams(params);	
		button.setText(title);
		button.setTextSize(gravity);
		button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		button.setTextColor(Color.WHITE);
		
		StateListDrawable bgStateList = new StateListDrawable();
        // Entries are matched top-down, so the disabled grey wins over any press. The purple entry
        // with the empty set matches every remaining state and has to stay last.
        bgStateList.addState(new int[]{ -android.R.attr.state_enabled }, 
        		GrayRoundedBackground.createGrayBackground(context, radius));

        bgStateList.addState(new int[]{ android.R.attr.state_pressed,
                android.R.attr.state_focused }, 
        		DeepPurpleRoundedBackground.createDeepPurpleBackground(context, radius));

		bgStateList.addState(new int[]{}, 
				PurpleRoundedBackground.createPurpleBackground(context, radius));
		
		button.setBackgroundDrawable(bgStateList);
		return button;
	}

}
