/*
 * A floating icon. A square layer of the given size holds three full-size icon images, one visible
 * at a time, plus a small notice badge. expandLeft and expandRight record a direction and swap the
 * normal icon for the up or down one. collapse restores the normal icon but keeps the last
 * direction. applyPosition places or hides the badge based on the alignment, the recorded
 * direction and the enabled flag, and it acts only when the aligned value changes.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

public class FloatIconLayout extends FrameLayout {

    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_CENTER = 0;


    public FrameLayout contentLayer;
    ImageView normalIcon;
    ImageView upIcon;
    ImageView downIcon;
    ImageView noticeIcon;
    FrameLayout.LayoutParams noticeParams;
    boolean expanded = false;
    //0 - not expanded yet
    //1 - set by expandLeft
    //2 - set by expandRight
    int direction = 0;
    /**
     * Must be set true through setEnabledFlag before applyPosition, or applyPosition hides the
     * badge.
     */
    boolean enabled = false;

    int iconSize = 0;
    int margin = 0;

	public FloatIconLayout(Context context, int layerSize) {
		super(context);
        this.setLayoutParams(new FrameLayout.LayoutParams(layerSize, layerSize, Gravity.LEFT | Gravity.TOP));
        initViews(context);
	}
	
	protected void initViews(Context context){
        iconSize = DensityUtils.dpToPx(12, context);
        // The margin is dpToPx of a quarter of iconSize, using integer division. With iconSize 24
        // the argument is 6.
        margin = DensityUtils.dpToPx(iconSize/4, context);
		
		//frame with icon
		contentLayer = new FrameLayout(context);
		contentLayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		this.addView(contentLayer);
		
		normalIcon = new ImageView(context);
		upIcon = new ImageView(context);
		downIcon = new ImageView(context);
		noticeIcon = new ImageView(context);

		normalIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_float_icon.png"));
		upIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_float_icon2.png"));
		downIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_float_icon3.png"));
		noticeIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_notice_icon.png"));
		
		normalIcon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		upIcon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		downIcon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// The badge is iconSize square and starts at the top right. applyPosition later edits this
		// same params object.
		noticeParams  = new LayoutParams(iconSize,iconSize, Gravity.RIGHT | Gravity.TOP);
		noticeIcon.setLayoutParams(noticeParams);

		upIcon.setVisibility(View.GONE);
		downIcon.setVisibility(View.GONE);

		contentLayer.addView(normalIcon);
		contentLayer.addView(upIcon);
		contentLayer.addView(downIcon);
		// Added last so the badge is drawn above the icons. It stays visible until applyPosition
		// hides it.
		contentLayer.addView(noticeIcon);
	}
	
	public boolean isExpanded(){
		return expanded;
	}
	
	public void expandLeft(){
		direction = 1;
		expanded = true;
		normalIcon.setVisibility(View.GONE);
		upIcon.setVisibility(View.VISIBLE);
	}
	
	public void expandRight(){
		direction = 2;
		expanded = true;
		normalIcon.setVisibility(View.GONE);
		downIcon.setVisibility(View.VISIBLE);
	}
	
	public void collapse(){
		expanded = false;
		upIcon.setVisibility(View.GONE);
		downIcon.setVisibility(View.GONE);
		normalIcon.setVisibility(View.VISIBLE);
	}
	
	public int getDirection(){
		return direction;
	}

	public void setEnabledFlag(boolean flag){
	    enabled = flag;
    }

	/**
	 * Starts false, so a first applyPosition(false, ...) returns at once and leaves the badge as
	 * it was.
	 */
	boolean aligned = false;
	public void applyPosition(boolean yes, int alignment){
	    // A repeated call with the same yes returns here, even if alignment or enabled has changed
	    // since the last call.
	    if (aligned == yes) return;
	    aligned = yes;
		if(yes && enabled){
			Log.d("FloatIconLayout", "dir " + "left");
			int grav = Gravity.RIGHT | Gravity.TOP;
			noticeParams.setMargins(0, 0, 0, 0);
            // Centre puts the badge at the top centre, shifted by margin. It gets a right margin
            // after expandLeft (direction 1) and a left margin otherwise, including direction 0.
            // Left alignment keeps it at the top right, and right alignment moves it to the top
            // left.
            if (alignment == POSITION_CENTER) {
                Log.d("FloatIconLayout", "dir " + "center");
                if (direction == 1) {
                    noticeParams.setMargins(0, 0, margin, 0);
                } else {
                    noticeParams.setMargins(margin, 0, 0, 0);
                }
                grav = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else if (alignment == POSITION_RIGHT) {
                Log.d("FloatIconLayout", "dir " + "right");
                grav = Gravity.LEFT | Gravity.TOP;
            }
			noticeParams.gravity = grav;
			noticeIcon.setLayoutParams(noticeParams);
			noticeIcon.setVisibility(View.VISIBLE);
		} else {
			noticeIcon.setVisibility(View.GONE);
		}
	}

	public void setAligned(boolean yes){
	    // Always passes POSITION_LEFT, so a shown badge sits in the top right corner.
	    applyPosition(yes, POSITION_LEFT);
    }
}
