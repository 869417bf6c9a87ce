/*
 * View that draws a filled circle in one of two fixed colors chosen by setOn; its LinearLayout
 * params ask for a square of dpToPx(10) with dpToPx(3) margins on each side.
 */
package com.p75757.sdk.views.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.game.sdk.utils.DensityUtils;

@SuppressLint("ViewConstructor")
public class ToggleDot extends View {
    /**
     * Starts with the off color, so a new dot looks off until setOn(true) is called.
     */
    int color = Color.parseColor("#d0cfcf");
    public ToggleDot(Context context) {
        super(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(10, context), DensityUtils.dpToPx(10, context));
        lp.setMargins(DensityUtils.dpToPx(3, context), 0, DensityUtils.dpToPx(3, context), 0);
        setLayoutParams(lp);
    }

    public void setOn(boolean isOn) {
        if(isOn) {
            color = Color.parseColor("#818181");
        }
        else {
            color = Color.parseColor("#d0cfcf");
        }
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(color);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius is half the shorter side, which keeps the circle inside the view; a 20 by 30
        // px view gives a center of (10, 15) and a radius of 10.
        float radius = Math.min(centerX, centerY);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
