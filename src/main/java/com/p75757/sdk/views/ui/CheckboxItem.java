/*
 * Builds a labelled checkbox row: a horizontal LinearLayout holding a 14dp square ToggleButton,
 * then a grey 13sp label. The toggle's background image switches on its checked state. Configure
 * margins, padding and weight through the base setters, then call buildView; setChecked fails
 * before that, because checkBox is still null. The row is clickable but the toggle is not, so a
 * tap does not flip the toggle by itself and callers change it with setChecked.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

/**
 * 复选框项目视图
 */
public class CheckboxItem extends BaseViewConfig {
    public LinearLayout rootLayout;
    public ToggleButton checkBox;
    public TextView labelText;

    public CheckboxItem(Context context) {
        super(context);
        // Default 2dp top padding; a later setPadding call replaces it, and passing 0 for top
        // resets it to 0.
        this.paddingTop = DensityUtils.dip2px(2, context);
    }

    /**
     * 构建复选框视图
     *
     * @param labelText 标签文本
     */
    public void buildView(String labelText) {
        rootLayout = new LinearLayout(context);
        // Always WRAP_CONTENT in both directions, so values from setSize are ignored here; only
        // weight and margins come from the config.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rootParams.weight = weight;
        rootParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setClickable(true);
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // 复选框
        checkBox = new ToggleButton(context);
        ViewGroup.LayoutParams checkParams = new ViewGroup.LayoutParams(
                DensityUtils.dip2px(14, context),
                DensityUtils.dip2px(14, context)
        );
        checkBox.setLayoutParams(checkParams);
        // Not clickable, so touches on the box fall through to rootLayout instead of toggling the
        // button directly.
        checkBox.setClickable(false);
        checkBox.setPadding(0, DensityUtils.dip2px(-3, context), 0, 0);

        // 创建状态 Drawable
        StateListDrawable checkboxDrawable = new StateListDrawable();
        Drawable checkedIcon = AssetDrawables.loadAssetDrawable(context, "com75757_checkbox_checked.png");
        Drawable normalIcon = AssetDrawables.loadAssetDrawable(context, "com75757_checkbox_normal.png");
        
        // StateListDrawable uses the first matching entry, and the empty set matches every state,
        // so the checked entry must be added first.
        checkboxDrawable.addState(new int[]{android.R.attr.state_checked}, checkedIcon);
        checkboxDrawable.addState(new int[]{}, normalIcon);
        checkBox.setBackgroundDrawable(checkboxDrawable);
        
        // Clearing text, textOn and textOff stops ToggleButton from drawing its default on/off
        // captions over the image.
        checkBox.setText("");
        checkBox.setTextOn("");
        checkBox.setTextOff("");

        // 标签文本
        this.labelText = new TextView(context);
        this.labelText.setText(labelText);
        this.labelText.setTextSize(13.0f);
        this.labelText.setTextColor(Color.parseColor("#676767"));
        this.labelText.setPadding(DensityUtils.dip2px(5, context), 0, 0, 0);

        rootLayout.addView(checkBox);
        // The checkbox is added first, so it sits left of the label in the horizontal row.
        rootLayout.addView(this.labelText);
    }

    /**
     * 设置选中状态
     *
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
