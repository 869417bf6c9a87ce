/*
 * Creates white-text buttons whose background is a rounded shape chosen by state. Layout, padding
 * and margins are taken from the BaseViewConfig fields at call time. cornerRadius defaults to 5
 * and is passed to each background factory, so change it before calling createButton.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import com.p75757.sdk.views.background.BlueRoundedBackground;
import com.p75757.sdk.views.background.CyanRoundedBackground;
import com.p75757.sdk.views.background.GrayRoundedBackground;

public class PrimaryButton extends BaseViewConfig {

	public int cornerRadius;
	public PrimaryButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		cornerRadius = 5;
	}
	
	public Button createButton(String title){
		Button button = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		// The weight is applied as it is, including zero.
		params.weight = weight;
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		button.setLayoutParams(params);	
		button.setText(title);
		button.setTextSize(gravity);
		button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		button.setTextColor(Color.WHITE);
		
		StateListDrawable bgStateList = new StateListDrawable();
        // Disabled comes first, so a disabled button stays grey even when pressed. The cyan look
        // needs pressed and focused together. The empty set is the blue fallback and must stay
        // last.
        bgStateList.addState(new int[]{ -android.R.attr.state_enabled }, 
        		GrayRoundedBackground.createGrayBackground(context, cornerRadius));

        bgStateList.addState(new int[]{ android.R.attr.state_pressed,
                										android.R.attr.state_focused }, 
        		CyanRoundedBackground.createCyanBackground(context, cornerRadius));

		bgStateList.addState(new int[]{}, 
				BlueRoundedBackground.createBlueBackground(context, cornerRadius));
		
		button.setBackgroundDrawable(bgStateList);
		return button;
	}

}
