/*
 * A dialog base class that tracks in one static flag whether one of its dialogs is up. show sets
 * the flag and calls SdkCommon.hideFloatIcon before the real show, and dismiss clears the flag.
 */
package com.p75757.sdk.views;

import android.app.Dialog;
import android.content.Context;

import com.p75757.sdk.api.SdkCommon;

/**
 * SDK 对话框的基类：显示期间隐藏悬浮图标
 */
public class BaseDialog extends Dialog {
	private static boolean dialogShowing = false;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public static boolean isDialogShowing() {
		return dialogShowing;
	}

	@Override
	public void show() {
		dialogShowing = true;
		SdkCommon.hideFloatIcon();
		super.show();
	}

	@Override
	public void dismiss() {
		dialogShowing = false;
		super.dismiss();
	}
}
