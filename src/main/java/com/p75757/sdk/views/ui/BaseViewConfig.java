/*
 * Holds layout settings shared by SDK view builders: size, minimum size, padding, margins, gravity
 * and weight. They are kept as public int fields that subclasses copy into the views they build.
 * Each setter runs its arguments through DensityUtils.dip2px with the stored context. Call the
 * setters before the subclass builds its view, because the values are read only at build time.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.game.sdk.utils.DensityUtils;

/**
 * 视图配置基类
 * 用于统一管理和配置各种SDK视图元素的属性
 */
public abstract class BaseViewConfig {
    /**
     * Used by every setter for the dip2px conversion, and by subclasses to create their views.
     */
    protected Context context;

    // 尺寸属性
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;

    // 间距属性
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    // 对齐和布局
    public int gravity;
    public int weight;

    /**
     * Width and height start as WRAP_CONTENT and weight as 0, so a view built without setSize
     * wraps its content and takes no extra space in a LinearLayout.
     */
    public BaseViewConfig(Context context) {
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.weight = 0;
        this.context = context;
    }

    /**
     * 设置边距
     *
     * @param left   左边距（单位：dp）
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public void setMargins(int left, int top, int right, int bottom) {
        // Zero skips the conversion, but any other value is converted, negatives included, so
        // setMargins(-4, 0, 0, 0) yields a negative left margin.
        this.marginLeft = left != 0 ? DensityUtils.dip2px(left, this.context) : 0;
        this.marginTop = top != 0 ? DensityUtils.dip2px(top, this.context) : 0;
        this.marginRight = right != 0 ? DensityUtils.dip2px(right, this.context) : 0;
        this.marginBottom = bottom != 0 ? DensityUtils.dip2px(bottom, this.context) : 0;
    }

    /**
     * 设置最小尺寸
     *
     * @param minWidth  最小宽度（单位：dp，<=0时为0）
     * @param minHeight 最小高度（单位：dp，<=0时为0）
     */
    public void setMinSize(int minWidth, int minHeight) {
        // Unlike margins and padding, zero or negative input clamps to 0 here.
        this.minWidth = minWidth > 0 ? DensityUtils.dip2px(minWidth, this.context) : 0;
        this.minHeight = minHeight > 0 ? DensityUtils.dip2px(minHeight, this.context) : 0;
    }

    /**
     * 设置内边距
     *
     * @param left   左内边距
     * @param top    上内边距
     * @param right  右内边距
     * @param bottom 下内边距
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left != 0 ? DensityUtils.dip2px(left, this.context) : 0;
        this.paddingTop = top != 0 ? DensityUtils.dip2px(top, this.context) : 0;
        this.paddingRight = right != 0 ? DensityUtils.dip2px(right, this.context) : 0;
        this.paddingBottom = bottom != 0 ? DensityUtils.dip2px(bottom, this.context) : 0;
    }

    /**
     * 设置尺寸
     *
     * @param width  宽度（>0时按dp转换为像素）
     * @param height 高度（>0时按dp转换为像素）
     */
    public void setSize(int width, int height) {
        // Only positive sizes are converted; 0 and negatives are stored unchanged so layout
        // constants survive. For example, setSize(MATCH_PARENT, 40) stores -1 as width and the
        // converted 40 as height.
        this.width = width > 0 ? DensityUtils.dip2px(width, this.context) : width;
        this.height = height > 0 ? DensityUtils.dip2px(height, this.context) : height;
    }

    /**
     * 设置对齐方式
     *
     * @param gravity 对齐方式常量
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

}
