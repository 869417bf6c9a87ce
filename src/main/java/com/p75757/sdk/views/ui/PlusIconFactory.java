/*
 * Creates a tappable plus control: a 30x16dp LinearLayout that centres a 9dp square ImageButton
 * showing a plus image. A second image shows while the button is both pressed and focused. The
 * button itself is not clickable, so callers attach their click listener to the returned
 * container.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

/**
 * 加号图标工厂
 * 创建带有 "+" 号的图标按钮
 */
public class PlusIconFactory {
    
    /**
     * 创建加号图标
     *
     * @param context 上下文
     * @return LinearLayout 包含加号按钮的容器
     */
    public static LinearLayout createPlusIcon(Context context) {
        // 创建 ImageButton（实际显示加号）
        ImageButton plusButton = new ImageButton(context);
        // These params size the container, not the button; as LinearLayout params they fit a
        // LinearLayout parent.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(30, context),
                DensityUtils.dip2px(16, context)
        );
        
        // 创建容器
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(buttonParams);
        container.setClickable(true);
        container.setGravity(Gravity.CENTER);
        
        // 加号按钮尺寸
        plusButton.setLayoutParams(new LinearLayout.LayoutParams(
                DensityUtils.dip2px(9, context),
                DensityUtils.dip2px(9, context)
        ));
        
        // 设置加号图标 - 使用StateListDrawable
        StateListDrawable plusDrawable = new StateListDrawable();
        Drawable plusIcon = AssetDrawables.loadAssetDrawable(context, "com75757_plus.png");
        Drawable pressedPlusIcon = AssetDrawables.loadAssetDrawable(context, "com75757_plus_pressed.png");
        // This entry matches only when both pressed and focused hold. It must precede the empty
        // default entry, which matches every state and would otherwise always win.
        plusDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, pressedPlusIcon);
        plusDrawable.addState(new int[]{}, plusIcon);
        plusButton.setBackgroundDrawable(plusDrawable);
        
        // 点击事件由父容器处理
        plusButton.setClickable(false);
        
        container.addView(plusButton);
        
        return container;
    }
}
