package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

/**
 * A vertical grid cell with an icon, an optional badge and a caption; onDraw assumes three columns
 * by index.
 */
public class TabItemView extends LinearLayout {
  ImageView badge;
  int fixedWidth;
  int index;
  String iconName;
  String text;

  public TabItemView(Context ctx, String iconName, String text, int index) {
    super(ctx);
    this.iconName = iconName;
    this.text = text;
    this.index = index;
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
    // 85dp tall, width wrap (-2) unless fixedWidth is set.
    LayoutParams linearParams = new LayoutParams(-2, DensityUtils.dip2px(85, this.getContext()));
    if(this.fixedWidth > 0) {
      linearParams.width = DensityUtils.dip2px(this.fixedWidth, this.getContext());
    }

    // With no fixed width the cell shares the row equally by weight; a negative fixedWidth gets
    // neither.
    if(this.fixedWidth == 0) {
      linearParams.weight = 1.0F;
    }

    this.setLayoutParams(linearParams);
    this.setOrientation(1);
    this.setClickable(true);
    // 17 is Gravity.CENTER and orientation 1 is VERTICAL.
    this.setGravity(17);
    FrameLayout frameLayout = new FrameLayout(this.getContext());
    FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(35, this.getContext()), DensityUtils.dip2px(28, this.getContext()));
    frameLayout.setLayoutParams(textViewParams);
    this.addView(frameLayout);
    frameLayout.addView(imageView);
    // 81 is BOTTOM|CENTER_HORIZONTAL, putting the icon at the bottom of its 35x28dp frame.
    android.widget.FrameLayout.LayoutParams ivLinearParams = new android.widget.FrameLayout.LayoutParams(DensityUtils.dip2px(21, this.getContext()), DensityUtils.dip2px(21, this.getContext()), 81);
    imageView.setLayoutParams(ivLinearParams);
    imageView.setImageDrawable(AssetDrawables.loadAssetDrawable(this.getContext(), this.iconName));
    this.badge = new ImageView(this.getContext());
    Drawable tvLinearParams = AssetDrawables.loadAssetDrawable(this.getContext(), "com75757_notice_icon.png");
    this.badge.setImageDrawable(tvLinearParams);
    // 5 is Gravity.RIGHT, placing the badge at the frame's top right over the icon.
    ivLinearParams = new android.widget.FrameLayout.LayoutParams(DensityUtils.dip2px(8, this.getContext()), DensityUtils.dip2px(8, this.getContext()), 5);
    this.badge.setLayoutParams(ivLinearParams);
    frameLayout.addView(this.badge);
    // 8 is GONE; showBadge and hideBadge switch between this and VISIBLE (0).
    this.badge.setVisibility(8);
    TextView textView = new TextView(this.getContext());
    ViewGroup.LayoutParams tvLinearParams1 = new ViewGroup.LayoutParams(-2, -2);
    textView.setLayoutParams(tvLinearParams1);
    textView.setPadding(0, DensityUtils.dip2px(8, this.getContext()), 0, 0);
    textView.setText(this.text);
    textView.setTextSize(11.0F);
    textView.setTextColor(Color.parseColor("#818181"));
    this.addView(textView);
    StateListDrawable statedrawable = new StateListDrawable();
    // These raw ids are state_pressed and state_focused; ColorDrawable(-1) is white.
    int[] TEMPLATE = new int[]{16842919, 16842908};
    int[] TEMPLATE_EMPTY = new int[0];
    statedrawable.addState(TEMPLATE, new ColorDrawable(-1));
    statedrawable.addState(TEMPLATE_EMPTY, new ColorDrawable(Color.parseColor("#f2f2f2")));
    this.setBackgroundDrawable(statedrawable);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // 1 is ANTI_ALIAS_FLAG; the paint draws 1dp grid lines over the background.
    Paint paint = new Paint(1);
    paint.setColor(Color.parseColor("#d0cfcf"));
    // Only the first row, indexes 0 to 2, gets a bottom line.
    if(this.index < 3) {
      canvas.drawRect(0.0F, (float)(this.getHeight() - DensityUtils.dip2px(1, this.getContext())), (float)this.getWidth(), (float)this.getHeight(), paint);
    }

    // The first two columns get a right divider, so the third column has none, e.g. index 4 draws
    // one and index 5 does not.
    if(this.index % 3 < 2) {
      canvas.drawRect((float)(this.getWidth() - DensityUtils.dip2px(1, this.getContext())), 0.0F, (float)this.getWidth(), (float)this.getHeight(), paint);
    }

  }

  public void showBadge() {
    this.badge.setVisibility(0);
  }

  public void hideBadge() {
    this.badge.setVisibility(8);
  }
}
