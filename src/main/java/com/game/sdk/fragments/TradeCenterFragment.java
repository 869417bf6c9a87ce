/*
 * Shows the payment page of a trade window and hands its actions to a TradePresenter, with the
 * GameView methods implemented here as the way back in. onCreateView sizes the window by
 * orientation and builds one of two hand-coded view trees. It then creates the presenter and
 * dialogs, and asks the presenter for a default coupon when none is selected and for a red packet
 * check. setCouponState, setRedPacketVisible, showRedPacketResult, showError, showLoading,
 * hideLoading and finishPage update the rows, the floating packet image and the dialogs. The
 * coupon choice lives in the CouponManager singleton and is copied into the order from
 * SdkCommon.getPayOrderInfo on each build and redraw. The recharge, coupon and platform pay pages
 * replace this fragment in one container with a back stack entry, so coming back rebuilds the view
 * without running onCreate again.
 */
package com.game.sdk.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.IResponse;
import com.p75757.sdk.PayOrderInfo;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.activities.TradeActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GiftItem;
import com.payment.sdk.presenters.TradePresenter;
import com.p75757.sdk.cache.CouponManager;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.p75757.sdk.views.GameView;
import com.p75757.sdk.views.HongbaoPopup;
import com.p75757.sdk.views.LoadingDialog;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.background.WhiteStrokeBackground;
import com.p75757.sdk.views.ui.LabelRow;
import com.p75757.sdk.views.ui.SecondaryButton;
import com.p75757.sdk.views.ui.TitleBar;
import com.p75757.sdk.views.ui.TitleBar2;

/**
 * Most view references are package-private fields filled by whichever build method runs. Callbacks
 * such as setRedPacketVisible and setCouponState dereference them, so they must not run before
 * onCreateView has built the layout.
 */
public class TradeCenterFragment extends Fragment implements GameView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the shared coupon choice only when the fragment instance is created. Popping a
		// back stack entry recreates the view but not the instance. A coupon picked on the coupon
		// page therefore survives, and onCreateView then skips the default coupon search.
		couponManager.setSelectedCoupon(null);
	}

	/**
	 * Landscape builds the landscape layout in a 507x340 window. Portrait builds the
	 * portrait layout in a 316x520 window.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The orientation comes from SdkCommon, not from the device configuration. It picks the
		// window size and also which build method fills rootLayout and the shared row fields.
		if (SdkCommon.getOrientation() == Com75757SDK.LANDSCAPE) {
			DialogSizer.setWindowSize(getActivity(), 507, 340);
			// The layout is built before the presenter exists. refreshCouponInfo runs inside the
			// build, but couponState is still 0 then, so it writes nothing and needs no presenter.
			buildLandscapeLayout();
		} else {
			DialogSizer.setWindowSize(getActivity(), 316, 520);
			buildPortraitLayout();
		}

		// A new presenter is made on each view creation, after the build. Click handlers built
		// into the layout read the presenter field at click time, and clicks can only happen after
		// onCreateView returns, so they reach the presenter made here.
		presenter = new TradePresenter(this);
		messageDialog = new MessageDialog(getActivity());
		waitDialog = new LoadingDialog(getActivity());
		// The user cannot dismiss the wait dialog; it stays until hideLoading cancels it.
		waitDialog.setCancelable(false);
		Log.d(TAG, "onCreateView");

		// A coupon already chosen, for example on the coupon page before a rebuild, is kept
		// instead of being replaced by a default search.
		if (couponManager.getSelectedCoupon() == null) {
			Log.d(TAG, "find default coupon");
			presenter.findDefaultCoupon();
		}
		// The red packet check runs on every view creation. Its result arrives through
		// setRedPacketVisible, which needs redPacketView to exist already.
		presenter.checkRedPacket();
		// rootLayout is the RelativeLayout created by the build method. The main column, the
		// packet image and the result popup all sit inside it.
		return rootLayout;
	}

	/**
	 * Set in onAttach and never cleared in the shown code, so finishPage can still reach the
	 * activity it was attached to.
	 */
	Activity hostActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	/**
	 * Swaps this page for the recharge page in the window's container. The back stack entry lets the
	 * back key return here. The same container id is used by openPlatformPayPage and
	 * openCouponPage.
	 */
	public void openRechargePage() {
		// getFragmentManager returns the manager this fragment was added to, so the new page
		// replaces it in that same container.
		FragmentManager sfm = getFragmentManager();
		FragmentTransaction trans = sfm.beginTransaction();
		Fragment recharge = new RechargeFragment();
		// replace removes this fragment's view. Because of the back stack entry, the fragment
		// instance is kept and its view is rebuilt by onCreateView when the user comes back.
		trans.replace(TradeActivity.CONTAINER_ID, recharge);
		trans.addToBackStack(null);
		// A commit throws once the activity state has been saved. Callers must run before
		// onSaveInstanceState, as the click handlers here do.
		trans.commit();
	}

	/**
	 * Same replace-and-back-stack pattern as openRechargePage. The pay handlers use it when the
	 * platform coin button is tapped or when getNeedPayMoney reports 0.
	 */
	public void openPlatformPayPage() {
		FragmentManager sfm = getFragmentManager();
		FragmentTransaction trans = sfm.beginTransaction();
		Fragment payFrag = new CoinPayFragment();
		// The tag "plat" lets this page be found later with findFragmentByTag; the recharge and
		// coupon pages are added without a tag.
		trans.replace(TradeActivity.CONTAINER_ID, payFrag, "plat");
		trans.addToBackStack(null);
		trans.commit();
	}

	@Override
	public void showError(String message) {
		// The dialog is shown before its text is set. Any callback assigned earlier, such as the
		// one from showNotLoggedIn, stays on it.
		messageDialog.show();
		messageDialog.setMessage(message);
	}

	@Override
	public void showLoading() {
		// Called from onRedPacketClick and by the presenter through GameView.
		waitDialog.show();
	}

	@Override
	public void hideLoading() {
		// For a Dialog, cancel also runs any cancel listener before dismissing it.
		waitDialog.cancel();
	}

	@Override
	public Activity getGameActivity() {
		// getActivity returns null while the fragment is detached, so callers can receive null
		// then.
		return this.getActivity();
	}

	/**
	 * Both dialogs are recreated on every onCreateView, so a rebuild replaces the earlier
	 * instances held here.
	 */
	MessageDialog messageDialog;
	LoadingDialog waitDialog;
	private static final String TAG = "TradeCenterFragment";

	/**
	 * couponRow, couponButton, payAmountRow and amountText are reassigned by each build, so they
	 * point at the views of the latest build.
	 */
	LabelRow couponRow;
	Button couponButton;
	LinearLayout mainLayout;
	LabelRow payAmountRow;
	/**
	 * Set only through setCouponState and read by refreshCouponInfo. Being a field, it keeps its
	 * value across view rebuilds, while the views are replaced.
	 */
	int couponState;
	/**
	 * Red note added after the amount value in the pay amount row. It is written only when the
	 * order reports a coupon saving.
	 */
	TextView amountText;
	/**
	 * The floating packet image; each build replaces it and sets its visibility from
	 * redPacketVisible.
	 */
	ImageView redPacketView;
	RelativeLayout rootLayout;

	/**
	 * Controls both the packet's visibility on a rebuild and whether the bounce loop continues.
	 * Only setRedPacketVisible and onRedPacketClick write it.
	 */
	boolean redPacketVisible = false;
	CouponManager couponManager = CouponManager.getInstance();

	/**
	 * Needs redPacketView to exist, so it must come after a build. Showing sets the flag before
	 * startRedPacketAnimation because that method does nothing while the flag is false. Hiding
	 * clears the flag and the running animation, so neither listener restarts the loop.
	 */
	@Override
	public void setRedPacketVisible(boolean visible) {
		if (visible) {
			redPacketVisible = true;
			redPacketView.setVisibility(View.VISIBLE);
			startRedPacketAnimation();
		} else {
			redPacketVisible = false;
			redPacketView.clearAnimation();
			redPacketView.setVisibility(View.GONE);
		}
	}

	/**
	 * Created in each build and added last to rootLayout, so it draws above the page and the
	 * packet. showRedPacketResult fills and shows it.
	 */
	HongbaoPopup resultPanel;
	/**
	 * Recreated in every onCreateView; handlers read this field when clicked, not when built.
	 */
	TradePresenter presenter;

	@Override
	public void showNotLoggedIn() {
		// Replaces any earlier callback on this dialog. When the dialog fires it, the login screen
		// opens, the dialog closes and the host activity finishes, ending the payment window.
		this.messageDialog.callback = new IResponse() {
			@Override
			public void onResponse(int code, String msg, Object data) {
				Intent intent = new Intent(TradeCenterFragment.this.getActivity(), LoginActivity.class);
				TradeCenterFragment.this.startActivity(intent);
				TradeCenterFragment.this.messageDialog.cancel();
				TradeCenterFragment.this.getActivity().finish();
			}
		};

		this.messageDialog.show();
		this.messageDialog.setMessage("未登录，请先登录");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Showing dialogs are cancelled before the state is saved and are not shown again later.
		// The null checks cover a state save before onCreateView has created them.
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.cancel();
		}
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the landscape page and assigns rootLayout, couponRow, couponButton, payAmountRow,
	 * amountText, redPacketView and resultPanel for later use by the callbacks. Below the title
	 * bar the content has two columns. The left one holds the account, balance and order rows and
	 * takes all spare width. The right one is a fixed 157dp column of pay buttons.
	 */
	@SuppressLint("NewApi")
	public void buildLandscapeLayout() {
		RelativeLayout.LayoutParams matchParentLp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                                            android.view.ViewGroup.LayoutParams.MATCH_PARENT);


		rootLayout = new RelativeLayout(getActivity());
		rootLayout.setLayoutParams(matchParentLp);

		// The column is held in a local variable; the mainLayout field is not assigned here.
		LinearLayout mainLayout = new LinearLayout(getActivity());
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                         android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(mainLayout);

		TitleBar titleBar = new TitleBar(this.getActivity(), "支付中心");
		// Back and close both finish the whole activity rather than popping a fragment, so either
		// one ends the payment window from this page.
		titleBar.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TradeCenterFragment.this.getActivity().finish();
			}
		});
		titleBar.closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TradeCenterFragment.this.getActivity().finish();
			}
		});
		mainLayout.addView(titleBar.titleBar);

		// Content Layout..
		LinearLayout contentLayout = new LinearLayout(getActivity());
		// No orientation is set, so it stays horizontal and its two children become side-by-side
		// columns.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.setPadding(DensityUtils.dip2px(15, getActivity()), DensityUtils.dip2px(21, getActivity()),
		                         DensityUtils.dip2px(15, getActivity()), 0);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                              android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// WRAP_CONTENT width with weight 1 lets the left column take all the width the fixed right
		// column leaves.
		lp1.weight = 1;
		// Layout In Content Layout..
		LinearLayout layoutInContent1 = new LinearLayout(getActivity());
		layoutInContent1.setLayoutParams(lp1);
		layoutInContent1.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                              android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Layout In Layout In Content.. one
		LinearLayout layoutInLayout1 = new LinearLayout(getActivity());
		layoutInLayout1.setOrientation(LinearLayout.VERTICAL);
		layoutInLayout1.setLayoutParams(lp6);
		layoutInLayout1.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layoutInLayout1.setPadding(DensityUtils.dip2px(14, getActivity()), 0, DensityUtils.dip2px(14, getActivity()), 0);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                              android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 inside the vertical left column lets the order block fill the height left below
		// the account block and the payment info heading.
		lp2.weight = 1;
		// Layout In Layout In Content.. two
		LinearLayout layoutInLayout2 = new LinearLayout(getActivity());
		layoutInLayout2.setOrientation(LinearLayout.VERTICAL);
		layoutInLayout2.setLayoutParams(lp2);
		layoutInLayout2.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layoutInLayout2.setPadding(DensityUtils.dip2px(14, getActivity()), 0, DensityUtils.dip2px(14, getActivity()), 0);

		// Fixed 157dp right column for the pay buttons, with a 20dp gap after the left column.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(DensityUtils.dip2px(157, getActivity()), android.view.ViewGroup.LayoutParams
				.MATCH_PARENT);
		lp3.setMargins(DensityUtils.dip2px(20, getActivity()), 0, 0, 0);
		// Layout In Content two
		LinearLayout layoutInContent2 = new LinearLayout(getActivity());
		layoutInContent2.setOrientation(LinearLayout.VERTICAL);
		layoutInContent2.setLayoutParams(lp3);

		contentLayout.addView(layoutInContent1);
		contentLayout.addView(layoutInContent2);

		LabelRow accountNumberRow = new LabelRow(getActivity());
		accountNumberRow.setMargins(0, 14, 0, 0);
		accountNumberRow.setValueColor("#00d2ff");
		accountNumberRow.titleSize = DensityUtils.scaleTextSize(34);
		accountNumberRow.valueSize = DensityUtils.scaleTextSize(34);
		// The row shows the mobile when it is non-empty and falls back to the user name
		// otherwise. With no config the row is left blank.
		Account acc = SdkCommon.getAccount();
		String accs = "";
		if (acc != null) {
			if (acc.mobile != null && acc.mobile.length() > 0) {
				accs = acc.mobile;
			} else {
				accs = acc.username;
			}
		}
		accountNumberRow.populate("当前帐号：", accs);
		layoutInLayout1.addView(accountNumberRow.container);

		// Amount text line.
		LabelRow amountRow = new LabelRow(getActivity());
		amountRow.setValueColor("#893fe6");
		amountRow.setMargins(0, 10, 0, 10);
		// The string concatenation turns whatever SdkCommon.getBalance returns into the
		// balance text.
		amountRow.populate("惠游币余额：", "" + SdkCommon.getBalance());

		SecondaryButton payButton = new SecondaryButton(getActivity());
		payButton.setSize(64, 28);
		// payButton is used twice as a builder, first for the recharge button and later for the
		// coupon button, with setGravity changed between the two calls.
		payButton.setGravity(DensityUtils.scaleTextSize(24));
		Button rechargeButton = payButton.createButton("充值", DensityUtils.dip2px(3, getActivity()));
		// Only the landscape recharge button gets its text size set after creation.
		rechargeButton.setTextSize(DensityUtils.scaleTextSize(28));
		LinearLayout.LayoutParams carriesLLP = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                                     android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A WRAP_CONTENT value keeps the balance text from taking the row's width, so the coin
		// icon added next sits right after it.
		amountRow.valueView.setLayoutParams(carriesLLP);

		ImageView amountImage = new ImageView(getActivity());
		LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(DensityUtils.dip2px(17, getActivity()),
		                                                                  DensityUtils.dip2px(17, getActivity()));
		lpImage.setMargins(DensityUtils.dip2px(3, getActivity()), 0, 0, 0);
		amountImage.setLayoutParams(lpImage);
		amountImage.setImageDrawable(AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_money_icon.png"));
		amountRow.container.addView(amountImage);

		rechargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openRechargePage();
			}
		});

		// A weight-1 filler between the icon and the recharge button pushes the button to the
		// right end of the row.
		LinearLayout lin = new LinearLayout(getActivity());
		lin.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                  android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
		amountRow.container.addView(lin);
		amountRow.container.addView(rechargeButton);
		layoutInLayout1.addView(amountRow.container);
		layoutInContent1.addView(layoutInLayout1);

		LabelRow rewardDetailsRow = new LabelRow(getActivity());
		rewardDetailsRow.setMargins(0, 13, 0, 13);
		// The payment info row works as a section heading, with an empty value.
		rewardDetailsRow.populate("支付信息：", "");
		rewardDetailsRow.titleSize = DensityUtils.scaleTextSize(34);
		rewardDetailsRow.valueSize = DensityUtils.scaleTextSize(34);
		layoutInContent1.addView(rewardDetailsRow.container);

		// Copies the stored coupon choice into the order before the product name is read and
		// before any pay handler can run. The handlers below capture this order object when the
		// layout is built.
		final PayOrderInfo payOrder = SdkCommon.getPayOrderInfo();
		GiftItem defaultCoupon = couponManager.getSelectedCoupon();
		if (defaultCoupon != null) {
			payOrder.setCoupon(defaultCoupon);
		} else {
			payOrder.clearCoupon();
		}
		final LabelRow productNameRow = new LabelRow(getActivity());
		productNameRow.setMargins(0, 12, 0, 0);
		productNameRow.setValueColor("#00d2ff");
		productNameRow.populate("商品名称：", payOrder.getProductName());
		productNameRow.titleSize = DensityUtils.scaleTextSize(34);
		productNameRow.valueSize = DensityUtils.scaleTextSize(34);
		layoutInLayout2.addView(productNameRow.container);

		couponRow = new LabelRow(getActivity());
		couponRow.setMargins(0, 12, 0, 0);
		couponRow.valueColor = "#893fe6";
		couponRow.titleSize = couponRow.valueSize = DensityUtils.scaleTextSize(34);
		couponRow.populate("惠游券：", "");
		// setGravity is changed before the second createButton call, so the coupon button is made
		// with the 28 scale while the recharge button used 24.
		payButton.setGravity(DensityUtils.scaleTextSize(28));
		couponButton = payButton.createButton("选券", DensityUtils.dip2px(3, getActivity()));
		couponButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCouponPage();
			}
		});

		// A 1dp-high spacer with weight 1 pushes the coupon button to the right end of the row.
		View spaceView = new View(getActivity());
		LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                              DensityUtils.dip2px(1, getActivity()));
		lp8.weight = 1;
		spaceView.setLayoutParams(lp8);

		couponRow.container.addView(spaceView);
		couponRow.container.addView(couponButton);
		// The whole row and its button both open the coupon page, so a tap anywhere on the row
		// works.
		couponRow.container.setClickable(true);
		couponRow.container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCouponPage();
			}
		});
		layoutInLayout2.addView(couponRow.container);

		payAmountRow = new LabelRow(getActivity());
		payAmountRow.setMargins(0, 12, 0, 0);
		payAmountRow.titleSize = payAmountRow.valueSize = DensityUtils.scaleTextSize(34);
		payAmountRow.setValueColor("#893fe6");

		payAmountRow.populate("应付金额：", "");
		layoutInLayout2.addView(payAmountRow.container);
		layoutInContent1.addView(layoutInLayout2);

		// Starts empty; refreshCouponInfo writes a discount note here only in state 2.
		amountText = new TextView(getActivity());
		amountText.setTextSize(DensityUtils.scaleTextSize(30));
		amountText.setTextColor(Color.parseColor("#ff0018"));
		amountText.setText("");
		payAmountRow.container.addView(amountText);
		// On the first build couponState is 0 and this draws nothing. On a later rebuild, such as
		// after the coupon page is popped, couponState keeps its last value and the rows are
		// redrawn at once.
		refreshCouponInfo();

		TextView title = new TextView(getActivity());

		LinearLayout.LayoutParams lpw = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                              android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The negative top margin pulls the title up by 4dp.
		lpw.setMargins(0, DensityUtils.dip2px(-4, this.getActivity()), 0, 0);


		title.setLayoutParams(lpw);
		title.setTextSize(DensityUtils.scaleTextSize(34));
		title.setTextColor(Color.parseColor("#818181"));
		title.setText("请选择支付方式：");
		layoutInContent2.addView(title);
		// One LayoutParams object is shared by the two external pay buttons, giving both a 47dp
		// height and a 9dp top gap.
		LinearLayout.LayoutParams lparwd = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                                 DensityUtils.dip2px(47, this.getActivity()));
		lparwd.setMargins(0, DensityUtils.dip2px(9, this.getActivity()), 0, 0);

		Button aliPay = new Button(getActivity());
		aliPay.setLayoutParams(lparwd);
		aliPay.setBackgroundDrawable(WhiteStrokeBackground.createWhiteStrokeBackground(getActivity()));
		aliPay.setText("支付宝");
		aliPay.setTextSize(DensityUtils.scaleTextSize(34));
		aliPay.setTextColor(Color.parseColor("#818181"));

		Drawable aliPayIcon = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_icon_alipay.png");
		// The icon is optional. If the asset does not load, the button keeps plain text and its
		// default padding.
		if (aliPayIcon != null) {
			aliPayIcon.setBounds(0, 0, DensityUtils.dip2px(33, this.getActivity()), DensityUtils.dip2px(23, this.getActivity()));
			aliPay.setCompoundDrawables(aliPayIcon, null, null, null);
			aliPay.setPadding(DensityUtils.dip2px(17, getActivity()), 0, 0, 0);
		}


		aliPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order. An unusable coupon blocks payment first with an error
				// dialog. Only then does a getNeedPayMoney of 0 go to the platform pay page
				// instead of payWithAlipay.
				if (!payOrder.canUseCoupon()) {
					TradeCenterFragment.this.showError("此优惠券不可用");
					return;
				}
				if (payOrder.getNeedPayMoney() == 0) {
					TradeCenterFragment.this.openPlatformPayPage();
					return;
				}
				presenter.payWithAlipay();
			}
		});

		layoutInContent2.addView(aliPay);

		Button weiXin = new Button(getActivity());
		weiXin.setLayoutParams(lparwd);
		weiXin.setBackgroundDrawable(WhiteStrokeBackground.createWhiteStrokeBackground(getActivity()));
		weiXin.setText("微　信");
		weiXin.setTextSize(DensityUtils.scaleTextSize(34));
		weiXin.setTextColor(Color.parseColor("#818181"));

		Drawable weiXinIcon = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_icon_wx.png");
		if (weiXinIcon != null) {
			weiXinIcon.setBounds(0, 0, DensityUtils.dip2px(40, this.getActivity()), DensityUtils.dip2px(28, this.getActivity()));
			weiXin.setCompoundDrawables(weiXinIcon, null, null, null);
			weiXin.setPadding(DensityUtils.dip2px(17, getActivity()), 0, 0, 0);
		}


		weiXin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same two checks as the other external pay button, ending in payWithWechat.
				if (!payOrder.canUseCoupon()) {
					TradeCenterFragment.this.showError("此优惠券不可用");
					return;
				}
				if (payOrder.getNeedPayMoney() == 0) {
					TradeCenterFragment.this.openPlatformPayPage();
					return;
				}
				presenter.payWithWechat();
			}
		});

		layoutInContent2.addView(weiXin);

		Button platPay = new Button(getActivity());
		platPay.setLayoutParams(lparwd);
		platPay.setBackgroundDrawable(WhiteStrokeBackground.createWhiteStrokeBackground(getActivity()));
		platPay.setText("惠游币");
		platPay.setTextSize(DensityUtils.scaleTextSize(34));
		platPay.setTextColor(Color.parseColor("#818181"));

		Drawable platPayIcon = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_icon_credit.png");
		if (platPayIcon != null) {
			platPayIcon.setBounds(0, 0, DensityUtils.dip2px(40, this.getActivity()), DensityUtils.dip2px(28, this.getActivity()));
			platPay.setCompoundDrawables(platPayIcon, null, null, null);
			platPay.setPadding(DensityUtils.dip2px(17, getActivity()), 0, 0, 0);
		}


		platPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The platform coin button checks only the coupon. Any amount, zero included,
				// opens the platform pay page.
				if (!payOrder.canUseCoupon()) {
					TradeCenterFragment.this.showError("此优惠券不可用");
					return;
				}

				TradeCenterFragment.this.openPlatformPayPage();

			}
		});

		RelativeLayout layoutInLayout3 = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams layoutpd3 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutpd3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutInLayout3.setLayoutParams(layoutpd3);
		layoutInLayout3.addView(platPay);
		layoutInLayout3.setPadding(0, DensityUtils.dip2px(9, this.getActivity()), 0, 0);
		layoutInContent2.addView(layoutInLayout3);

		mainLayout.addView(contentLayout);

		// The packet image floats at the root's top-right, 50dp down. It is added after
		// mainLayout, so it draws above the page.
		this.redPacketView = new ImageView(getActivity());
		RelativeLayout.LayoutParams lparwdledPacketView = new RelativeLayout.LayoutParams(DensityUtils.dip2px(68.0F, getActivity()),
		                                                                                  DensityUtils.dip2px(62.2F, getActivity()));
		lparwdledPacketView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lparwdledPacketView.setMargins(0, DensityUtils.dip2px(50, this.getActivity()), DensityUtils.dip2px(2, getActivity()), 0);
		this.redPacketView.setLayoutParams(lparwdledPacketView);
		Drawable ld = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_hb.png");
		this.redPacketView.setImageDrawable(ld);
		this.redPacketView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onRedPacketClick();
			}

		});
		rootLayout.addView(this.redPacketView);
		// redPacketVisible survives rebuilds, so a packet shown earlier stays visible in the new
		// view. The bounce is not restarted here; only setRedPacketVisible starts it.
		if (!this.redPacketVisible) {
			this.redPacketView.setVisibility(View.GONE);
		}

		// The popup is built with this fragment and added last, so it draws above the packet.
		resultPanel = new HongbaoPopup(getActivity(), this);
		rootLayout.addView(resultPanel.rootLayout);
	}

	/**
	 * Runs an endless two-step bounce. Each 500ms animation's end listener starts the other one,
	 * so a full cycle takes 1000ms, and the cycle goes on until redPacketVisible is false.
	 */
	private void startRedPacketAnimation() {
		// No loop starts while the packet is hidden, which is why setRedPacketVisible sets the
		// flag before calling this.
		if (!redPacketVisible) {
			return;
		}

		// Moves the view from its rest place to 15 pixels up. This TranslateAnimation constructor
		// takes absolute pixel offsets, not dp.
		final TranslateAnimation alphaDownAnim = new TranslateAnimation(0.0f, 0.0f, 0.0F, -15.0F);

		alphaDownAnim.setDuration(500);

		// fillAfter holds the view at the raised spot until the return half starts, so it does not
		// jump back between halves.
		alphaDownAnim.setFillAfter(true);

		// Brings the view from 15 pixels up back to its rest place.
		final TranslateAnimation alphaUpAnim = new TranslateAnimation(0.0f, 0.0f, -15.0F, 0.0F);

		alphaUpAnim.setDuration(500);

		alphaUpAnim.setFillAfter(true);
		alphaDownAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This is the only exit from the loop. setRedPacketVisible(false) and onRedPacketClick
				// clear this flag before the next half-cycle ends.
				if (!TradeCenterFragment.this.redPacketVisible) {
					return;
				}
				TradeCenterFragment.this.redPacketView.startAnimation(alphaUpAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		alphaUpAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Same stop check as the upward half; the loop ends at whichever half finishes
				// first after the flag is cleared.
				if (!TradeCenterFragment.this.redPacketVisible) {
					return;
				}
				TradeCenterFragment.this.redPacketView.startAnimation(alphaDownAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Begins with the upward half; from then on the two listeners alternate.
		redPacketView.startAnimation(alphaDownAnim);

	}

	/**
	 * Builds the single-column portrait page and assigns the same fields as buildLandscapeLayout,
	 * so the callbacks behave the same in either orientation. Rows are grey bars about 43 high
	 * with 7-unit side margins, and two strip images split the account, order and payment
	 * sections. The pay buttons sit in a grey block. The two external ones share wrap1 side by
	 * side, and the platform one fills wrap2.
	 */
	protected void buildPortraitLayout() {
		RelativeLayout.LayoutParams matchParentLp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                                            android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                            android.view.ViewGroup.LayoutParams.MATCH_PARENT);


		rootLayout = new RelativeLayout(this.getActivity());
		rootLayout.setLayoutParams(matchParentLp);

		LinearLayout mainLayout = new LinearLayout(this.getActivity());
		mainLayout.setLayoutParams(l);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(mainLayout);

		// Title bar.
		TitleBar2 title = new TitleBar2(this.getActivity(), "支付中心");
		title.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TradeCenterFragment.this.getActivity().finish();
			}
		});
		title.closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TradeCenterFragment.this.getActivity().finish();
			}
		});
		mainLayout.addView(title.rootLayout);

		// Content Layout..
		LinearLayout contentLayout = new LinearLayout(this.getActivity());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		// Account line.
		LabelRow amountRow = new LabelRow(this.getActivity());
		amountRow.setMargins(7, 4, 7, 0);
		amountRow.setPadding(13, 0, 13, 0);
		amountRow.setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 43);
		amountRow.backgroundColor = "#f2f2f2";
		amountRow.setValueColor("#00d2ff");
		amountRow.titleSize = DensityUtils.scaleTextSize(34);
		amountRow.valueSize = DensityUtils.scaleTextSize(34);
		Account acc = SdkCommon.getAccount();
		String accs = "";
		if (acc != null) {
			if (acc.mobile != null && acc.mobile.length() > 0) {
				accs = acc.mobile;
			} else {
				accs = acc.username;
			}
		}
		amountRow.populate("当前帐号：", accs);
		contentLayout.addView(amountRow.container);

		LabelRow currencyRow = new LabelRow(this.getActivity());
		currencyRow.setValueColor("#893fe6");
		currencyRow.setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 43);
		currencyRow.setMargins(7, 4, 7, 4);
		currencyRow.setPadding(13, 0, 13, 0);
		currencyRow.titleSize = DensityUtils.scaleTextSize(34);
		currencyRow.valueSize = DensityUtils.scaleTextSize(34);
		currencyRow.backgroundColor = "#f2f2f2";
		currencyRow.populate("惠游币余额：", "" + SdkCommon.getBalance());

		SecondaryButton payButton = new SecondaryButton(this.getActivity());
		// The buttons are smaller than landscape's 64 by 28, and the recharge button keeps the
		// text size it was created with.
		payButton.setSize(49, 23);
		payButton.setGravity(DensityUtils.scaleTextSize(28));
		Button rechargeButton = payButton.createButton("充值", DensityUtils.dip2px(3, getActivity()));
		LinearLayout.LayoutParams carriesLLP = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                                     android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		currencyRow.valueView.setLayoutParams(carriesLLP);

		ImageView amountImage = new ImageView(getActivity());
		LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(DensityUtils.dip2px(13, getActivity()),
		                                                                  DensityUtils.dip2px(13, getActivity()));
		lpImage.setMargins(DensityUtils.dip2px(3, getActivity()), 0, 0, 0);
		amountImage.setLayoutParams(lpImage);
		amountImage.setImageDrawable(AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_money_icon.png"));
		currencyRow.container.addView(amountImage);

		rechargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openRechargePage();
			}
		});

		LinearLayout lin = new LinearLayout(getActivity());
		lin.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                  android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));

		currencyRow.container.addView(lin);

		currencyRow.container.addView(rechargeButton);
		contentLayout.addView(currencyRow.container);

		// A 10dp strip separates the account block from the order block. If the asset is missing,
		// the strip stays as empty space.
		ImageView bgline = new ImageView(getActivity());
		LinearLayout.LayoutParams llbg = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                               DensityUtils.dip2px(10, getActivity()));
		bgline.setLayoutParams(llbg);
		Drawable bgd = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_pay_portait_bg1.png");
		if (bgd != null) {
			bgline.setImageDrawable(bgd);

		}
		contentLayout.addView(bgline);


		LabelRow rewardDetailsRow = new LabelRow(this.getActivity());
		rewardDetailsRow.setMargins(7, 4, 7, 0);
		rewardDetailsRow.setPadding(13, 0, 13, 0);
		rewardDetailsRow.setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 43);
		rewardDetailsRow.backgroundColor = "#f2f2f2";
		rewardDetailsRow.titleSize = DensityUtils.scaleTextSize(34);
		rewardDetailsRow.valueSize = DensityUtils.scaleTextSize(34);
		rewardDetailsRow.populate("支付信息：", "");
		contentLayout.addView(rewardDetailsRow.container);

		// As in landscape, the stored coupon is applied to the order before the product name is
		// read and before the pay handlers capture the order.
		final PayOrderInfo payOrder = SdkCommon.getPayOrderInfo();
		GiftItem defaultCoupon = couponManager.getSelectedCoupon();
		if (defaultCoupon != null) {
			payOrder.setCoupon(defaultCoupon);
		} else {
			payOrder.clearCoupon();
		}
		final LabelRow productNameRow = new LabelRow(this.getActivity());
		productNameRow.setValueColor("#00d2ff");
		productNameRow.setMargins(7, 4, 7, 0);
		productNameRow.setPadding(13, 0, 13, 0);
		productNameRow.setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 43);
		productNameRow.backgroundColor = "#f2f2f2";
		productNameRow.titleSize = DensityUtils.scaleTextSize(34);
		productNameRow.valueSize = DensityUtils.scaleTextSize(34);
		productNameRow.populate("商品名称：", payOrder.getProductName());
		contentLayout.addView(productNameRow.container);

		couponRow = new LabelRow(this.getActivity());
		couponRow.setMargins(7, 4, 7, 0);
		couponRow.setPadding(13, 0, 13, 0);
		couponRow.setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 42);
		couponRow.backgroundColor = "#f2f2f2";
		couponRow.valueColor = "#893fe6";
		couponRow.titleSize = couponRow.valueSize = DensityUtils.scaleTextSize(34);
		couponRow.populate("惠游券：", "");
		payButton.setGravity(DensityUtils.scaleTextSize(28));
		couponButton = payButton.createButton("选券", DensityUtils.dip2px(3, getActivity()));
		couponButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCouponPage();
			}
		});

		View spaceView = new View(getActivity());
		LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                              DensityUtils.dip2px(1, getActivity()));
		lp8.weight = 1;
		spaceView.setLayoutParams(lp8);

		couponRow.container.addView(spaceView);
		couponRow.container.addView(couponButton);
		couponRow.container.setClickable(true);
		couponRow.container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCouponPage();
			}
		});
		contentLayout.addView(couponRow.container);

		payAmountRow = new LabelRow(this.getActivity());
		payAmountRow.setValueColor("#893fe6");
		payAmountRow.setMargins(7, 4, 7, 4);
		payAmountRow.setPadding(13, 0, 13, 0);
		payAmountRow.setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 43);
		payAmountRow.backgroundColor = "#f2f2f2";
		payAmountRow.titleSize = payAmountRow.valueSize = DensityUtils.scaleTextSize(34);
		payAmountRow.populate("应付金额：", "");
		contentLayout.addView(payAmountRow.container);

		amountText = new TextView(getActivity());
		amountText.setTextSize(DensityUtils.scaleTextSize(30));
		amountText.setTextColor(Color.parseColor("#ff0018"));
		amountText.setText("");
		payAmountRow.container.addView(amountText);
		// Called once the rows exist. It draws nothing until the presenter sets couponState.
		refreshCouponInfo();

		ImageView bgline2 = new ImageView(getActivity());
		LinearLayout.LayoutParams llbg2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                                DensityUtils.dip2px(10, getActivity()));
		bgline2.setLayoutParams(llbg2);
		Drawable bgd2 = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_pay_portait_bg2.png");
		if (bgd2 != null) {
			bgline2.setImageDrawable(bgd2);

		}
		contentLayout.addView(bgline2);

		// 第三部分
		LinearLayout lpsv = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lpvs = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                               android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lpvs.setMargins(DensityUtils.dip2px(7, getActivity()), DensityUtils.dip2px(4, getActivity()), DensityUtils.dip2px(7, getActivity()), 0);
		lpsv.setOrientation(LinearLayout.VERTICAL);
		lpsv.setLayoutParams(lpvs);
		lpsv.setBackgroundColor(Color.parseColor("#f2f2f2"));
		lpsv.setPadding(0, DensityUtils.dip2px(7, getActivity()), 0, DensityUtils.dip2px(7, getActivity()));

		TextView payTitle = new TextView(getActivity());
		LinearLayout.LayoutParams lpw = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                              android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		payTitle.setLayoutParams(lpw);
		payTitle.setTextSize(DensityUtils.scaleTextSize(30));
		payTitle.setTextColor(Color.parseColor("#818181"));
		payTitle.setText("请选择支付方式：");
		payTitle.setPadding(DensityUtils.dip2px(9, getActivity()), 0, 0, DensityUtils.dip2px(5, getActivity()));
		lpsv.addView(payTitle);

		RelativeLayout wrap1 = new RelativeLayout(getActivity());
		wrap1.setPadding(DensityUtils.dip2px(9, getActivity()), 0, DensityUtils.dip2px(9, getActivity()), 0);

		RelativeLayout wrap2 = new RelativeLayout(getActivity());
		wrap2.setPadding(DensityUtils.dip2px(9, getActivity()), 0, DensityUtils.dip2px(9, getActivity()), 0);


		// The same LayoutParams object is set on both wraps, so each gets full width and an 8dp
		// top gap.
		LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                              android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lll.setMargins(0, DensityUtils.dip2px(8, getActivity()), 0, 0);

		wrap1.setLayoutParams(lll);
		wrap2.setLayoutParams(lll);

		lpsv.addView(wrap1);
		lpsv.addView(wrap2);
		contentLayout.addView(lpsv);


		// Two 134dp by 48dp slots, one pinned left and one pinned right inside wrap1, so the two
		// external pay buttons sit at opposite edges.
		RelativeLayout.LayoutParams lparwd = new RelativeLayout.LayoutParams(DensityUtils.dip2px(134, getActivity()),
		                                                                     DensityUtils.dip2px(48, this.getActivity()));
		lparwd.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		RelativeLayout.LayoutParams lparwd2 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(134, getActivity()),
		                                                                      DensityUtils.dip2px(48, this.getActivity()));
		lparwd2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		Button aliPay = new Button(getActivity());
		aliPay.setLayoutParams(lparwd);
		aliPay.setBackgroundDrawable(WhiteStrokeBackground.createWhiteStrokeBackground(getActivity()));
		aliPay.setText("支付宝");
		aliPay.setTextSize(DensityUtils.scaleTextSize(30));
		aliPay.setTextColor(Color.parseColor("#777777"));
		// The negative drawable padding pulls the text 14dp toward the icon.
		aliPay.setCompoundDrawablePadding(DensityUtils.dip2px(-14, getActivity()));

		Drawable aliPayIcon = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_icon_alipay.png");
		if (aliPayIcon != null) {
			aliPayIcon.setBounds(0, 0, DensityUtils.dip2px(33, this.getActivity()), DensityUtils.dip2px(23, this.getActivity()));
			aliPay.setCompoundDrawables(aliPayIcon, null, null, null);
			aliPay.setPadding(DensityUtils.dip2px(14, getActivity()), 0, 0, 0);
		}


		aliPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!payOrder.canUseCoupon()) {
					TradeCenterFragment.this.showError("此优惠券不可用");
					return;
				}
				if (payOrder.getNeedPayMoney() == 0) {
					TradeCenterFragment.this.openPlatformPayPage();
					return;
				}
				presenter.payWithAlipay();

			}
		});


		wrap1.addView(aliPay);

		Button weiXin = new Button(getActivity());
		weiXin.setLayoutParams(lparwd2);
		weiXin.setBackgroundDrawable(WhiteStrokeBackground.createWhiteStrokeBackground(getActivity()));
		weiXin.setText("微　信");
		weiXin.setTextSize(DensityUtils.scaleTextSize(30));
		weiXin.setTextColor(Color.parseColor("#777777"));
		weiXin.setCompoundDrawablePadding(DensityUtils.dip2px(-14, getActivity()));

		Drawable weiXinIcon = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_icon_wx.png");
		if (weiXinIcon != null) {
			weiXinIcon.setBounds(0, 0, DensityUtils.dip2px(33, this.getActivity()), DensityUtils.dip2px(23, this.getActivity()));
			weiXin.setCompoundDrawables(weiXinIcon, null, null, null);
			weiXin.setPadding(DensityUtils.dip2px(14, getActivity()), 0, 0, 0);
		}


		weiXin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!payOrder.canUseCoupon()) {
					TradeCenterFragment.this.showError("此优惠券不可用");
					return;
				}
				if (payOrder.getNeedPayMoney() == 0) {
					TradeCenterFragment.this.openPlatformPayPage();
					return;
				}
				presenter.payWithWechat();

			}
		});

		wrap1.addView(weiXin);

		Button platPay = new Button(getActivity());
		// The platform button spans the full width of its container at 48dp high.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		                                                                 DensityUtils.dip2px(48, getActivity()));
		lparwd2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		platPay.setLayoutParams(lp);
		platPay.setBackgroundDrawable(WhiteStrokeBackground.createWhiteStrokeBackground(getActivity()));
		platPay.setText("惠游币");
		platPay.setTextSize(DensityUtils.scaleTextSize(30));
		platPay.setTextColor(Color.parseColor("#777777"));
		// With 100dp of left padding and -70dp of drawable padding, the icon and label move in
		// toward the middle of the wide button.
		platPay.setCompoundDrawablePadding(DensityUtils.dip2px(-70, getActivity()));

		Drawable platPayIcon = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_icon_credit.png");
		if (platPayIcon != null) {
			platPayIcon.setBounds(0, 0, DensityUtils.dip2px(33, this.getActivity()), DensityUtils.dip2px(23, this.getActivity()));
			platPay.setCompoundDrawables(platPayIcon, null, null, null);
			platPay.setPadding(DensityUtils.dip2px(100, getActivity()), 0, 0, 0);
		}


		platPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!payOrder.canUseCoupon()) {
					TradeCenterFragment.this.showError("此优惠券不可用");
					return;
				}
				TradeCenterFragment.this.openPlatformPayPage();
			}
		});

		RelativeLayout layoutInLayout3 = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams layoutpd3 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutpd3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutInLayout3.setLayoutParams(layoutpd3);
		layoutInLayout3.addView(platPay);
		// The platform button goes into wrap2, under the row of two external buttons.
		wrap2.addView(layoutInLayout3);
		mainLayout.addView(contentLayout);

		this.redPacketView = new ImageView(getActivity());
		RelativeLayout.LayoutParams lparwdledPacketView = new RelativeLayout.LayoutParams(DensityUtils.dip2px(68.0F, getActivity()),
		                                                                                  DensityUtils.dip2px(62.2F, getActivity()));
		lparwdledPacketView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Same floating packet as in landscape, placed 47dp from the top here instead of 50.
		lparwdledPacketView.setMargins(0, DensityUtils.dip2px(47, this.getActivity()), DensityUtils.dip2px(2, getActivity()), 0);
		this.redPacketView.setLayoutParams(lparwdledPacketView);
		Drawable ld = AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_hb.png");
		this.redPacketView.setImageDrawable(ld);
		this.redPacketView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onRedPacketClick();
			}

		});

		rootLayout.addView(this.redPacketView);

		if (!this.redPacketVisible) {
			this.redPacketView.setVisibility(View.GONE);
		}

		resultPanel = new HongbaoPopup(getActivity(), this);
		rootLayout.addView(resultPanel.rootLayout);
	}

	/**
	 * Opens the coupon picker in place of this page with a back stack entry. On return,
	 * onCreateView runs again and its build reads the CouponManager selection into the order.
	 */
	public void openCouponPage() {
		FragmentManager sfm = getFragmentManager();
		FragmentTransaction trans = sfm.beginTransaction();
		Fragment couponFrag = new CouponFragment();
		trans.replace(TradeActivity.CONTAINER_ID, couponFrag);
		trans.addToBackStack(null);
		trans.commit();
	}

	/**
	 * Hides the packet and stops its animation before grabbing, so it cannot be tapped twice. The
	 * wait dialog is shown first and stays up until showRedPacketResult or finishPage hides it.
	 */
	protected void onRedPacketClick() {
		showLoading();
		this.redPacketView.clearAnimation();
		this.redPacketView.setVisibility(View.GONE);
		this.redPacketVisible = false;

		this.presenter.grabRedPacket();
	}

	/**
	 * Used through GameView. It closes the wait dialog and any message dialog before finishing, so
	 * neither is left showing on the finished activity.
	 */
	@Override
	public void finishPage() {
		hideLoading();

		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.cancel();
		}
		// Uses the activity saved in onAttach rather than getActivity; it is null only if the
		// fragment was never attached.
		if (hostActivity != null) {
			hostActivity.finish();
		}
	}

	@Override
	public void setCouponState(int state) {
		// The presenter reports its progress through this callback. The state is stored before the
		// redraw because refreshCouponInfo reads couponState.
		this.couponState = state;
		refreshCouponInfo();
	}

	/**
	 * Redraws the coupon and amount rows from couponState. 1 shows a searching hint, 2 applies the
	 * selected coupon and shows the price after it, 3 shows the price with an empty coupon cell.
	 * Any other value, including the initial 0, changes nothing.
	 */
	private void refreshCouponInfo() {
		if (couponState == 1) {
			couponRow.valueView.setText("查找优惠券...");
		} else if (couponState == 2) {
			// The coupon is applied to the order again here, so the amount read below reflects the
			// current selection.
			PayOrderInfo payOrder = SdkCommon.getPayOrderInfo();
			GiftItem defaultCoupon = couponManager.getSelectedCoupon();
			if (defaultCoupon != null) {
				payOrder.setCoupon(defaultCoupon);
			} else {
				payOrder.clearCoupon();
			}
			// The spaces pad the coupon text inside its background image; no coupon shows none.
			String couponStr = defaultCoupon == null ? "" : "    " + defaultCoupon.amount_txt + "  ";

			couponRow.valueView.setText(couponStr);
			couponRow.valueView.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(this.getActivity(), "com75757_coupon_bg.png"));

			// Converts cents to yuan as a float. For example 1250 gives 12.5 and then "12.5元", and
			// 600 gives "6.0元".
			String payAmount = payOrder.getNeedPayMoney() / 100.0F + "元";

			// The note is written only when the order reports a positive saving in cents; in other
			// cases amountText is left as it is.
			if (payOrder.getCouponPriceCent() > 0) {
				// Type 4 shows the coupon's amount as a percentage, so amount 20 gives "
				// (已优惠20%)". Other types show the saving in yuan, so 300 cents gives " (已优惠3.0元)".
				if (defaultCoupon.type == 4) {
					//折扣
					amountText.setText(" (已优惠" + defaultCoupon.amount + "%)");
				} else {
					amountText.setText(" (已优惠" + payOrder.getCouponPriceCent() / 100.0F + "元)");
				}

			}

			payAmountRow.valueView.setText(payAmount);
		} else if (couponState == 3) {
			// Empties the coupon cell and shows the order's amount as it is, without applying or
			// clearing any coupon.
			couponRow.valueView.setText("");
			PayOrderInfo payOrder = SdkCommon.getPayOrderInfo();
			String payAmount = payOrder.getNeedPayMoney() / 100.0F + "元";
			payAmountRow.valueView.setText(payAmount);

		}
	}

	@Override
	public void showRedPacketResult(String message) {
		// Ends the wait started by onRedPacketClick. A null message shows only a failure toast;
		// any other message is shown as the title of the result popup.
		hideLoading();
		if (message == null) {
			Toast.makeText(this.getActivity(), "领取失败", Toast.LENGTH_LONG).show();
		} else {
			resultPanel.show();
			resultPanel.setTitle(message);
		}
	}

}
