/*
 * Shows a draggable floating icon in an application-panel window over the host activity, and keeps
 * a red-point flag on it in step with the notice counts a poller returns. show() starts a
 * one-second timer whose ShowHandler ticks add the icon once; a 3 s hide timer then rolls the icon
 * half off the nearest edge. Touches either open UserInfoActivity on a tap, or drag the icon and,
 * on release, slide or roll it to a side or close it over a drop bar. The timers hand work to
 * handlers that share the mutable layoutParams, iconView, side and moveTimer fields, so the field
 * order and null checks below matter.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p75757.sdk.activities.UserInfoActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.NoticeCountResponse;
import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.RedPointModel;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.ui.FloatIconLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FloatIcon {
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private Activity activity;
	/**
	 * 1 means the icon rests on the left edge (x goes to 0); 2 means the right edge (x goes to
	 * screenWidth - iconSize).
	 */
	private int side = 1;
	/**
	 * Read from the display in show(), so drag clamping and side choices use the size at the last
	 * show() call.
	 */
	private int screenWidth, screenHeight;
	private int iconSize;
	FloatIconLayout iconView;
	private boolean isShowing; // 是否在显示
	/**
	 * viewHandler also uses MSG_MOVE as its own "add the close bar" message; the values are only
	 * compared within each handler.
	 */
	private static final int MSG_MOVE = 1, MSG_HIDE = 2;
	private static final int ICON_SIZE_DP = 50; // 尺寸单位dp
	private static final int WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	/**
	 * showTimer repeats the show tick; delayTimer delays adding the close bar after a touch goes
	 * down.
	 */
	Timer showTimer, delayTimer;
	/**
	 * Holds either the edge slide timer or the one-shot hide timer, never both, because each start
	 * replaces or checks this one field.
	 */
	private Timer moveTimer;
	ShowHandler showHandler;
	MoveHandler moveHandler;
	TouchListener touchListener;

	private GestureDetector gestureDetector;
	private RedPointModel statusPoller;

	/**
	 * Constructor 构造函数
	 * 
	 * @param activity
	 */

	public FloatIcon(Activity activity) {
		Log.d("debug", "FloatIcon");
		this.activity = activity;
		// The poller reports through onData; only that callback acts, the rest leave the icon
		// unchanged.
		this.statusPoller = new RedPointModel(new ChargeCallback() {

			@Override
			public void onServerError() {
			}

			@Override
			public void onData(Object data) {
				// A reply can arrive after hide() has cleared iconView, so it is dropped then.
				if ((iconView == null) || data == null) {
					return;
				}
				NoticeCountResponse response = (NoticeCountResponse) data;
				// The flag is set only for status 1 with at least one positive count, e.g. status
				// 1 with new_gift 2 sets it, status 0 with msg_cnt 5 clears it.
				if (response.status == 1 && (response.msg_cnt > 0
						|| response.new_gift > 0
						|| response.new_coupon > 0
						|| response.new_welfare > 0)) {
					iconView.setEnabledFlag(true);
				} else {
					iconView.setEnabledFlag(false);
				}
			}

			@Override
			public void onNetworkError() {
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onAuthExpired() {
			}

			@Override
			public void onSuccess() {
			}
		});

		// Created before init() so init can attach touchListener to the content layer.
		showHandler = new ShowHandler(this);
		moveHandler = new MoveHandler(this);
		touchListener = new TouchListener(this);
		init();
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		// The icon is a 50 dp square; the close bar is built here once and reused for every drag.
		iconSize = DensityUtils.dp2px(ICON_SIZE_DP, activity);
		iconView = new FloatIconLayout(activity, iconSize);

		gestureDetector = new GestureDetector(activity, new TapListener());
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = createLayoutParams();
		layoutParams.y = (windowManager.getDefaultDisplay().getHeight() / 2);
		// 设置图标的触摸监听
		iconView.contentLayer.setOnTouchListener(touchListener);
		closeBar = new CloseBar(windowManager);
	}

	/**
	 * The MATCH_PARENT size passed to the constructor is overwritten, so the window is just the
	 * icon square anchored top-left at the left edge, halfway down.
	 */
	private WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WINDOW_FLAGS,
				PixelFormat.TRANSPARENT);

		layoutParams.width = iconSize;
		layoutParams.height = iconSize;
		layoutParams.x = 0;
		layoutParams.y = windowManager.getDefaultDisplay().getHeight() / 2;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		return layoutParams;
	}

	/**
	 * Returning true from onSingleTapUp makes gestureDetector.onTouchEvent report the finger-up of
	 * a tap as handled, which sends it to the tap branch in onTouch.
	 */
	private final class TapListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	static class TouchListener implements View.OnTouchListener {
		WeakReference<FloatIcon> owner;
		/**
		 * Raw screen coordinates of the last press, and the window position at that moment;
		 * resetPosition also reads downX and downY.
		 */
		int downX, downY, startX, startY;

		public TouchListener(FloatIcon owner) {
			this.owner = new WeakReference<FloatIcon>(owner);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final FloatIcon self = owner.get();
			Log.d("debug", "onTouch");
			// A tap the gesture detector confirms is handled here and never reaches the drag
			// switch below, so a tap does not move the icon; a close bar that a held tap opened
			// is taken down.
			if (self.gestureDetector.onTouchEvent(event)) {
				Log.d("FloatIcon", "pressed");
				self.isDragging = false;
				self.removeCloseBar();
				// 如果已经是展开状态，则触摸收缩
				if (self.iconView.isExpanded()) {
					self.playExpandAnimation();
					return true;
				}
				// FLAG_ACTIVITY_NEW_TASK lets the screen start from the stored activity reference.
				Intent intent = new Intent(self.activity,
						UserInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				self.activity.startActivity(intent);
				return true;
			}
			switch (event.getAction()) {
			// 初始化起始坐标，停止动画
			case MotionEvent.ACTION_DOWN:
				Log.d("FloatIcon", "ACTION_DOWN");
				// isDragging lets the delayed close-bar message add the bar only if the finger is
				// still down 300 ms later.
				self.isDragging = true;
				self.scheduleAddView();
				self.iconView.setAligned(false);
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				startX = self.layoutParams.x;
				startY = self.layoutParams.y;
				// Stops any slide or pending hide so neither moves the icon under the finger.
				if (self.moveTimer != null) {
					self.moveTimer.cancel();
					self.moveTimer = null;
				}
				break;
			// 动画向边缘隐藏
			case MotionEvent.ACTION_UP:
				Log.d("FloatIcon", "ACTION_UP");
				self.isDragging = false;
				self.removeCloseBar();
				// Only the icon's top-left corner is tested against the bar, so that corner must
				// be dropped inside the bar.
				if (self.closeBar.contains(self.layoutParams.x,
						self.layoutParams.y)) {
					// Once set, show() and the show ticks stop putting the icon back.
					self.isClosed = true;
					self.hide();
					return true;
				}

				if (self.iconView.isExpanded()) {
					self.playExpandAnimation();
					return true;
				}

				// 达到左边界
				if (event.getRawX() < (self.iconSize / 2.0f)) {
					self.side = 1;
					self.hideToEdge();
				}
				// 达到右边界
				else if (event.getRawX() > self.screenWidth
						- (self.iconSize / 2.0f)) {
					self.side = 2;
					self.hideToEdge();
				}
				// 靠近左边
				else if (self.layoutParams.x <= (self.screenWidth / 2)
						- (self.iconSize / 2.0f)) {
					self.side = 1;
					self.startMoveTimer();
				}
				// 靠近右边
				else if (self.layoutParams.x > (self.screenWidth / 2)
						- (self.iconSize / 2.0f)) {
					self.side = 2;
					self.startMoveTimer();
				}
				break;
			// 拖拽逻辑处理
			case MotionEvent.ACTION_MOVE:
				// An expanded icon stays put while dragged.
				if (self.iconView.isExpanded()) {
					return true;
				}
				int newX = (int) event.getRawX(); // 拿到当前坐标
				int newY = (int) event.getRawY();

				int dX = newX - downX; // 相对x坐标
				int dY = newY - downY; // 相对y坐标

				// The move offset from the press is added to the window position saved at
				// ACTION_DOWN, so the icon keeps its grip point.
				self.layoutParams.x = startX + dX;
				self.layoutParams.y = startY + dY;
				// 防止图片拖出屏幕
				if (self.layoutParams.x < 0) {
					self.layoutParams.x = 0;
				}
				if (self.layoutParams.x > self.screenWidth - self.iconSize) {
					self.layoutParams.x = self.screenWidth - self.iconSize;
				}
				if (self.layoutParams.y < 0) {
					self.layoutParams.y = 0;
				}
				if (self.layoutParams.y > self.screenHeight - self.iconSize) {
					self.layoutParams.y = self.screenHeight - self.iconSize;
				}
				// 进行更新
				self.windowManager.updateViewLayout(self.iconView,
						self.layoutParams);
				break;
			}
			return true;
		}

		public int getDownX() {
			return downX;
		}

		public int getDownY() {
			return downY;
		}
	}

	static class ShowHandler extends Handler {
		WeakReference<FloatIcon> owner;

		public ShowHandler(FloatIcon owner) {
			this.owner = new WeakReference<FloatIcon>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			final FloatIcon self = owner.get();
			// Each tick re-checks closed state, so closing between ticks stops the timer in the
			// else branch.
			if (self != null && !self.isClosed) {
				boolean userInfoShown = SdkCommon.consumeUserInfoActivity();
				Log.d("FloatIcon", "UserInfoActivity is show? " + userInfoShown);
				// When SdkCommon.consumeUserInfoActivity() returns true, the icon is hidden and
				// the ticks stop.
				if (userInfoShown) {
					self.hide();
					if (self.showTimer != null) {
						self.showTimer.cancel();
						self.showTimer = null;
					}
					return;
				}
				// hide() nulls iconView and layoutParams, so both are rebuilt here and placed by
				// resetPosition before a new add.
				try {
					// 构建图标
					if (self.iconView == null) {
						self.iconView = new FloatIconLayout(self.activity,
								self.iconSize);
						self.iconView.contentLayer
								.setOnTouchListener(self.touchListener);
					}
					// 构建布局参数
					if (self.layoutParams == null) {
						self.layoutParams = self.createLayoutParams();
						self.resetPosition();
					}
					// If addView throws, the catch leaves showTimer running and the next tick
					// tries again.
					self.statusPoller.refresh(false);
					// 显示图标到屏幕上
					self.windowManager.addView(self.iconView,
							self.layoutParams);
					Log.d("debug", "show float icon " + self.side);
					self.startHideTimer();

					// Any side value other than 2 is drawn as the left position.
					int direction = (self.side == 2 ? 2 : 1);
					Log.d("debug", "show float icon2 " + direction);
					self.iconView.applyPosition(true, direction);

					// Cancelled only after a successful add, so the icon is added once per show().
					if (self.showTimer != null) {
						self.showTimer.cancel();
						self.showTimer = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (self != null && self.showTimer != null) {
				self.showTimer.cancel();
				self.showTimer = null;
			}
		}
	}

	/**
	 * Screen size is re-read each call so rotation is picked up; isShowing keeps repeat calls from
	 * stacking timers.
	 */
	public void show() {
		if (isClosed) {
			return;
		}
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		Log.d("FloatIcon", "is_show " + isShowing);
		if (!isShowing) {
			isShowing = true;
			if (showTimer != null) {
				showTimer.cancel();
			}
			showTimer = new Timer();
			// First tick after 1 s, then every second until ShowHandler cancels it.
			showTimer.schedule(new TimerTask() {
				public void run() {
					Log.d("FloatIcon", "in timer schedule");
					showHandler.sendEmptyMessage(1);
				}
			}, 1000, 1000);
		}
	}

	protected void startMoveTimer() {
		if (moveTimer != null) {
			moveTimer.cancel();
			moveTimer = null;
		}
		moveTimer = new Timer(true);
		// First step after 100 ms, then every 30 ms; each step moves 20 px in moveStep.
		moveTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_MOVE;
				moveHandler.sendMessage(message);
			}
		}, 100, 30);
	}

	/**
	 * This uses the same moveTimer field as the slide animation. It only schedules the 3 s hide
	 * when no timer is running, so it never cuts off a slide in progress. A hidden icon gets none.
	 */
	protected void startHideTimer() {
		if (iconView == null || iconView.isExpanded()) {
			return;
		}
		if (moveTimer == null) {
			moveTimer = new Timer(true);
			moveTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = MSG_HIDE;
					moveHandler.sendMessage(message);
				}
			}, 3000);
		}
	}

	/**
	 * Removing the view clears iconView and layoutParams, so the next show tick must build both
	 * again. Timers are cancelled first so no queued show, move or hide touches a removed view.
	 */
	public void hide() {
		Log.d("FloatIcon", "hideFloatView");
		if (isShowing) {
			Log.d("FloatIcon", "set is_show to false");
			isShowing = false;
			if (moveTimer != null) {
				moveTimer.cancel();
				moveTimer = null;
			}
			if (showTimer != null) {
				showTimer.cancel();
				showTimer = null;
			}
			if (iconView == null) {
				return;
			}
			try {
				windowManager.removeView(iconView);
				iconView = null;
				layoutParams = null;
			} catch (IllegalArgumentException e) {
				Log.d("error", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	static class MoveHandler extends Handler {
		WeakReference<FloatIcon> owner;

		public MoveHandler(FloatIcon owner) {
			this.owner = new WeakReference<FloatIcon>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			final FloatIcon self = owner.get();
			// The message type decides the work: MSG_MOVE advances the slide, MSG_HIDE rolls the
			// icon to the edge.
			if (msg.what == MSG_MOVE) {
				self.moveStep();
				self.windowManager.updateViewLayout(self.iconView,
						self.layoutParams);
			} else if (msg.what == MSG_HIDE) {
				self.hideToEdge();
			}
		}
	}

	/**
	 * 悬浮图标移动
	 */
	protected void moveStep() {
		// Example: from x 300 on the left it takes 15 steps, reaching 0 about 520 ms after the
		// start.
		if (side == 1) {
			layoutParams.x -= 20;
			if (layoutParams.x <= 0) {
				layoutParams.x = 0;
				// moveTimer is nulled before startHideTimer, which only schedules when the field
				// is empty, so the 3 s hide follows the slide.
				if (moveTimer != null) {
					moveTimer.cancel();
					moveTimer = null;
					startHideTimer();
					iconView.setAligned(true);
				}
			}
		} else if (side == 2) {
			layoutParams.x += 20;
			if (layoutParams.x > screenWidth - iconSize) {
				layoutParams.x = screenWidth - iconSize;
				if (moveTimer != null) {
					moveTimer.cancel();
					moveTimer = null;
					startHideTimer();
					iconView.applyPosition(true, FloatIconLayout.POSITION_RIGHT);
				}
			}
		}
		windowManager.updateViewLayout(iconView, layoutParams);
	}

	/**
	 * 旋转并平移图标，将其隐藏到屏幕边缘
	 */
	protected void hideToEdge() {
		// Clearing the field lets a later startHideTimer schedule a fresh hide.
		if (moveTimer != null) {
			moveTimer = null;
		}

		Log.d("debug", "hideToOutside");
		if (iconView == null || iconView.contentLayer == null) {
			return;
		}
		iconView.contentLayer.clearAnimation();
		float toRotation = 0;
		// Two full turns while moving one icon width outward, leftward for side 1 and rightward
		// otherwise, over 400 ms.
		float toX = iconSize;
		if (side == 1) {
			toRotation = -720;
			toX = 0 - toX;
		} else {
			toRotation = 720;
		}
		RotateAnimation rotateAnimation = new RotateAnimation(0, toRotation,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(400);

		TranslateAnimation translateAnimation = new TranslateAnimation(0, toX,
				0, 0);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
		translateAnimation.setDuration(400);

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(rotateAnimation);
		set.addAnimation(translateAnimation);
		set.setFillAfter(true);
		set.setAnimationListener(new AnimationListener() {
			private boolean animationEnded = false;

			@Override
			public void onAnimationStart(Animation animation) {
				iconView.setAligned(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The guard keeps expand and endAnimation from running twice for one roll.
				if (animationEnded) {
					return;
				}
				animationEnded = true;

				if (iconView == null || iconView.contentLayer == null) {
					return;
				}
				try {
					iconView.contentLayer.clearAnimation();
					if (side == 1) {
						iconView.expandLeft();
					} else {
						iconView.expandRight();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// After expanding, the content slides back by a short translate to its rest
				// position.
				endAnimation();
			}

		});

		iconView.contentLayer.startAnimation(set);
	}

	/**
	 * Left starts half an icon outward, right a whole icon outward; -iconSize / 2 is integer
	 * division, so iconSize 151 gives -75.
	 */
	protected void endAnimation() {
		float fromXDelta = 0;
		float toXDelta = 0;
		if (side == 1) {
			fromXDelta = -iconSize / 2;
			toXDelta = 0;
		} else if (side == 2) {
			fromXDelta = iconSize;
			toXDelta = 0;
		}
		Log.d("debug", "endAnimation");
		iconView.contentLayer.clearAnimation();
		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, 0, 0);
		animation.setDuration(300);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);
		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (iconView == null) {
					return;
				}
				try {
					// Once settled, the content is drawn in its center position.
					iconView.applyPosition(true, FloatIconLayout.POSITION_CENTER);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		iconView.contentLayer.startAnimation(set);
	}

	/**
	 * Runs only while expanded: the icon collapses and rolls back in from its edge, then is
	 * re-aligned to its side.
	 */
	protected void playExpandAnimation() {
		if (!iconView.isExpanded()) {
			return;
		}
		iconView.contentLayer.clearAnimation();

		float toRotation;
		float fromX, toX, toY;

		fromX = toX = toY = 0;

		// Direction 1 enters from one icon width left with a 360 degree turn; any other direction
		// enters from the right turning the other way.
		if (iconView.getDirection() == 1) {
			fromX = 0 - iconSize;
			toX = 0;
			toRotation = 360;
		} else {
			fromX = 0 + iconSize;
			toX = 0;
			toRotation = -360;
		}
		RotateAnimation rotateAnimation = new RotateAnimation(0, toRotation,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(500);
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, 0, 0);
		translateAnimation.setDuration(500);
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(rotateAnimation);
		set.addAnimation(translateAnimation);
		set.setFillAfter(true);
		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				iconView.collapse();
				iconView.setAligned(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-arms the 3 s hide; startHideTimer checks iconView for null itself, so it can
				// run before the check below.
				startHideTimer();
				int side = 1;
				if (FloatIcon.this.side == 2) {
					side = 2;
				}

				if (iconView == null) {
					return;
				}
				try {
					iconView.applyPosition(true, side);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		iconView.contentLayer.startAnimation(set);
	}

	/**
	 * Runs the delayed close-bar add; buildParams is called each time, so the bar's bounds follow
	 * the current display size.
	 */
	private Handler viewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_MOVE && isDragging) {
				windowManager
						.addView(closeBar.root, closeBar.buildParams());
			}
		};
	};
	private CloseBar closeBar;
	private boolean isDragging;
	private boolean isClosed;

	/**
	 * 延迟显示拖动关闭区域
	 */
	private void scheduleAddView() {
		// Cancelling the previous delay keeps only the latest press's 300 ms timer.
		if (delayTimer != null) {
			delayTimer.cancel();
		}
		delayTimer = new Timer();
		delayTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				viewHandler.sendEmptyMessage(MSG_MOVE);
			}
		}, 300);
	}

	/**
	 * WindowManager throws IllegalArgumentException for a view that is not attached, which happens
	 * when the bar was never added; that case is ignored.
	 */
	private void removeCloseBar() {
		try {
			windowManager.removeView(closeBar.root);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Later window calls go through the new activity's WindowManager.
	 */
	public void updateActivity(Activity activity) {
		this.activity = activity;
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Log.d("FloatIcon", "updateToken");
	}

	/**
	 * Uses the last press from touchListener (0, 0 before any touch) to choose the nearer edge.
	 */
	private void resetPosition() {
		layoutParams.x = touchListener.getDownX();
		layoutParams.y = touchListener.getDownY();

		if (layoutParams.x > ((screenWidth / 2) - (iconSize / 2f))) {
			side = 2;
			layoutParams.x = screenWidth - iconSize;
		} else {
			side = 1;
			layoutParams.x = 0;
		}
		if (layoutParams.y >= (screenHeight - iconSize)
				|| layoutParams.y <= 0) {
			// Example: with screenHeight 1920 and iconSize 150, a y of 0 becomes 960 - 75 = 885.
			layoutParams.y = (screenHeight / 2) - (iconSize / 2);
		}
	}

	/**
	 * A 140 x 120 dp drop zone centred on screen; dragging the icon's corner into it closes the
	 * icon.
	 */
	private class CloseBar {

		FrameLayout root;
		public int left;
		public int right;
		public int top;
		public int bottom;
		ImageView closeIcon;
		WindowManager windowManager;
		WindowManager.LayoutParams params;
		TextView hintText;
		int barSize;

		public CloseBar(WindowManager manager) {
			windowManager = manager;
			// Size in dp of the close image inside the bar.
			barSize = 80;
			buildView();
		}

		public void buildView() {
			root = new FrameLayout(activity);
			root.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.TOP));

			LinearLayout ll = new LinearLayout(activity);
			root.addView(ll);
			ll.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					Gravity.LEFT | Gravity.TOP));
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(DensityUtils.dp2px(5, activity),
					DensityUtils.dp2px(5, activity),
					DensityUtils.dp2px(5, activity),
					DensityUtils.dp2px(5, activity));
			ll.setGravity(Gravity.CENTER);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.argb(128, 0, 0, 0));
			bg.setCornerRadius(DensityUtils.dp2px(5, activity));
			ll.setBackgroundDrawable(bg);

			closeIcon = new ImageView(activity);
			closeIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(
					activity, "com75757_close_icon.png"));
			closeIcon
					.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(
							barSize, activity), DensityUtils.dp2px(barSize,
							activity)));
			ll.addView(closeIcon);

			hintText = new TextView(activity);
			hintText.setText("拖到此处隐藏浮窗");
			hintText.setTextSize(DensityUtils.sp2px(32));
			LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			hintText.setLayoutParams(hintParams);
			hintText.setTextColor(Color.WHITE);
			ll.addView(hintText);

			params = buildParams();
		}

		private WindowManager.LayoutParams buildParams() {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WINDOW_FLAGS,
					PixelFormat.TRANSPARENT);

			params.width = DensityUtils.dp2px(140, activity);
			params.height = DensityUtils.dp2px(120, activity);
			// Example at density 3 on 1080 x 1920: x = 540 - 210 = 330, y = 960 - 120 = 840, so
			// the bounds become 330 to 750 across and 840 to 1200 down.
			params.x = windowManager.getDefaultDisplay().getWidth() / 2
					- DensityUtils.dp2px(70, activity);
			params.y = windowManager.getDefaultDisplay().getHeight() / 2
					- DensityUtils.dp2px(40, activity);
			left = params.x;
			top = params.y;
			right = left + params.width;
			bottom = top + params.height;
			params.gravity = Gravity.TOP | Gravity.LEFT;
			return params;
		}

		/**
		 * Strict bounds, so a point exactly on an edge is outside.
		 */
		public boolean contains(int x, int y) {
			if (x > left && x < right && y > top && y < bottom) {
				return true;
			}
			return false;
		}

	}
}
