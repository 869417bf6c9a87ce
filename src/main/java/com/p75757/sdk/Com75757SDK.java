/*
 * Serves as the game's single entry point into the SDK, kept as a lazily created singleton. init
 * must run first: it stores the game activity, sets up SdkCommon with the app id, records the
 * orientation and registers the download receiver. login and pay store the game's listener and
 * open the SDK's own activities. Results come back through onLoginResponse and onPayResponse,
 * which forward them to the stored listener and drop them when none is set; only the latest
 * listener of each kind is kept.
 */
package com.p75757.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.game.sdk.utils.DownloadDoneReceiver;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.activities.TradeActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.views.ExitDialog;

/**
 * 游戏调用 SDK 的入口
 */
public class Com75757SDK {
	public static final int LANDSCAPE = 1;
	public static final int PORTRAIT = 2;

	/**
	 * Created on the first getInstance call and never reset here.
	 */
	private static Com75757SDK instance;

	private Activity activity;
	private IResponse loginListener;
	private IResponse payListener;

	public static Com75757SDK getInstance() {
		if (instance == null)
			instance = new Com75757SDK();
		return instance;
	}

	/**
	 * 在游戏主 Activity 的 UI 线程上最先调用
	 * @param orientation LANDSCAPE 或 PORTRAIT
	 */
	public void init(Activity activity, String appId, int orientation) {
		this.activity = activity;
		SdkCommon.getInstance(activity, appId);
		SdkCommon.setOrientation(orientation);
		DownloadDoneReceiver.register(activity.getApplicationContext());
	}

	/**
	 * 打开登录窗口；每次登录（含切换帐号）成功都以 code 0 和 token 回调 listener
	 */
	public void login(IResponse listener) {
		loginListener = listener;
		// Bound to the activity's main looper, so whatever thread the readiness callback arrives
		// on, LoginActivity is started on the UI thread.
		final Handler mainHandler = new Handler(activity.getMainLooper());
		SdkCommon.waitUntilReady(new IResponse() {
			@Override
			public void onResponse(int code, String msg, Object data) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.startActivity(new Intent(activity, LoginActivity.class));
					}
				});
			}
		});
	}

	/**
	 * 打开支付中心；结果：1 成功，2 失败，3 取消，4 确认中
	 */
	public void pay(PayOrderInfo order, IResponse listener) {
		payListener = listener;
		SdkCommon.setPayOrderInfo(order);
		// Requires init first, since activity is only set there.
		activity.startActivity(new Intent(activity, TradeActivity.class));
	}

	/**
	 * 退出确认框；结果：1 退出游戏，2 继续游戏
	 */
	public void exit(IResponse listener) {
		ExitDialog dialog = new ExitDialog(activity);
		dialog.setCallback(listener);
		dialog.show();
	}

	public void onLoginResponse(int code, String msg, String token) {
		if (loginListener != null)
			loginListener.onResponse(code, msg, token);
	}

	public void onPayResponse(int code, String msg, Object data) {
		if (payListener != null)
			payListener.onResponse(code, msg, data);
	}
}
