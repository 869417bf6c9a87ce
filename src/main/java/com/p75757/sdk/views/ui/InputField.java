/*
 * Builds a bordered single-line input row: an optional icon or coloured text label, an EditText
 * that takes the remaining width, and a clear control hidden while the text is empty. Layout
 * values inherited from BaseViewConfig are read when an add method runs, so they must be set
 * before it. The constructor supplies a full-width, 43 dp tall row with 18 dp left padding. The
 * object watches its own EditText and listens to its own clear control, so typing toggles the
 * control and a click empties the text.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.OutlineBackground;

public class InputField extends BaseViewConfig implements TextWatcher, View.OnClickListener {

	public LinearLayout row;
	public EditText input;
	/**
	 * Protected so that subclasses such as DropdownInputField can hide it.
	 */
	protected LinearLayout clearButton;
	
	public InputField(Context context){
		super(context);
		width = LinearLayout.LayoutParams.MATCH_PARENT;
		height = DensityUtils.dpToPx(43, context);
		paddingLeft = DensityUtils.dpToPx(18, context);
	}
	
	public void addWithIcon(Drawable iconDrawable, String hint){
		buildRow(context, iconDrawable, null, hint, false);
	}

	public void addWithText(String text, String hint){
		buildRow(context, null, text, hint, false);
	}
	
	public void addWithIconAndFlag(Drawable iconDrawable, String hint, boolean secureInput){
		buildRow(context, iconDrawable, null, hint, secureInput);
	}
	
	public void addWithTextAndFlag(String text, String hint, boolean secureInput){
		buildRow(context, null, text, hint, secureInput);
	}
	
	/**
	 * Needs a row built by an add method first. The next text change overrides it, because
	 * afterTextChanged sets the visibility from the text length.
	 */
	public void setClearVisible(boolean visible){
		if(!visible){
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches the input type: true shows the typed text, false masks it as a password.
	 * @param secure
	 */
	public void setSecure(boolean secure){
		if(!secure){
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}
	
	/**
	 * Each call makes a new row, input and clearButton and replaces the fields, so the object no
	 * longer tracks views from an earlier call. The public add methods pass either an icon or a
	 * label, never both.
	 */
	protected void buildRow(Context context, Drawable iconDrawable, String label, String hint, boolean secureInput){
		//build
		row = new LinearLayout(context);
		
		//layout params
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		//weight
		if(weight > 0)
			params.weight = weight;
			
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			
		
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(params);	
		row.setBackgroundDrawable(OutlineBackground.createOutlineBackground());
		row.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		
		//icon?
		if(iconDrawable != null){
			ImageView iconView = new ImageView(context);
			// The icon gets an explicit size only if minWidth and minHeight are both positive.
			// Otherwise it keeps its default layout.
			if(minWidth > 0 && minHeight > 0)
				iconView.setLayoutParams(new LinearLayout.LayoutParams(minWidth, minHeight));
			iconView.setImageDrawable(iconDrawable);
			
			row.addView(iconView);
		}
			
		//label?
		if(label != null){
			TextView labelView = new TextView(context);
			labelView.setText(label);
			labelView.setTextColor(Color.parseColor("#893fe6"));
			labelView.setTextSize(13f);
			
			row.addView(labelView);
		}
		
		//edittext
		input = new EditText(context);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(43, context));
		inputParams.weight = 1;
		inputParams.bottomMargin = DensityUtils.dpToPx(-3, context);
		inputParams.leftMargin = DensityUtils.dpToPx(13, context);
		input.setLayoutParams(inputParams);
		input.setBackgroundColor(Color.TRANSPARENT);
		input.setHint(hint);
		input.setHintTextColor(Color.parseColor("#d0cfcf"));
		input.setTextSize(13f);
		input.setTextColor(Color.parseColor("#676767"));
		input.setGravity(Gravity.CENTER_VERTICAL);
		// When secureInput is false, the EditText keeps its default input type.
		if(secureInput)input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.addTextChangedListener(this);
		
		//clear button
		clearButton = ClearButtonRow.createClearRow(context);
		clearButton.setVisibility(View.GONE);
		// A click on the clear control reaches onClick below, which empties the text. That fires
		// afterTextChanged, which hides the control again.
		clearButton.setOnClickListener(this);
		
		//add to row
		row.addView(input);
		row.addView(clearButton);
	}
	
	

	@Override
	public void onClick(View v) {
		//clear input
		input.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {	
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text, even a single space, shows the clear control.
		if(s.toString().length() > 0){
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}
}
