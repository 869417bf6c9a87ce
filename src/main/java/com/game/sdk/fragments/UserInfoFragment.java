/*
 * Builds, entirely in code, a user-center screen shown in a sized dialog window: a header with the
 * avatar, the name or phone and a security prompt, then a scrolling area with shortcut tiles, a
 * banner, a recommended-news list and a switch-account button. The fragment is the OrderView for a
 * HomePresenter made in onCreate. Each onCreateView builds a fresh view tree and then calls
 * presenter.refreshAll, whose answers arrive through showProfile, showRedPoint, showRecommend,
 * setQqGroupUrl and the message and loading dialogs. Most taps go through openWebPage, which swaps
 * this fragment for a WebViewFragment on the back stack, and onPause releases the presenter each
 * time the fragment pauses.
 */
package com.game.sdk.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.game.sdk.utils.UrlUtils;
import com.p75757.sdk.IResponse;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.activities.UserInfoActivity;
import com.p75757.sdk.entities.NewsListResponse;
import com.p75757.sdk.entities.NoticeCountResponse;
import com.p75757.sdk.entities.UserProfileResponse;
import com.payment.sdk.presenters.HomePresenter;
import com.p75757.sdk.views.ItemListAdapter;
import com.p75757.sdk.views.LoadingDialog;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.OrderView;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.background.WhiteRoundedBackground;
import com.p75757.sdk.views.ui.PrimaryButton;
import com.p75757.sdk.views.ui.SecondaryButton;
import com.p75757.sdk.views.ui.TabItemView;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoFragment extends Fragment implements OrderView {

    /**
     * Views kept in fields are the ones that presenter callbacks change after buildLayout has run.
     * Every other view built there lives only in local variables.
     */
    LinearLayout rootLayout;
    /**
     * passwordWarning and bindWarning are built in buildLayout but not attached. refreshBindState
     * places at most one of them into bindContainer.
     */
    LinearLayout passwordWarning;
    LinearLayout bindWarning;
    LinearLayout bindContainer;
    LinearLayout memberContainer;
    LinearLayout qqGroupItem;
    LinearLayout listContainer;
    LinearLayout noticeContainer;
    RelativeLayout memberRow;
    TabItemView walletItem;
    TabItemView giftItem;

    TextView memberLevelText;
    CircleImageView avatar;

    /**
     * These hold the latest presenter responses; refreshBadges and refreshBindState read them
     * rather than taking parameters.
     */
    NoticeCountResponse userNotice;
    UserProfileResponse userInfo;

    /**
     * Stays null until setQqGroupUrl is called, so the QQ group tile shows the "link unavailable"
     * toast until then.
     */
    String qqGroupUrl;
    /**
     * Replaced on every onCreateView, so showRecommend always fills the list container that
     * belongs to the current view tree.
     */
    ItemListAdapter recordAdapter;
    MessageDialog messageDialog;
    LoadingDialog progressDialog;
    HomePresenter presenter;

    private static final int CONTENT_ID = 10000015;
    /**
     * Set as the id of the bottom bar that holds the switch-account button.
     */
    private static final int BIND_PANEL_ID = 10000016;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("debug", "UserInfoFragment onCreate");
        // A fragment restored from saved state is a new object, so it needs its presenter too.
        if(presenter == null) {
            presenter = new HomePresenter(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, including the rebuild after returning from a web page. The
        // width 316 matches the fixed banner width set in buildLayout.
        DialogSizer.setWindowSize(getActivity(), 316, 550);
        Log.d("UserInfoFramgment", "onCreateView");
        // A new adapter is made for each view tree; showRecommend turns its items into child views
        // of listContainer.
        recordAdapter = new ItemListAdapter(this);
        buildLayout();
        // The dialogs are created once per fragment object, a restored one included: showMessage,
        // showLoading, hideLoading and showNotLoggedIn all dereference them.
        if(messageDialog == null) {
            messageDialog = new MessageDialog(getActivity());
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        // Runs after buildLayout because the presenter calls back into showRecommend, showRedPoint,
        // showProfile and setQqGroupUrl, which write into the views built there.
        presenter.refreshAll();
        // rootLayout is created anew by each buildLayout call, so returning from the back stack
        // gets fresh, empty views that refreshAll fills again.
        return rootLayout;
    }

    /**
     * Opens an in-app web page by replacing the window's container and pushing the change
     * onto the back stack. Back then returns to this screen and rebuilds its view through
     * onCreateView.
     */
    public void openWebPage(String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        WebViewFragment webView = new WebViewFragment();
        webView.setArguments(args);
        getFragmentManager()
                .beginTransaction()
                .replace(UserInfoActivity.CONTAINER_ID, webView)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Starts LoginActivity with can_close set to true, then finishes the hosting activity so this
     * screen is not left behind. showNotLoggedIn also opens LoginActivity but without this extra.
     */
    protected void restartLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("can_close", true);
        intent.putExtras(args);
        startActivity(intent);
        Log.d("UserInfoFragment", "set can close");
        getActivity().finish();
    }

    /**
     * Creates the whole view tree and assigns every view field that the callbacks use, so it must
     * run before presenter.refreshAll. The vertical root holds the title bar, which is the title
     * row plus the avatar row, and below it a ScrollView whose inner column holds two rows of
     * tiles, the banner, listContainer and the bottom bar.
     */
    protected void buildLayout() {
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParams);
        // The second argument is the corner radius passed to the rounded white background helper.
        rootLayout.setBackgroundDrawable(WhiteRoundedBackground.createWhiteBackground(getActivity(), 5));
        rootLayout.setPadding(0, 0, 0, DensityUtils.dp(5, getActivity()));

        // title bar
        LinearLayout titleBar = new LinearLayout(getActivity());
        titleBar.setOrientation(LinearLayout.VERTICAL);
        // The fixed height of 135 covers both the 46-high title row and the avatar row added
        // beneath it, all drawn over one header image.
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(135, getActivity())));
        titleBar.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(getActivity(),"com75757_userinfo_title.png"));

        RelativeLayout titleInner = new RelativeLayout(getActivity());
        titleInner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(46, getActivity())));
        titleInner.setPadding(DensityUtils.dp(12, getActivity()), 0, DensityUtils.dp(14, getActivity()), 0);

        // The back and close buttons both finish the hosting activity; neither pops the fragment
        // back stack.
        Button backAction = new Button(getActivity());
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(DensityUtils.dp(22, getActivity()), DensityUtils.dp(22, getActivity()));
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backAction.setLayoutParams(backButtonParams);
        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Drawable buttonUpDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_back_icon.png");
        Drawable buttonDownDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_back_push_icon.png");
        StateListDrawable buttonBackground = new StateListDrawable();
        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first entry that matches, and an empty set matches every state. In the reverse order the
        // pressed image would never show. The same order is used for each button below.
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, buttonDownDrawable);
        buttonBackground.addState(new int[]{}, buttonUpDrawable);
        backAction.setBackgroundDrawable(buttonBackground);

        // Sized 25 by 34 and pinned to the top right of the title row, while the back button is
        // centred vertically on the left.
        Button closeAction = new Button(getActivity());
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DensityUtils.dp(25, getActivity()), DensityUtils.dp(34, getActivity()));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        buttonUpDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_close_btn.png");
        buttonDownDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_close_btn2.png");
        buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, buttonDownDrawable);
        buttonBackground.addState(new int[]{}, buttonUpDrawable);
        closeAction.setBackgroundDrawable(buttonBackground);
        closeAction.setLayoutParams(closeButtonParams);
        closeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView faTitle = new TextView(getActivity());
        RelativeLayout.LayoutParams faTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        faTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        faTitle.setLayoutParams(faTitleParams);
        faTitle.setText("示例平台");
        faTitle.setTypeface(null, Typeface.BOLD);
        faTitle.setTextColor(Color.WHITE);
        faTitle.setTextSize(14f);

        titleInner.addView(backAction);
        titleInner.addView(faTitle);
        titleInner.addView(closeAction);
        titleBar.addView(titleInner);
        rootLayout.addView(titleBar);

        LinearLayout usernamePanel = new LinearLayout(getActivity());
        usernamePanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        usernamePanel.setPadding(DensityUtils.dp(10, getActivity()), DensityUtils.dp(10, getActivity()), DensityUtils.dp(10, getActivity()), 0);
        // The avatar row is added inside titleBar, below titleInner, so it sits on the header
        // image instead of in the scrolling area.
        titleBar.addView(usernamePanel);

        // main content area
        ScrollView middlePanel = new ScrollView(getActivity());
        middlePanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        middlePanel.setVerticalScrollBarEnabled(false);
        // fillViewport makes the inner column stretch to at least the ScrollView's height when the
        // content is shorter.
        middlePanel.setFillViewport(true);
        LinearLayout scrollPanel = new LinearLayout(getActivity());
        scrollPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollPanel.setOrientation(LinearLayout.VERTICAL);
        middlePanel.addView(scrollPanel);

        // show user avatar
        RelativeLayout avatarContainer = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams avatarContainerParams = new RelativeLayout.LayoutParams(DensityUtils.dp(67, getActivity()), DensityUtils.dp(67, getActivity()));
        avatarContainer.setLayoutParams(avatarContainerParams);
        BitmapDrawable avatarRingDrawable = (BitmapDrawable)AssetDrawables.loadAssetDrawable(getActivity(), "com75757_head_circle.png");
        ImageView avatarRing = new ImageView(getActivity());
        RelativeLayout.LayoutParams avatarRingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        avatarRingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarRing.setLayoutParams(avatarRingParams);
        avatarRing.setImageDrawable(avatarRingDrawable);
        avatarContainer.addView(avatarRing);

        // If loading or building the avatar throws, the exception is only printed. The container
        // is still added to the row below, keeping at least the ring image, and the avatar may be
        // left unattached.
        try {
            BitmapDrawable assetDrawable = (BitmapDrawable)AssetDrawables.loadAssetDrawable(getActivity(), "com75757_head.png");
            avatar = new CircleImageView(getActivity());
            avatar.setImageDrawable(assetDrawable);
            avatar.setBorderWidth(3);
            avatar.setBorderColor(Color.WHITE);
            avatarContainer.addView(avatar);
            avatar.setClickable(true);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current time in milliseconds becomes the query string, so each tap
                    // requests a different URL, for example usercenter.html?12345. The other
                    // web-page listeners follow the same pattern.
                    long timeMs = System.currentTimeMillis();
                    openWebPage(UrlUtils.buildUrl("/sdk_v2/html/usercenter.html?" + timeMs), "用户中心");
                }
            });
            RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(DensityUtils.dp(50, getActivity()), DensityUtils.dp(50, getActivity()));
            avatarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            avatar.setLayoutParams(avatarParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        usernamePanel.addView(avatarContainer);

        // name content
        LinearLayout usernameContentPanel = new LinearLayout(getActivity());
        usernameContentPanel.setPadding(DensityUtils.dp(11, getActivity()), 0, 0, 0);
        usernameContentPanel.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 gives this column the width left beside the 67-wide avatar. Its height of 67
        // matches the avatar, and memberContainer and bindContainer each have weight 1, so they
        // share that height equally.
        LinearLayout.LayoutParams usernameContentPanelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp(67, getActivity()));
        usernameContentPanelParams.weight = 1f;
        usernameContentPanel.setLayoutParams(usernameContentPanelParams);

        memberContainer = new LinearLayout(getActivity());
        LinearLayout.LayoutParams memberContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        memberContainerParams.weight = 1f;
        memberContainer.setLayoutParams(memberContainerParams);
        memberContainer.setGravity(Gravity.CENTER_VERTICAL);
        usernameContentPanel.addView(memberContainer);

        // The tappable row that opens the personal-info page. It holds the message icon and the
        // hidden notice dot, and it is placed after the two label texts inside memberContainer.
        memberRow = new RelativeLayout(getActivity());
        memberRow.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        memberRow.setPadding(DensityUtils.dp(10, getActivity()), DensityUtils.dp(2, getActivity()), DensityUtils.dp(20, getActivity()), 0);
        memberRow.setClickable(true);
        memberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl("/sdk_v2/html/gerenxinxi.html?" + timeMs), "个人信息");
            }
        });

        TextView memberLevelTitle = new TextView(getActivity());
        memberLevelTitle.setText("会员：");
        memberLevelTitle.setTextSize(DensityUtils.sp(36));
        memberLevelTitle.setTextColor(Color.parseColor("#00d2ff"));
        // Starts empty; refreshBindState writes the mobile number into it when one is present,
        // otherwise the username.
        memberLevelText = new TextView(getActivity());
        memberLevelText.setText("");
        memberLevelText.setTextColor(Color.WHITE);
        memberLevelText.setTextSize(DensityUtils.sp(36));
        memberContainer.addView(memberLevelTitle);
        memberContainer.addView(memberLevelText);

        RelativeLayout.LayoutParams memberImageParams = new RelativeLayout.LayoutParams(DensityUtils.dp(19, getActivity()), DensityUtils.dp(15, getActivity()));
        Button memberImg = new Button(getActivity());
        // Making the icon button non-clickable lets it leave the touch to the clickable parent
        // row, so the row's listener handles the tap.
        memberImg.setClickable(false);
        memberImg.setLayoutParams(memberImageParams);
        buttonUpDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_msg.png");
        buttonDownDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_msg2.png");
        buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, buttonDownDrawable);
        buttonBackground.addState(new int[]{}, buttonUpDrawable);
        memberImg.setBackgroundDrawable(buttonBackground);
        memberRow.addView(memberImg);
        memberContainer.addView(memberRow);

        noticeContainer = new LinearLayout(getActivity());
        LinearLayout.LayoutParams noticeContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeContainer.setPadding(DensityUtils.dp(13, getActivity()), 0, 0, 0);
        noticeContainer.setLayoutParams(noticeContainerParams);

        ImageView noticeRemind = new ImageView(getActivity());
        noticeRemind.setImageDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_notice_icon.png"));
        RelativeLayout.LayoutParams smallLogoParams = new RelativeLayout.LayoutParams(DensityUtils.dp(6, getActivity()), DensityUtils.dp(6, getActivity()));
        noticeRemind.setLayoutParams(smallLogoParams);
        noticeContainer.addView(noticeRemind);

        memberRow.addView(noticeContainer);
        // Hidden at first; refreshBadges shows the dot only when the message count is above zero.
        noticeContainer.setVisibility(View.GONE);

        bindContainer = new LinearLayout(getActivity());
        LinearLayout.LayoutParams bindContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bindContainerParams.weight = 1f;
        bindContainer.setLayoutParams(bindContainerParams);
        bindContainer.setGravity(Gravity.CENTER_VERTICAL);
        usernameContentPanel.addView(bindContainer);

        // The change-password prompt, held detached until refreshBindState chooses it for an
        // account that has a mobile number but a pwd_changed value of 0.
        passwordWarning = new LinearLayout(getActivity());
        passwordWarning.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        passwordWarning.setOrientation(LinearLayout.HORIZONTAL);

        TextView passWarningContent = new TextView(getActivity());
        passWarningContent.setPadding(0, 0, DensityUtils.dp(4, getActivity()), 0);
        passWarningContent.setText("为了您的帐户安全，点击");
        passWarningContent.setTextColor(Color.WHITE);
        passWarningContent.setTextSize(DensityUtils.sp(26));
        passwordWarning.addView(passWarningContent);
        PrimaryButton passwordButton = new PrimaryButton(getActivity());
        passwordButton.cornerRadius = 10;
        passwordButton.setSize(57, 17);
        passwordButton.setGravity(DensityUtils.sp(24));
        LinearLayout bindPasswordPanel = new LinearLayout(getActivity());
        bindPasswordPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button bindPassword = passwordButton.createButton("修改密码");
        // The inner button is made non-clickable and its wrapping panel clickable, so taps reach
        // the panel's listener. The bind-phone button below uses the same pattern.
        bindPassword.setClickable(false);
        bindPasswordPanel.addView(bindPassword);
        bindPasswordPanel.setClickable(true);
        // The timestamp is appended after the empty phone parameter, which gives a path like
        // ...phone=&_=12345.
        final String passwordPath = "/sdk_v2/html/xiugaimima.html?bound=1&phone=";
        bindPasswordPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl(passwordPath + "&_=" + timeMs), "修改密码");
            }
        });
        passwordWarning.addView(bindPasswordPanel);

        // The bind-phone prompt, held detached until refreshBindState sees an empty mobile number.
        bindWarning = new LinearLayout(getActivity());
        bindWarning.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView mobileContent = new TextView(getActivity());
        mobileContent.setPadding(0, 0, DensityUtils.dp(4, getActivity()), 0);
        mobileContent.setText("为了您的帐户安全，点击");
        mobileContent.setTextColor(Color.WHITE);
        mobileContent.setTextSize(DensityUtils.sp(26));
        bindWarning.addView(mobileContent);
        // The same PrimaryButton builder produces the second button. Its settings are applied
        // again before createButton is called.
        passwordButton.cornerRadius = 10;
        passwordButton.setSize(57, 17);
        passwordButton.setGravity(DensityUtils.sp(24));
        LinearLayout bindButtonPanel = new LinearLayout(getActivity());
        bindButtonPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button bindButton = passwordButton.createButton("绑定手机");
        bindButton.setClickable(false);
        bindButtonPanel.addView(bindButton);
        bindButtonPanel.setClickable(true);
        bindButtonPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl("/sdk_v2/html/bangdingshouji.html?" + timeMs), "绑定手机");
            }
        });
        bindWarning.addView(bindButtonPanel);

        usernamePanel.addView(usernameContentPanel);

        // show button list
        LinearLayout functionPanel1 = new LinearLayout(getActivity());
        functionPanel1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout functionPanel2 = new LinearLayout(getActivity());
        functionPanel2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The first row holds wallet, gift and customer service, and the second holds user center,
        // QQ group and hot games. Only walletItem and giftItem are kept as fields, because
        // refreshBadges toggles their badges.
        scrollPanel.addView(functionPanel1);
        scrollPanel.addView(functionPanel2);
        walletItem = new TabItemView(getActivity(), "com75757_wallet.png","我的钱包", 0, 106);
        walletItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl("/sdk_v2/html/wodeqianbao.html?" + timeMs), "我的钱包");
            }
        });
        functionPanel1.addView(walletItem);
        giftItem = new TabItemView(getActivity(), "com75757_gift.png","游戏礼包", 1, 105);
        giftItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl("/sdk_v2/html/libao.html?" + timeMs), "游戏礼包");
            }
        });
        functionPanel1.addView(giftItem);
        LinearLayout customerServiceItem = new TabItemView(getActivity(), "com75757_customer.png","贴心客服", 2);
        customerServiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl("/sdk_v2/html/kefuzhongxin.html?" + timeMs), "贴心客服");
            }
        });
        functionPanel1.addView(customerServiceItem);

        LinearLayout userCenterItem = new TabItemView(getActivity(), "com75757_usercenter.png","用户中心", 3, 106);
        userCenterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl("/sdk_v2/html/usercenter.html?" + timeMs), "用户中心");
            }
        });
        functionPanel2.addView(userCenterItem);

        qqGroupItem = new TabItemView(getActivity(), "com75757_bbs.png","加入QQ群", 4, 105);
        qqGroupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behavior depends on whether setQqGroupUrl has already delivered a link.
                joinQqGroup();
            }
        });
        functionPanel2.addView(qqGroupItem);
        LinearLayout tabItem3 = new TabItemView(getActivity(), "com75757_game_rank.png","热游榜", 5);
        tabItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl("/sdk_v2/html/youxipaihang.html?" + timeMs), "热游榜");
            }
        });
        functionPanel2.addView(tabItem3);

        // show banner
        LinearLayout hotGamePanel = new LinearLayout(getActivity());
        // The banner's fixed width matches the window width passed to DialogSizer.setWindowSize.
        hotGamePanel.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp(316, getActivity()),DensityUtils.dp(38, getActivity())));
        hotGamePanel.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_userinfo_middle_bg.png"));
        hotGamePanel.setGravity(Gravity.CENTER_VERTICAL);
        hotGamePanel.setPadding(DensityUtils.dp(9, getActivity()), 0, DensityUtils.dp(9,getActivity()), 0);

        scrollPanel.addView(hotGamePanel);

        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setLayoutParams(new  LinearLayout.LayoutParams(DensityUtils.dp(17,getActivity()), DensityUtils.dp(17,getActivity())));
        imageView2.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_userinfo_star.png"));

        TextView title = new TextView(getActivity());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the title take the spare width, which pushes the more button to the right
        // end of the banner.
        titleParams.weight = 1f;
        titleParams.setMargins(DensityUtils.dp(5, getActivity()), 0, 0, 0);
        title.setLayoutParams(titleParams);
        title.setText("热门福利大放送");
        title.setTextSize(13);
        title.setTextColor(Color.WHITE);

        Button hotGameBtn = new Button(getActivity());
        // Opens the same wallet URL and title as the wallet tile.
        hotGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMs = System.currentTimeMillis();
                openWebPage(UrlUtils.buildUrl("/sdk_v2/html/wodeqianbao.html?" + timeMs), "我的钱包");
            }
        });
        hotGameBtn.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp(18,getActivity()), DensityUtils.dp(18,getActivity())));
        buttonUpDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_more_btn.png");
        buttonDownDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_more_btn2.png");
        buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, buttonDownDrawable);
        buttonBackground.addState(new int[]{}, buttonUpDrawable);
        hotGameBtn.setBackgroundDrawable(buttonBackground);

        hotGamePanel.addView(imageView2);
        hotGamePanel.addView(title);
        hotGamePanel.addView(hotGameBtn);

        // content list
        listContainer = new LinearLayout(getActivity());
        listContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listContainer.setOrientation(LinearLayout.VERTICAL);
        scrollPanel.addView(listContainer);

        LinearLayout bottomBar = new LinearLayout(getActivity());
        bottomBar.setId(BIND_PANEL_ID);
        bottomBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomBar.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomBar.setPadding(0, 0, 0, DensityUtils.dp(5, getActivity()));
        SecondaryButton bindPanel = new SecondaryButton(getActivity());
        bindPanel.setSize(275, 43);
        bindPanel.setMargins(0, 20, 0, 0);
        final Button switchButton = bindPanel.createButton("切换帐号", 2);

        bottomBar.addView(switchButton);
        scrollPanel.addView(bottomBar);

        rootLayout.addView(middlePanel);

        // The listener is attached after the button is already in the tree; a tap leads to
        // restartLogin.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLogin();
            }
        });
    }

    @Override
    public void showMessage(String message) {
        // show() comes before setMessage here and in showNotLoggedIn; the text is filled into the
        // dialog after it is shown.
        messageDialog.show();
        // Relies on onCreateView having already created messageDialog.
        messageDialog.setMessage(message);
    }

    @Override
    public void showLoading() {
        // Like showMessage, this relies on the dialog created in onCreateView.
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Only this callback closes the progress dialog. It cannot be closed by the user because it
        // was made non-cancelable.
        progressDialog.cancel();
    }

    @Override
    public void showNotLoggedIn() {
        // The callback is assigned before show() so that dismissing the "not logged in" message
        // sends the user to login and closes this activity. The same dialog instance is reused by
        // showMessage, so this callback stays attached for later tips as well.
        messageDialog.callback = new IResponse() {
            @Override
            public void onResponse(int status, String statusText, Object responseBody) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                messageDialog.cancel();
                getActivity().finish();
            }
        };
        messageDialog.show();
        messageDialog.setMessage("未登录，请先登录");
    }

    /**
     * Opens the group link supplied by setQqGroupUrl in whatever app handles it. Otherwise it
     * shows a short toast.
     */
    protected void joinQqGroup() {
        // Both null and empty count as "no link"; the link arrives through setQqGroupUrl and stays
        // unset until the presenter supplies it.
        if (qqGroupUrl != null && qqGroupUrl.length() > 0) {
            Intent qqGroupIntent = new Intent(Intent.ACTION_VIEW);
            // The URL from the presenter is opened as is with ACTION_VIEW; with no app to take
            // it, the same toast as for a missing link is shown.
            qqGroupIntent.setData(Uri.parse(qqGroupUrl));
            try {
                startActivity(qqGroupIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "群链接暂时不可用", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getActivity(), "群链接暂时不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setQqGroupUrl(String url) {
        // Stores the link as given, with null or empty allowed; joinQqGroup treats both as
        // missing.
        qqGroupUrl = url;
    }

    @Override
    public void showRecommend(NewsListResponse response) {
        // response and response.data are used without a null check. getView is called with no
        // convertView and no parent, so each item gets a new view that is added after any rows
        // already in listContainer. The container starts empty only because buildLayout created it
        // anew; two calls of three items each on the same view would leave six rows.
        recordAdapter.setItems(response.data);
        int count = recordAdapter.getCount();
        for(int i = 0; i < count; i++) {
            View itemView = recordAdapter.getView(i, null, null);
            listContainer.addView(itemView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing includes being replaced by a web page. When the user comes back, onCreateView
        // calls refreshAll on the same presenter object made in onCreate.
        presenter.release();
    }

    @Override
    public void showRedPoint(NoticeCountResponse counter) {
        // refreshBadges dereferences the stored counter, so a null counter fails there.
        userNotice = counter;
        refreshBadges();
    }

    @Override
    public void showProfile(UserProfileResponse profile) {
        // refreshBindState reads username, mobile and pwd_changed from this object, so profile and
        // its mobile field must be non-null.
        userInfo = profile;
        refreshBindState();
    }

    /**
     * Picks the label and the prompt from three cases. With a mobile number and pwd_changed 0 it
     * shows the phone and the password prompt. With a mobile number and any other pwd_changed it
     * shows the phone and no prompt. With an empty mobile it shows the username and the bind
     * prompt; for example, mobile "" and username "abc" give the label "abc" with bindWarning
     * shown.
     */
    private void refreshBindState() {
        String nameOrPhone = userInfo.username;
        if(!userInfo.mobile.equals("")) {
            nameOrPhone = userInfo.mobile;
            if(userInfo.pwd_changed == 0) {
                // removeAllViews comes first in every branch because adding a view that already
                // has a parent throws. Clearing also keeps at most one prompt attached when the
                // profile arrives again.
                bindContainer.removeAllViews();
                bindContainer.addView(passwordWarning);
            }
            else {
                bindContainer.removeAllViews();
            }
        }
        else {
            bindContainer.removeAllViews();
            bindContainer.addView(bindWarning);
        }
        memberLevelText.setText(nameOrPhone);
    }

    private void refreshBadges() {
        // The message dot follows the latest count, like the badges below.
        if(userNotice.msg_cnt > 0) {
            noticeContainer.setVisibility(View.VISIBLE);
        } else {
            noticeContainer.setVisibility(View.GONE);
        }

        // The new-coupon count drives the wallet tile's badge and the new-gift count drives the
        // gift tile's badge. A count of zero or below hides the badge, so each call resets both
        // badges to the latest values.
        if(userNotice.new_coupon > 0) {
            walletItem.showBadge();
        }
        else {
            walletItem.hideBadge();
        }

        if(userNotice.new_gift > 0) {
            giftItem.showBadge();
        }
        else {
            giftItem.hideBadge();
        }
    }

}
