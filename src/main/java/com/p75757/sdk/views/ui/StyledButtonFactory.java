/*
 * Produces Buttons from the inherited size, margin, padding and weight settings, with purple 16sp
 * text. The background changes by state: one rounded shape while pressed and focused, another when
 * disabled, and a white rounded shape otherwise. Each createButton call returns a new button built
 * from the current field values. One configured factory can therefore make several alike buttons.
 */
package com.p75757.sdk.views.ui;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.LinearLayout;

import com.p75757.sdk.views.background.GrayRadiusBackground;
import com.p75757.sdk.views.background.GrayRoundedBackground;
import com.p75757.sdk.views.background.WhiteRoundedBackground;

/**
 * 样式按钮工厂类
 * 用于创建带按下、禁用和默认状态背景的按钮
 */
public class StyledButtonFactory extends BaseViewConfig {

    public StyledButtonFactory(android.content.Context context) {
        super(context);
    }

    /**
     * 创建按钮
     *
     * @param text     按钮文本
     * @param radius 各状态背景的圆角半径（dp）
     * @return 配置好的Button实例
     */
    public Button createButton(String text, int radius) {
        Button button = new Button(context);

        // 创建布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width, this.height);
        params.weight = this.weight;
        params.setMargins(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);
        button.setLayoutParams(params);

        // 设置文本样式
        button.setTextSize(16.0f);
        button.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        button.setText(text);
        button.setTextColor(Color.parseColor("#893fe6"));

        // 创建状态列表Drawable
        StateListDrawable stateDrawable = new StateListDrawable();

        // 按下状态
        int[] STATE_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_focused};
        // The same radius goes to all three backgrounds, so the corners match in every state.
        stateDrawable.addState(STATE_PRESSED, GrayRadiusBackground.createGrayRadiusBackground(context, radius));

        // 禁用状态
        int[] STATE_DISABLED = {-android.R.attr.state_enabled};
        // Entries are matched first to last, so the empty default must stay last or it would hide
        // both entries above it.
        stateDrawable.addState(STATE_DISABLED, GrayRoundedBackground.createGrayBackground(context, radius));

        // 默认状态
        int[] STATE_DEFAULT = {};
        stateDrawable.addState(STATE_DEFAULT, WhiteRoundedBackground.createWhiteBackground(context, radius));

        button.setBackgroundDrawable(stateDrawable);

        return button;
    }
}
