/*
 * A grid tab cell: a vertical, clickable LinearLayout that stacks a 21dp icon in a 35x28dp frame
 * above an 11sp grey caption. Its light grey background turns white while pressed and focused. An
 * 8dp notice badge waits hidden in the frame until showBadge is called. onDraw uses index to draw
 * 1dp divider lines, assuming three cells per row. Both constructors store their arguments before
 * calling buildViews, which reads them.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

public class TabItemView extends LinearLayout {
  /**
   * Kept as a field so showBadge and hideBadge can toggle it after construction.
   */
  ImageView badge;
  /**
   * Width in dp: a positive value fixes the width, and 0 shares width by weight.
   */
  int fixedWidth;
  /**
   * Position in the grid; onDraw derives the row and column from it.
   */
  int index;
  String iconName;
  String text;

  public TabItemView(Context ctx, String iconName, String text, int index) {
    super(ctx);
    this.iconName = iconName;
    this.text = text;
    this.index = index;
    // Zero makes buildViews use weight 1 instead of a fixed width.
    this.fixedWidth = 0;
    this.buildViews();
  }

  public TabItemView(Context ctx, String iconName, String text, int index, int fixedWidth) {
    super(ctx);
    this.iconName = iconName;
    this.text = text;
    this.fixedWidth = fixedWidth;
    this.index = index;
    this.buildViews();
  }

  protected void buildViews() {
    ImageView imageView = new ImageView(this.getContext());
    // 85dp tall, width wrap unless fixedWidth is set.
    LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(85, this.getContext()));
    // Positive gives a fixed converted width and 0 gives weight 1. A negative value gets neither,
    // so the cell simply wraps its content.
    if(this.fixedWidth > 0) {
      linearParams.width = DensityUtils.dip2px(this.fixedWidth, this.getContext());
    }

    if(this.fixedWidth == 0) {
      linearParams.weight = 1.0F;
    }

    // These are LinearLayout params, so the weight takes effect only inside a LinearLayout parent.
    this.setLayoutParams(linearParams);
    this.setOrientation(VERTICAL);
    this.setClickable(true);
    this.setGravity(Gravity.CENTER);
    FrameLayout frameLayout = new FrameLayout(this.getContext());
    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(35, this.getContext()), DensityUtils.dip2px(28, this.getContext()));
    frameLayout.setLayoutParams(frameParams);
    this.addView(frameLayout);
    // Icon added before the badge, so the badge draws on top of it in the FrameLayout.
    frameLayout.addView(imageView);
    // The icon sits at the bottom of its 35x28dp frame.
    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(21, this.getContext()), DensityUtils.dip2px(21, this.getContext()), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    imageView.setLayoutParams(iconParams);
    imageView.setImageDrawable(AssetDrawables.loadAssetDrawable(this.getContext(), this.iconName));
    this.badge = new ImageView(this.getContext());
    Drawable noticeIcon = AssetDrawables.loadAssetDrawable(this.getContext(), "com75757_notice_icon.png");
    this.badge.setImageDrawable(noticeIcon);
    // The badge sits at the frame's top right over the icon.
    iconParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(8, this.getContext()), DensityUtils.dip2px(8, this.getContext()), Gravity.RIGHT);
    this.badge.setLayoutParams(iconParams);
    frameLayout.addView(this.badge);
    // showBadge and hideBadge switch between GONE and VISIBLE.
    this.badge.setVisibility(GONE);
    TextView textView = new TextView(this.getContext());
    ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textView.setLayoutParams(textParams);
    textView.setPadding(0, DensityUtils.dip2px(8, this.getContext()), 0, 0);
    textView.setText(this.text);
    textView.setTextSize(11.0F);
    textView.setTextColor(Color.parseColor("#818181"));
    this.addView(textView);
    StateListDrawable statedrawable = new StateListDrawable();
    // Matched first to last; the pressed entry needs both pressed and focused and must precede the
    // empty default.
    statedrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, new ColorDrawable(Color.WHITE));
    statedrawable.addState(new int[0], new ColorDrawable(Color.parseColor("#f2f2f2")));
    this.setBackgroundDrawable(statedrawable);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The paint draws 1dp grid lines over the background.
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.parseColor("#d0cfcf"));
    // Bottom line only for indices 0 to 2, the first row; index 4 gets none.
    if(this.index < 3) {
      canvas.drawRect(0.0F, this.getHeight() - DensityUtils.dip2px(1, this.getContext()), this.getWidth(), this.getHeight(), paint);
    }

    // Right line for the first two columns only. Index 5 gives 5 % 3 = 2, so the last column has
    // no right edge and index 4 (remainder 1) does.
    if(this.index % 3 < 2) {
      canvas.drawRect(this.getWidth() - DensityUtils.dip2px(1, this.getContext()), 0.0F, this.getWidth(), this.getHeight(), paint);
    }

  }

  /**
   * badge is always created by buildViews during construction, so this works as soon as the view
   * exists.
   */
  public void showBadge() {
    this.badge.setVisibility(VISIBLE);
  }

  public void hideBadge() {
    this.badge.setVisibility(GONE);
  }
}
