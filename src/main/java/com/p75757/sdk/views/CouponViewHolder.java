package com.p75757.sdk.views;

import android.widget.Button;
import android.widget.TextView;

/**
 * Views of one coupon row, built by PageView.createItemView and filled by ListAdapter.
 */
public class CouponViewHolder {
    public TextView amountView;
    public TextView nameView;
    /**
     * Its tag holds the row position, which ListAdapter resets on every getView.
     */
    public Button useButton;
    public TextView typeView;
    public TextView gameView;
    public TextView expiryView;
}
