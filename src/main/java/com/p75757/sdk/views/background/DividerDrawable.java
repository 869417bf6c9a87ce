/*
 * Paints the ShapeDrawable first, then draws a thin band in a fixed color over it along the bottom
 * edge of its bounds.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

import com.game.sdk.utils.DensityUtils;

public class DividerDrawable extends ShapeDrawable {
    Context context;
    public DividerDrawable(Context context) {
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#f2f2f2"));
        // With bounds bottom at 100 and dpToPx(1) returning 2, the band covers y 98 to 100 across
        // the full width.
        canvas.drawRect(getBounds().left, getBounds().bottom-DensityUtils.dpToPx(1, context),
                getBounds().right, getBounds().bottom, paint);
    }
}
