/*
 * Shows a pageable list of coupons in a dialog-sized window and lets the user pick one for the
 * current payment order. onCreateView creates a PageListPresenter with this fragment as its
 * PageView, sizes the window and builds a wide or narrow layout by the SDK orientation, then
 * requests the first page. Rows come from createItemView, which builds a row and stores its
 * changeable views in a CouponViewHolder. The PageView callbacks drive the single footer button
 * and update the shared page and needsLogin fields. Tapping a row's use button either warns that
 * the order total is too low or hands the coupon to CouponManager and pops the back stack.
 */
package com.game.sdk.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.PayOrderInfo;
import com.p75757.sdk.activities.UserInfoActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GiftItem;
import com.payment.sdk.presenters.PageListPresenter;
import com.p75757.sdk.cache.CouponManager;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.p75757.sdk.views.CouponViewHolder;
import com.p75757.sdk.views.PageView;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.background.WhiteRoundedBackground;
import com.p75757.sdk.views.ui.PrimaryButton;
import com.p75757.sdk.views.ui.SecondaryButton;
import com.p75757.sdk.views.ui.TitleBar;
import com.p75757.sdk.views.ui.TitleBar2;

public class CouponFragment extends Fragment implements PageView{
	/**
	 * Must exist before either layout builder runs, because both take the list adapter from it.
	 */
	PageListPresenter presenter;
	LinearLayout rootLayout;
	/**
	 * The only footer control; its text and enabled state are the sole on-screen sign of whether a
	 * page is loading, more can be loaded or there is nothing to show.
	 */
	Button loadMoreButton;
	ListView listView;
	/**
	 * Number of the next page to request; onCreateView starts it at 1 and setNextPage replaces it
	 * with whatever value the presenter reports.
	 */
	int page;
	/**
	 * Chooses what a load-more tap does: true opens UserInfoActivity, false requests the page in
	 * the page field.
	 */
	boolean needsLogin;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset on every view creation, so a recreated view starts again from the first page
		// rather than continuing from an earlier one.
		page = 1;
		presenter = new PageListPresenter(this);
		// landscape selects the wide layout
		if (SdkCommon.getOrientation() == Com75757SDK.LANDSCAPE) {
			// Each orientation pairs a window size with its own builder: the landscape window is
			// wider than tall (507 by 340) and the portrait one the reverse (316 by 520).
			DialogSizer.setWindowSize(getActivity(), 507, 340);
			buildLargeLayout();
		} else {
			DialogSizer.setWindowSize(getActivity(), 316, 520);
			buildSmallLayout();
		}
		// Runs only after a layout is built, so loadMoreButton and the adapter already exist if
		// the presenter calls back into showLoading or the other callbacks.
		presenter.loadPage(page);
		return rootLayout;
	}

	/**
	 * Builds the landscape screen: a TitleBar, then padded content holding the coupon list with a
	 * load-more footer, all on a white rounded background.
	 */
	protected void buildLargeLayout() {
		LayoutParams fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout = new LinearLayout(getActivity());
		rootLayout.setLayoutParams(fullLayoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundDrawable(WhiteRoundedBackground.createWhiteBackground(getActivity(), 5));

		TitleBar titleBar = new TitleBar(getActivity(), "优惠券");
		titleBar.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back only removes this fragment from the back stack and returns to the previous
				// screen, while close finishes the whole hosting activity.
				getFragmentManager().popBackStack();
			}
		});
		titleBar.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		rootLayout.addView(titleBar.titleBar);

		LinearLayout contentLayout = new LinearLayout(getActivity());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout.setPadding(
				DensityUtils.dpToPx(16, getActivity()),
				DensityUtils.dpToPx(12, getActivity()),
				DensityUtils.dpToPx(16, getActivity()),
				DensityUtils.dpToPx(12, getActivity()));
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Transparent dividers with a height of 10 turn the divider into plain spacing between
        // coupon rows.
        listView = new ListView(getActivity());
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(DensityUtils.dpToPx(10, getActivity()));

        SecondaryButton secondaryButton = new SecondaryButton(getActivity());
        secondaryButton.setSize(269, 40);

        LinearLayout footerLayout = new LinearLayout(getActivity());
        // The footer is a direct child of the ListView, so it takes AbsListView.LayoutParams
        // rather than LinearLayout params.
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerLayout.setGravity(Gravity.CENTER);
        // Starts disabled with the loading text, which matches the showLoading state, because the
        // first page is requested as soon as the layout is built.
        loadMoreButton = secondaryButton.createButton("加载中...", 2);
        loadMoreButton.setEnabled(false);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLoadMoreClick();
			}
		});
        footerLayout.addView(loadMoreButton);

        // The footer is added before setAdapter, which older Android versions of ListView require
        // for header and footer views.
        listView.addFooterView(footerLayout);

		contentLayout.addView(listView);
        listView.setAdapter(presenter.getAdapter());

		rootLayout.addView(contentLayout);

	}

	/**
	 * Builds the portrait screen with the same list and footer structure as buildLargeLayout, but
	 * with TitleBar2, a white background on the content area only, and smaller padding and button
	 * sizes.
	 */
	protected void buildSmallLayout() {
		LayoutParams fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout = new LinearLayout(getActivity());
		rootLayout.setLayoutParams(fullLayoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		TitleBar2 titleBar2 = new TitleBar2(getActivity(), "优惠券");
		titleBar2.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
		titleBar2.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		rootLayout.addView(titleBar2.rootLayout);

		LinearLayout contentLayout = new LinearLayout(getActivity());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout.setPadding(
				DensityUtils.dpToPx(10, getActivity()),
				DensityUtils.dpToPx(9, getActivity()),
				DensityUtils.dpToPx(10, getActivity()),
				DensityUtils.dpToPx(9, getActivity()));
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        listView = new ListView(getActivity());
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
        listView.setDividerHeight(DensityUtils.dpToPx(10, getActivity()));
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(DensityUtils.dpToPx(10, getActivity()));

        SecondaryButton secondaryButton = new SecondaryButton(getActivity());
        secondaryButton.setSize(268, 42);

        LinearLayout footerLayout = new LinearLayout(getActivity());
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerLayout.setGravity(Gravity.CENTER);
        loadMoreButton = secondaryButton.createButton("加载中...", 2);
        loadMoreButton.setEnabled(false);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLoadMoreClick();
			}
		});
        footerLayout.addView(loadMoreButton);

        listView.addFooterView(footerLayout);
        contentLayout.addView(listView);
        listView.setAdapter(presenter.getAdapter());

        rootLayout.addView(contentLayout);
	}

	/**
	 * Builds a row's views, fills the holder's fields with the views that a coupon's data goes
	 * into, and returns the row root.
	 */
	@Override
	public View createItemView(CouponViewHolder holder) {
		// This must test the same orientation as onCreateView, so that rows match the window size
		// and layout chosen there.
		if (SdkCommon.getOrientation() == Com75757SDK.LANDSCAPE) {
			return buildLargeItemView(holder);
		} else {
			return buildSmallItemView(holder);
		}
	}

	/**
	 * Builds the landscape row, a fixed-height block of three lines: the value line (currency
	 * symbol, amount, name, use button), the type and game line, and the expiry line, all on a row
	 * background image.
	 */
	protected View buildLargeItemView(CouponViewHolder holder) {
		LinearLayout itemView = new LinearLayout(getActivity());
		// The row height is fixed at 97 converted to pixels, so longer text is clipped rather than
		// growing the row.
		AbsListView.LayoutParams fullLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(97, getActivity()));
		itemView.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_coupon_back_h.png"));
		itemView.setLayoutParams(fullLayoutParams);
		itemView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout valueLayout = new LinearLayout(getActivity());
        valueLayout.setGravity(Gravity.CENTER_VERTICAL);
        valueLayout.setPadding(DensityUtils.dpToPx(14, getActivity()),
				0,
				DensityUtils.dpToPx(11, getActivity()),
				0);
        valueLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(41, getActivity())));

        TextView symbolTextView = new TextView(getActivity());
        symbolTextView.setText("¥");
        symbolTextView.setTypeface(null, Typeface.BOLD);
        symbolTextView.setTextSize(23);
        symbolTextView.setTextColor(Color.parseColor("#7e37d7"));

        holder.amountView = new TextView(getActivity());
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The weight of 1 goes to nameView, which lets the name take all the spare width on the
		// value line and pushes the use button to the right end.
		valueParams.weight = 1.0f;
		holder.amountView.setPadding(DensityUtils.dpToPx(5, getActivity()), 0, 0, 0);
        holder.amountView.setTypeface(null, Typeface.BOLD);
        // Starting text only; the holder keeps a reference to each of these views so that row
        // content can be replaced without rebuilding the row.
        holder.amountView.setText("999");
        holder.amountView.setTextSize(23);
        holder.amountView.setTextColor(Color.WHITE);

        holder.nameView = new TextView(getActivity());
        holder.nameView.setLayoutParams(valueParams);
        holder.nameView.setPadding(DensityUtils.dpToPx(15, getActivity()),
				DensityUtils.dpToPx(8, getActivity()),
				0, 0);
        holder.nameView.setTextSize(14);
        holder.nameView.setTextColor(Color.WHITE);

		PrimaryButton primaryButton = new PrimaryButton(getActivity());
		primaryButton.setSize(55, 24);
		primaryButton.setGravity(12);
		// Each row gets its own button and listener, and onUseClick finds the coupon only through
		// the button's tag.
		holder.useButton = primaryButton.createButton("使用");
		holder.useButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onUseClick(view);
			}
		});

        valueLayout.addView(symbolTextView);
        valueLayout.addView(holder.amountView);
        valueLayout.addView(holder.nameView);
		valueLayout.addView(holder.useButton);

		itemView.addView(valueLayout);

		// The labels on this line and the next stay fixed text, while only typeView, gameView and
		// expiryView are stored in the holder.
		LinearLayout typeLayout = new LinearLayout(getActivity());
		typeLayout.setPadding(DensityUtils.dpToPx(16, getActivity()), DensityUtils.dpToPx(11, getActivity()), DensityUtils.dpToPx(16, getActivity()), 0);
        typeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView typePhrase = new TextView(getActivity());
		typePhrase.setText("类型：");
		typePhrase.setTextSize(12);
		typePhrase.setTextColor(Color.parseColor("#676767"));
		typeLayout.addView(typePhrase);

		holder.typeView = new TextView(getActivity());
		holder.typeView.setText("首充券");
		holder.typeView.setTextSize(12);
		holder.typeView.setTextColor(Color.parseColor("#676767"));
		typeLayout.addView(holder.typeView);

		TextView gamePhrase = new TextView(getActivity());
		gamePhrase.setText("可使用游戏：");
		gamePhrase.setPadding(DensityUtils.dpToPx(23, getActivity()), 0, 0, 0);
		gamePhrase.setTextSize(12);
		gamePhrase.setTextColor(Color.parseColor("#676767"));
		typeLayout.addView(gamePhrase);

		holder.gameView = new TextView(getActivity());
		holder.gameView.setText("全部游戏");
		holder.gameView.setTextSize(12);
		holder.gameView.setTextColor(Color.parseColor("#676767"));
		typeLayout.addView(holder.gameView);

		itemView.addView(typeLayout);

		LinearLayout expirationLayout = new LinearLayout(getActivity());
		expirationLayout.setPadding(DensityUtils.dpToPx(16, getActivity()), DensityUtils.dpToPx(5, getActivity()), DensityUtils.dpToPx(16, getActivity()), 0);
		expirationLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView expirationPhrase = new TextView(getActivity());
		expirationPhrase.setText("截止有效期：");
		expirationPhrase.setTextSize(12);
		expirationPhrase.setTextColor(Color.parseColor("#676767"));
		expirationPhrase.setTypeface(null, Typeface.BOLD);

		holder.expiryView = new TextView(getActivity());
		holder.expiryView.setText("2016/1/30~2016/6/30");
		holder.expiryView.setTextSize(12);
		holder.expiryView.setTypeface(null, Typeface.BOLD);
		holder.expiryView.setTextColor(Color.parseColor("#676767"));

		expirationLayout.addView(expirationPhrase);
		expirationLayout.addView(holder.expiryView);
		itemView.addView(expirationLayout);

		return itemView;
	}

	/**
	 * Builds the portrait row with the same three-line structure and holder fields as
	 * buildLargeItemView, but 89 tall, with its own background image and text one size smaller.
	 */
	protected View buildSmallItemView(CouponViewHolder holder) {
		LinearLayout itemView = new LinearLayout(getActivity());
		AbsListView.LayoutParams fullLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(89, getActivity()));
		itemView.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_coupon_back_v.png"));
		itemView.setLayoutParams(fullLayoutParams);
		itemView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout valueLayout = new LinearLayout(getActivity());
		valueLayout.setGravity(Gravity.CENTER_VERTICAL);
		valueLayout.setPadding(DensityUtils.dpToPx(14, getActivity()),
				0,
				DensityUtils.dpToPx(9, getActivity()),
				0);
		valueLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(41, getActivity())));

		TextView symbolTextView = new TextView(getActivity());
		symbolTextView.setText("¥");
		symbolTextView.setTypeface(null, Typeface.BOLD);
		symbolTextView.setTextSize(21);
		symbolTextView.setTextColor(Color.parseColor("#7e37d7"));

		holder.amountView = new TextView(getActivity());
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// As in the landscape row, this weight goes to nameView so that the use button stays at
		// the right edge.
		valueParams.weight = 1.0f;
		holder.amountView.setPadding(DensityUtils.dpToPx(5, getActivity()), 0, 0, 0);
		holder.amountView.setTypeface(null, Typeface.BOLD);
		holder.amountView.setText("999");
		holder.amountView.setTextSize(21);
		holder.amountView.setTextColor(Color.WHITE);

		holder.nameView = new TextView(getActivity());
		holder.nameView.setLayoutParams(valueParams);
		holder.nameView.setPadding(DensityUtils.dpToPx(15, getActivity()),
				DensityUtils.dpToPx(8, getActivity()),
				0, 0);
		holder.nameView.setTextSize(14);
		holder.nameView.setTextColor(Color.WHITE);

		PrimaryButton primaryButton = new PrimaryButton(getActivity());
		primaryButton.setSize(55, 24);
		primaryButton.setGravity(12);
		// Uses the same click path as the landscape row, so the tag on this button must likewise
		// carry the row position.
		holder.useButton = primaryButton.createButton("使用");
		holder.useButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onUseClick(view);
			}
		});

		valueLayout.addView(symbolTextView);
		valueLayout.addView(holder.amountView);
		valueLayout.addView(holder.nameView);
		valueLayout.addView(holder.useButton);

		itemView.addView(valueLayout);

		LinearLayout typeLayout = new LinearLayout(getActivity());
		typeLayout.setPadding(DensityUtils.dpToPx(16, getActivity()), DensityUtils.dpToPx(9, getActivity()), DensityUtils.dpToPx(16, getActivity()), 0);
		typeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView typePhrase = new TextView(getActivity());
		typePhrase.setText("类型：");
		typePhrase.setTextSize(11);
		typePhrase.setTextColor(Color.parseColor("#676767"));
		typeLayout.addView(typePhrase);

		holder.typeView = new TextView(getActivity());
		holder.typeView.setText("首充券");
		holder.typeView.setTextSize(11);
		holder.typeView.setTextColor(Color.parseColor("#676767"));
		typeLayout.addView(holder.typeView);

		TextView gamePhrase = new TextView(getActivity());
		gamePhrase.setText("可使用游戏：");
		gamePhrase.setPadding(DensityUtils.dpToPx(23, getActivity()), 0, 0, 0);
		gamePhrase.setTextSize(11);
		gamePhrase.setTextColor(Color.parseColor("#676767"));
		typeLayout.addView(gamePhrase);

		holder.gameView = new TextView(getActivity());
		holder.gameView.setText("全部游戏");
		holder.gameView.setTextSize(11);
		holder.gameView.setTextColor(Color.parseColor("#676767"));
		typeLayout.addView(holder.gameView);

		itemView.addView(typeLayout);

		LinearLayout expirationLayout = new LinearLayout(getActivity());
		expirationLayout.setPadding(DensityUtils.dpToPx(16, getActivity()), DensityUtils.dpToPx(4, getActivity()), DensityUtils.dpToPx(16, getActivity()), 0);
		expirationLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView expirationPhrase = new TextView(getActivity());
		expirationPhrase.setText("截止有效期：");
		expirationPhrase.setTextSize(11);
		expirationPhrase.setTextColor(Color.parseColor("#676767"));
		expirationPhrase.setTypeface(null, Typeface.BOLD);

		holder.expiryView = new TextView(getActivity());
		holder.expiryView.setText("2016/1/30~2016/6/30");
		holder.expiryView.setTextSize(11);
		holder.expiryView.setTypeface(null, Typeface.BOLD);
		holder.expiryView.setTextColor(Color.parseColor("#676767"));

		expirationLayout.addView(expirationPhrase);
		expirationLayout.addView(holder.expiryView);
		itemView.addView(expirationLayout);

		return itemView;
	}

	/**
	 * Called from the footer button: with needsLogin set it opens UserInfoActivity, and otherwise
	 * it asks the presenter for the page stored by the last setNextPage, or page 1 if none has
	 * arrived yet.
	 */
	protected void onLoadMoreClick() {
		if (needsLogin) {
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			startActivity(intent);
		} else {
			presenter.loadPage(page);
		}
	}

	@Override
	public void showError(String message) {

	}

	/**
	 * Disabling the button while a page loads keeps repeated taps from sending more requests for
	 * the same page.
	 */
	@Override
	public void showLoading() {
        loadMoreButton.setEnabled(false);
        loadMoreButton.setText("加载中...");
	}

	/**
	 * Re-enables the footer with the load-more text so that a tap can request the next page.
	 */
	@Override
	public void hideLoading() {
        loadMoreButton.setEnabled(true);
        loadMoreButton.setText("加载更多");
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void setNextPage(int nextPage, boolean isLast) {
		// A successful page result clears the login flag that showEmpty may have set, so load-more
		// fetches pages again.
		needsLogin = false;
        // When isLast is true the button is removed from the layout with GONE, and nothing in this
        // class makes it visible again, so no further pages can be requested.
        if (isLast) {
            loadMoreButton.setVisibility(View.GONE);
        }
        // For example, after page 1 loads, the presenter passes 2 here and the next load-more tap
        // requests page 2.
        page = nextPage;
	}

	/**
	 * The button's tag must hold the row position as an Integer, or the cast on the first line
	 * fails.
	 */
	public void onUseClick(View view)  {
		Integer position = (Integer) view.getTag();
		GiftItem item = presenter.getItem(position);
		CouponManager couponManager = CouponManager.getInstance();
		PayOrderInfo order = SdkCommon.getPayOrderInfo();
		// A limit_amount of 0 or less means the coupon has no minimum. Otherwise it is compared
		// directly with the order total in cents, so a limit of 5000 rejects a 3000 total with a
		// toast and accepts a 6000 total.
		if (item.limit_amount > 0 && (item.limit_amount > order.getTotalPriceCent())) {
			Toast.makeText(getActivity(), "充值金额不足无法使用此代金券", Toast.LENGTH_LONG).show();
		} else {
			// The selected coupon is stored in the CouponManager singleton before this screen is
			// popped, so the screen it returns to can read the choice.
			couponManager.selectCoupon(item);
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * This puts the footer into an "empty" state and sets needsLogin. From then on, until
	 * setNextPage runs, a load-more tap opens UserInfoActivity instead of requesting a page.
	 */
	@Override
	public void showEmpty() {
        loadMoreButton.setEnabled(false);
        loadMoreButton.setText("暂无优惠券");
		needsLogin = true;
	}
}
