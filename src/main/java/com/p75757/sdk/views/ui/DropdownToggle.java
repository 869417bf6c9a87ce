/*
 * Wraps a ToggleButton in a clickable 43 dp container that serves as an expand or collapse arrow.
 * buildViews must run before the other methods, since they all go through toggle and container. A
 * click on the container flips the checked state and then calls the optional listener with the
 * container. setChecked changes the state without calling the listener.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

public class DropdownToggle {
	
	Context context;
	LinearLayout container;
	ToggleButton toggle;
	
	View.OnClickListener clickListener;
	
	public DropdownToggle(Context context){
		this.context = context;
	}
	
	public void buildViews(){
		container = new LinearLayout(context);
		container.setClickable(true);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(43, context), LinearLayout.LayoutParams.MATCH_PARENT));
		
		toggle = new ToggleButton(context);
		toggle.setClickable(false);
		toggle.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(11, context), DensityUtils.dpToPx(7, context)));
		
		StateListDrawable bgDrawable = new StateListDrawable();
		// Three state entries are matched top-down. Selected, pressed and focused together give
		// the off picture, checked gives the up arrow, and anything else gives the down arrow.
		Drawable pressed_state = AssetDrawables.loadAssetDrawable(context, "com75757_dropdown_off.png");
		Drawable normal_state = AssetDrawables.loadAssetDrawable(context, "com75757_dropdown.png");
		Drawable checked_state = AssetDrawables.loadAssetDrawable(context, "com75757_dropup.png");
		bgDrawable.addState(new int[]{ android.R.attr.state_selected,
				android.R.attr.state_pressed,
				android.R.attr.state_focused}, 
				pressed_state);
		
		bgDrawable.addState(new int[]{ android.R.attr.state_checked}, checked_state);
		
		bgDrawable.addState(new int[]{}, normal_state);

		toggle.setBackgroundDrawable(bgDrawable);
		
		toggle.setChecked(false);
		toggle.setTextOff("");
		toggle.setTextOn("");
		// The on and off texts are empty so the ToggleButton draws no label over the arrow image.
		toggle.setText("");
		
		container.addView(toggle);
	
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleState();
			}
		});
	}
	
	protected void toggleState(){
		//switch state
		if(toggle.isChecked()){
			toggle.setChecked(false);
		} else {
			toggle.setChecked(true);
		}
		
		// The listener runs after the flip, so isChecked already reports the new state. With no
		// listener set, only the state changes.
		if(clickListener != null)clickListener.onClick(container);
	}
	
	public boolean isChecked(){
		return toggle.isChecked();
	}
	
	public void setChecked(boolean checked){
		toggle.setChecked(checked);
	}
	
	public void setClickListener(View.OnClickListener l){
		clickListener = l;
	}
}
