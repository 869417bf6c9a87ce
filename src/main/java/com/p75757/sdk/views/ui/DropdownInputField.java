/*
 * An InputField whose row ends with a DropdownToggle after the clear control. setExpanded either
 * shows the toggle and stops watching the text, or hides the toggle and resumes watching, so the
 * clear control follows the text again.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DropdownInputField extends InputField {

	public DropdownToggle dropdown;
	
	public DropdownInputField(Context context){
		super(context);
	}
	
	@Override
	public void addWithIcon(Drawable icon, String hint) {
		// The parent builds row and clearButton here, and the lines below need both.
		super.addWithIcon(icon, hint);
		dropdown = new DropdownToggle(context);
		dropdown.buildViews();
		
		clearButton.setVisibility(View.GONE);
		row.addView(dropdown.container);
	}
	
	public void setExpanded(boolean isExpanded){
		if(isExpanded){
			dropdown.container.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.GONE);
			input.removeTextChangedListener(this);
		} else {
			dropdown.container.setVisibility(View.GONE);
			input.addTextChangedListener(this);
		}
	}
	
	
}
