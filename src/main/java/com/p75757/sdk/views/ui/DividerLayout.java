/*
 * A LinearLayout that shows light grey while pressed and white otherwise. On top of that
 * background it paints a 1 dp grey line along its bottom, right and left edges, and none along the
 * top. FormRow uses it as its container.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;
import com.game.sdk.utils.DensityUtils;

public class DividerLayout extends LinearLayout {
	
	public DividerLayout(Context context){
		super(context);
		StateListDrawable bgStateList = new StateListDrawable();
		
		bgStateList.addState(new int[]{ android.R.attr.state_pressed }, 
        		new ColorDrawable(Color.parseColor("#f2f2f2")));

		bgStateList.addState(new int[]{}, 
				new ColorDrawable(Color.WHITE) );
		
		setBackgroundDrawable(bgStateList);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#d0cfcf"));
		
		// Each rectangle is one dp thick. They are drawn in this order: the bottom edge, the right
		// edge, then the left edge.
		canvas.drawRect(0, getHeight()-DensityUtils.dpToPx(1, getContext()), getWidth(), getHeight(), paint);
        canvas.drawRect(getWidth()-DensityUtils.dpToPx(1, getContext()), 0, getWidth(), getHeight(), paint);
        canvas.drawRect(0,0,0 + DensityUtils.dpToPx(1, getContext()), getHeight(), paint);
	}

}
