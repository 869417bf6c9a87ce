/*
 * Covers the activity's content area with a centred logo on a white background for 1.5 seconds,
 * then removes it and marks itself finished. tryAttach must run first: it finds the content view,
 * and if there is none it marks the splash finished at once so callers do not wait. The flag is
 * volatile so a reader on another thread sees the write made on the main looper.
 */
package com.p75757.sdk.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.p75757.sdk.views.background.AssetDrawables;

/**
 * 启动时盖在游戏窗口上的 SDK 闪屏；无法显示时立即视为结束
 */
public class SplashController {
	/**
	 * Milliseconds between adding the splash view and removing it.
	 */
	private static final long SHOW_TIME_MS = 1500;

	private ViewGroup container;
	private ImageView splashView;
	private volatile boolean finished = false;

	public SplashController(Activity activity) {
	}

	public boolean tryAttach(Activity activity) {
		container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		if (container == null)
			finished = true;
		return !finished;
	}

	public void show(Activity activity) {
		splashView = new ImageView(activity);
		splashView.setBackgroundColor(Color.WHITE);
		splashView.setScaleType(ImageView.ScaleType.CENTER);
		splashView.setImageDrawable(AssetDrawables.loadAssetDrawable(activity, "com75757_logo.png"));
		container.addView(splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// Posted to the main looper, so the view removal and the finished flag both happen on the
		// UI thread.
		new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				container.removeView(splashView);
				finished = true;
			}
		}, SHOW_TIME_MS);
	}

	public boolean isFinished() {
		return finished;
	}
}
