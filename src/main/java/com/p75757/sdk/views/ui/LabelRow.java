/*
 * Builds a horizontal row with a grey title followed by a value text. Colours, sizes and layout
 * values are read when populate runs, so setValueColor and field changes must come before it. Each
 * populate builds a new container and replaces the stored views. Both sizes default to 16, and the
 * value colour defaults to the same grey as the title.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabelRow extends BaseViewConfig {

	public LinearLayout container;
	
	public TextView titleView;
	public TextView valueView;
	
	public String valueColor;
	public int titleSize;
	public int valueSize;
	public String backgroundColor;
	
	public LabelRow(Context context) {
		super(context);
		valueColor = "#818181";
		titleSize = 16;
		valueSize = 16;
		width = LinearLayout.LayoutParams.MATCH_PARENT;
		height = LinearLayout.LayoutParams.WRAP_CONTENT;
	}
	
	public void populate(String label, String value){
		container = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		
		// A null backgroundColor leaves the container without a background. A string that
		// Color.parseColor cannot read throws IllegalArgumentException.
		if(backgroundColor != null)
			container.setBackgroundColor(Color.parseColor(backgroundColor));
		
		if(weight > 0)
			params.weight = weight;	
		
		container.setLayoutParams(params);
		container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		container.setGravity(Gravity.CENTER_VERTICAL);
		
		titleView = new TextView(context);
		titleView.setText(label);
		titleView.setTextColor(Color.parseColor("#818181"));
		titleView.setTextSize(titleSize);
		container.addView(titleView);
		
		valueView = new TextView(context);
		valueView.setText(value);
		valueView.setTextSize(valueSize);
		valueView.setTextColor(Color.parseColor( valueColor ));
		container.addView(valueView);
	}
	
	public void setValueColor(String color){
		valueColor = color;
	}

}
