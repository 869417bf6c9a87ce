/*
 * Builds a form row: a DividerLayout container, padded 12 dp on both sides, stacking a top line
 * above a 1 dp grey divider. The top line holds a grey label and a clear control. The label's
 * weight lets it take the free width, which pushes the clear control to the right edge. The fields
 * are public so callers can set listeners or text after construction.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.game.sdk.utils.DensityUtils;

public class FormRow {
	public TextView label;
	public LinearLayout container;
	public FrameLayout divider;
	public LinearLayout clearRow;
	
	
	public FormRow(Context context, String labelText){
		container = new DividerLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout topRow = new LinearLayout(context);
		topRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		label = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 with a wrap width lets the label take all the width the clear row leaves.
		params.weight = 1;
		label.setLayoutParams(params);
		// The 10 dp above and below set the top line's height, since the clear row only matches
		// its parent.
		label.setPadding(0, DensityUtils.dpToPx(10, context), 0, DensityUtils.dpToPx(10, context));
		label.setTextColor(Color.parseColor("#818181"));
		label.setText(labelText);
		topRow.addView(label);

		clearRow = ClearButtonRow.createClearRow(context);
		topRow.addView(clearRow);
		
		divider = new FrameLayout(context);
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1, context)));
		divider.setBackgroundColor(Color.parseColor("#d0cfcf"));
		
		container.addView(topRow);
		container.addView(divider);
		
		container.setPadding(DensityUtils.dpToPx(12, context), 0, DensityUtils.dpToPx(12, context), 0);
	}

}
