/*
 * Builds a login screen as a support Fragment whose whole view tree is made in code, in one of two
 * arrangements picked by the SDK orientation. onCreateView creates the text watchers, builds the
 * views and wires an AccountPresenter to the fragment through the SettingsView methods. It then
 * fills the fields from stored credentials or the current account, and lists the saved accounts
 * from AccountDao. The presenter reads the typed values through getAccount and getPassword and
 * calls back into showMessage, showLoading, hideLoading and startLogin. The account dropdown, the
 * account rows, the show-password item and the watchers all change the same view fields and the
 * shared SdkCommon and CredentialStore state.
 */
package com.game.sdk.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.activities.LoggingInActivity;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.api.SdkCommon;
import com.payment.sdk.presenters.AccountPresenter;
import com.p75757.sdk.cache.CredentialStore;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.AccountDao;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.p75757.sdk.views.LoadingDialog;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.SettingsView;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.background.PurpleButtonLayout;
import com.p75757.sdk.views.ui.CheckboxItem;
import com.p75757.sdk.views.ui.DropdownInputField;
import com.p75757.sdk.views.ui.FormRow;
import com.p75757.sdk.views.ui.InputField;
import com.p75757.sdk.views.ui.SecondaryButton;
import com.p75757.sdk.views.ui.StyledButtonFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements OnClickListener only for the saved-account rows. onClick casts the clicked view's tag
 * to Account, so this listener must go only on views tagged that way, as loadAccounts does.
 */
public class LoginFragment extends Fragment implements OnClickListener, SettingsView {
    /**
     * Root returned by onCreateView. Whichever layout builder runs assigns it anew.
     */
    LinearLayout rootLayout;
    Button loginButton;
    Button registerButton;
    Button forgotPasswordButton;
    /**
     * Holds one FormRow per saved account. It sits below the username row, is drawn over the rows
     * after it, and stays hidden until the dropdown is checked.
     */
    LinearLayout accountListLayout;
    DropdownInputField accountInput;
    InputField passwordInput;
    CheckboxItem showPasswordView;
    AccountPresenter presenter;
    AccountWatcher accountWatcher;
    PasswordWatcher passwordWatcher;
    private MessageDialog messageDialog;
    private LoadingDialog loadingDialog;

    /**
     * Last result of AccountDao.listAccounts, refreshed by each loadAccounts call.
     */
    ArrayList<Account> accounts;

    /**
     * These ids are the anchors for the RelativeLayout BELOW rules: the password row goes below
     * the username row, the options row below the password row, and the buttons below the options
     * row. They must stay distinct within the content layout.
     */
    private static final int USERNAME_VIEW_ID = 10000010;
    private static final int PASSWORD_VIEW_ID = 10000011;
    private static final int OPTIONS_ROW_ID = 10000012;

    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            Bundle savedInstanceState) {
        // The watchers are created before either layout builder runs, because the builders
        // register them on the input fields.
        accountWatcher = new AccountWatcher(this);
        passwordWatcher = new PasswordWatcher(this);
        // Landscape selects the compact layout in a 316x276 window; portrait selects
        // the full layout in a 316x350 window. Both builders must assign every view field used
        // below, or the later calls fail on null.
        if (SdkCommon.getOrientation() == Com75757SDK.LANDSCAPE) {
            DialogSizer.setWindowSize(getActivity(), 316, 276);
            buildCompactLayout();
        } else {
            DialogSizer.setWindowSize(getActivity(), 316, 350);
            buildFullLayout();
        }

        // The presenter is attached only after the views exist, since it reads them back through
        // getAccount and getPassword.
        presenter = new AccountPresenter();
        presenter.setView(this);
        // One dialog of each kind is made per view creation and reused by every later showMessage
        // or showLoading call.
        messageDialog = new MessageDialog(getActivity());
        loadingDialog = new LoadingDialog(getActivity());

        // This runs after the builders have registered the watchers, so each setText inside it
        // also fires updateLoginButtonLabel.
        fillAccountFields(SdkCommon.getAccount());
        // Needs accountInput and accountListLayout from the builder, so it must stay after the
        // layout is built.
        loadAccounts();

        return rootLayout;
    }

    /**
     * Stored credentials take precedence and return early. Otherwise a non-null account fills the
     * account field with its mobile when that is set, else with its username. With a null account
     * and no usable credentials, both fields keep their current text. Example: the login type is
     * not 2 and the account has username alice and an empty mobile, so the account field shows
     * alice.
     */
    private void fillAccountFields(final Account account) {
        CredentialStore credentials = CredentialStore.getInstance();
        // Login type 2 is the only value that lets the stored credentials fill the fields, and
        // only when both the username and the password are non-empty.
        if (credentials.getLoginType() == 2) {
            String username = credentials.getUsername();
            String password = credentials.getPassword();
            if (username.length() > 0 && password.length() > 0) {
                accountInput.input.setText(username);
                passwordInput.input.setText(password);
                // The watchers have already chosen this label, because both fields now hold text;
                // it is also set here directly.
                loginButton.setText("登录");
                return;
            }
        }

        if (account != null) {
            if (account.mobile != null && account.mobile.length() > 0) {
                accountInput.input.setText(account.mobile);
            } else {
                accountInput.input.setText(account.username);
            }

            // The field gets a fixed six-asterisk placeholder, not the account's password, so
            // getPassword returns that placeholder until the user types over it.
            passwordInput.input.setText("******");
            loginButton.setText("登录");
        }
    }

    /**
     * Reads the saved accounts. Only when there are two or more does it expand the dropdown and
     * build one row per account; with one or none, the dropdown is collapsed. Example: accounts
     * alice with no mobile and bob with a mobile give two rows, labelled alice and bob's mobile,
     * each tagged with its Account.
     */
    private void loadAccounts() {
        AccountDao db = new AccountDao(getActivity());
        accounts = db.listAccounts();
        Log.d("debug", "accounts size" + accounts.size());
        if (accounts.size() > 1) {
            accountInput.setExpanded(true);
            // The old rows are removed first, so repeated calls, such as the one after a deletion,
            // do not stack duplicate rows.
            accountListLayout.removeAllViews();

            for (int i = 0; i < accounts.size(); i++) {
                // Captured as final for the row's delete handler. Deletion goes by username even
                // when the row shows the mobile.
                final String username = accounts.get(i).username;
                String displayName = username;
                if (accounts.get(i).mobile != null
                        && accounts.get(i).mobile.length() > 0) {
                    displayName = accounts.get(i).mobile;
                }
                FormRow item = new FormRow(getActivity(), displayName);
                // The tag carries the Account to onClick, which casts it back.
                item.label.setTag(accounts.get(i));
                accountListLayout.addView(item.container);
                item.label.setOnClickListener(this);

                item.clearRow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountDao db = new AccountDao(getActivity());
                        db.deleteByUsername(username);
                        // The list is closed before it is rebuilt, which also makes the login and
                        // register buttons clickable again.
                        hideAccountList();
                        loadAccounts();

                        // The account is initialised again after the deletion, and the fields
                        // are then refilled from it, so they do not keep showing the deleted
                        // account, nor the one typed for a password login.
                        SdkCommon.initAccount();
                        CredentialStore.getInstance().clear();
                        fillAccountFields(SdkCommon.getAccount());
                    }
                });
            }
        } else {
            accountInput.setExpanded(false);
        }
    }

    /**
     * Follows the dropdown's checked state. While the list is shown, the login and register
     * buttons are made unclickable, since the list, added last to the content layout, is drawn
     * over them.
     */
    public void updateAccountListVisibility() {
        if (accountInput.dropdown.isChecked()) {
            accountListLayout.setVisibility(View.VISIBLE);
            loginButton.setClickable(false);
            registerButton.setClickable(false);
        } else {
            accountListLayout.setVisibility(View.GONE);
            loginButton.setClickable(true);
            registerButton.setClickable(true);
        }
    }

    /**
     * Unchecks the dropdown first, so that updateAccountListVisibility sees the closed state.
     */
    private void hideAccountList() {
        accountInput.dropdown.setChecked(false);
        updateAccountListVisibility();
    }

    /**
     * Swaps RegisterFragment into the host activity's container. This fragment's view is torn
     * down, and onCreateView runs again when the user comes back.
     */
    public void showRegister() {
        FragmentTransaction fragmentTransaction = this.getFragmentManager()
                .beginTransaction();
        // Adding the transaction to the back stack lets Back return to this login screen.
        fragmentTransaction.replace(LoginActivity.CONTAINER_ID, new RegisterFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Works the same way as showRegister but opens ForgetPasswordFragment, so Back also returns
     * here.
     */
    public void showForgotPassword() {
        FragmentTransaction fragmentTransaction = this.getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(LoginActivity.CONTAINER_ID, new ForgetPasswordFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Validation and the request are left to the presenter, which reads the fields back through
     * getAccount and getPassword.
     */
    public void login() {
        presenter.submitCredentials();
    }

    /**
     * Trimmed, so spaces around the typed name are not passed on; a blank field yields an empty
     * string.
     */
    @Override
    public String getAccount() {
        return accountInput.input.getText().toString().trim();
    }

    /**
     * Also trimmed, so a password with leading or trailing spaces reaches the presenter without
     * them.
     */
    @Override
    public String getPassword() {
        return passwordInput.input.getText().toString().trim();
    }

    @Override
    public void showMessage(String message) {
        // Reuses the single dialog made in onCreateView; each call replaces the previous text.
        messageDialog.show();
        messageDialog.setMessage(message);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
        // The loading dialog cannot be cancelled by the user; it closes only through hideLoading.
        loadingDialog.setCancelable(false);
    }

    @Override
    public void hideLoading() {
        // Closes the dialog made in onCreateView; showLoading can show it again later.
        loadingDialog.cancel();
    }

    @Override
    public void startLogin(int loginType) {
        // LoggingInActivity reads the login type from CredentialStore. Any call starts it and
        // finishes the host activity, which ends this fragment too.
        startActivity(new Intent(getActivity(), LoggingInActivity.class));
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Only the account-row labels register this listener, so the tag here is always an
        // Account.
        Account selectedAccount = (Account) v.getTag();
        Log.d("debug", "account selected " + selectedAccount.username);
        // The chosen account replaces the one typed for a password login.
        CredentialStore.getInstance().clear();
        // fillAccountFields checks CredentialStore before the account, so the store has to be
        // cleared first, or stored login-type-2 credentials would win over the selection.
        fillAccountFields(selectedAccount);

        // The selection becomes the SDK's current account, which onCreateView and the row delete
        // handler fill the fields from.
        SdkCommon.setAccount(selectedAccount);
        hideAccountList();
    }

    /**
     * Landscape arrangement. It has a 55dp title bar with the logo, then a white RelativeLayout
     * holding the account row, the password row, the options row and a horizontal button row with
     * login and register side by side. It assigns rootLayout, accountInput, passwordInput,
     * showPasswordView, forgotPasswordButton, loginButton, registerButton and accountListLayout,
     * which the rest of the fragment uses.
     */
    protected void buildCompactLayout() {
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        rootLayout = new LinearLayout(getActivity());
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleContainer = new LinearLayout(getActivity());
        LinearLayout.LayoutParams titleContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converted from dp through DensityUtils, so the bar keeps its size across screen
        // densities.
        int titleHeight = DensityUtils.dpToPx(55, getActivity());
        titleContainerParams.height = titleHeight;
        titleContainer.setLayoutParams(titleContainerParams);
        // Bottom gravity, together with the logo's 10dp bottom margin, keeps the logo near the
        // lower edge of the bar.
        titleContainer.setGravity(Gravity.BOTTOM);
        Drawable titleBackground = AssetDrawables.loadAssetDrawable(
                getActivity(), "com75757_title_h.png");
        titleContainer.setBackgroundDrawable(titleBackground);

        ImageView titleLogo = new ImageView(getActivity());
        Drawable titleDrawable = AssetDrawables.loadAssetDrawable(
                getActivity(), "com75757_logo.png");
        titleLogo.setImageDrawable(titleDrawable);
        LinearLayout.LayoutParams titleLogoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLogoParams.width = DensityUtils.dpToPx(71, getActivity());
        titleLogoParams.height = DensityUtils.dpToPx(31, getActivity());
        titleLogoParams.setMargins(DensityUtils.dpToPx(14, getActivity()), 0, 0,
                DensityUtils.dpToPx(10, getActivity()));
        titleLogo.setLayoutParams(titleLogoParams);
        titleContainer.addView(titleLogo);

        rootLayout.addView(titleContainer);

        RelativeLayout contentLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setBackgroundColor(Color.WHITE);
        // Its 16dp top padding is tighter than the full layout's 27dp, to fit the shorter
        // landscape window.
        contentLayout.setPadding(DensityUtils.dpToPx(23, getActivity()), DensityUtils.dpToPx(16, getActivity()),
                DensityUtils.dpToPx(23, getActivity()), DensityUtils.dpToPx(4, getActivity()));

        accountInput = new DropdownInputField(getActivity());
        accountInput.setMinSize(18, 20);
        accountInput.setMargins(0, 0, 0, 5);
        Drawable usernameDrawable = AssetDrawables.loadAssetDrawable(
                getActivity(), "com75757_username_label.png");
        String usernameHint = "这里是输入帐号的哦";
        accountInput.addWithIcon(usernameDrawable, usernameHint);

        // This id is the anchor for the password row and for the account list.
        accountInput.row.setId(USERNAME_VIEW_ID);
        // Each tap on the dropdown re-reads its checked state and shows or hides the account list
        // to match.
        accountInput.dropdown.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAccountListVisibility();
            }
        });
        accountInput.input.addTextChangedListener(accountWatcher);

        passwordInput = new InputField(getActivity());
        passwordInput.setMinSize(18, 20);


        Drawable passwordDrawable = AssetDrawables.loadAssetDrawable(
                getActivity(), "com75757_password_label.png");
        String passwordHint = "这里是输入密码的啦";
        passwordInput.addWithIconAndFlag(passwordDrawable, passwordHint, true);
        passwordInput.row.setId(PASSWORD_VIEW_ID);
        // Copies the row's width and height into RelativeLayout params, so the BELOW rule can be
        // added while the size is kept.
        RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(passwordInput.row.getLayoutParams());
        passwordParams.addRule(RelativeLayout.BELOW, USERNAME_VIEW_ID);
        passwordParams.setMargins(0, DensityUtils.dpToPx(5, getActivity()), 0, 0);
        passwordInput.row.setLayoutParams(passwordParams);
        passwordInput.input.addTextChangedListener(passwordWatcher);

        LinearLayout optionsLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The parent is a RelativeLayout, so the BELOW rule needs RelativeLayout params built from
        // the LinearLayout ones.
        RelativeLayout.LayoutParams relaOptionsLayoutParams = new RelativeLayout.LayoutParams(optionsLayoutParams);
        relaOptionsLayoutParams.addRule(RelativeLayout.BELOW, PASSWORD_VIEW_ID);
        optionsLayout.setLayoutParams(relaOptionsLayoutParams);
        optionsLayout.setId(OPTIONS_ROW_ID);
        optionsLayout.setPadding(0, DensityUtils.dpToPx(10, getActivity()), 0, 0);

        showPasswordView = new CheckboxItem(getActivity());
        showPasswordView.weight = 1;
        showPasswordView.buildView("显示密码");
        showPasswordView.rootLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        optionsLayout.addView(showPasswordView.rootLayout);

        forgotPasswordButton = new Button(getActivity());
        forgotPasswordButton.setText("忘记密码？");
        forgotPasswordButton.setTextSize(13);
        forgotPasswordButton.setTextColor(Color.parseColor("#676767"));
        forgotPasswordButton.setCompoundDrawablePadding(DensityUtils.dpToPx(5, getActivity()));
        // With no background, the button shows as a text link, with the lock icon on its left.
        forgotPasswordButton.setBackgroundDrawable(null);
        forgotPasswordButton.setPadding(0, 0, 0, 0);
        Drawable lockDrawable = AssetDrawables.loadAssetDrawable(getActivity(),
                "com75757_lock_icon.png");
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to 14
        // by 16 dp first.
        lockDrawable.setBounds(0, 0, DensityUtils.dpToPx(14, getActivity()), DensityUtils.dpToPx(16, getActivity()));
        forgotPasswordButton.setCompoundDrawables(lockDrawable, null, null,
                null);

        forgotPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPassword();
            }
        });
        optionsLayout.addView(forgotPasswordButton);

        LinearLayout buttonLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relaButtonLayoutParams = new RelativeLayout.LayoutParams(buttonLayoutParams);
        relaButtonLayoutParams.addRule(RelativeLayout.BELOW, OPTIONS_ROW_ID);
        buttonLayout.setLayoutParams(relaButtonLayoutParams);
        buttonLayout.setPadding(0, DensityUtils.dpToPx(19, getActivity()), 0, 0);

        SecondaryButton secondaryButtonFactory = new SecondaryButton(
                getActivity());
        // Two 127-wide buttons with 5 on each side of the gap sit side by side in the horizontal
        // row.
        secondaryButtonFactory.setSize(127, 42);
        secondaryButtonFactory.setMargins(0, 0, 5, 0);
        // This is only the starting label; updateLoginButtonLabel replaces it whenever either
        // field changes.
        loginButton = secondaryButtonFactory.createButton("一键登录", 0);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        PurpleButtonLayout purpleButtonFactory = new PurpleButtonLayout(
                getActivity());
        purpleButtonFactory.setSize(127, 42);
        purpleButtonFactory.setMargins(5, 0, 0, 0);
        registerButton = purpleButtonFactory.createButton("注册");
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister();
            }
        });

        buttonLayout.addView(loginButton);
        buttonLayout.addView(registerButton);

        // Built last and added after the button row, so it is drawn on top of the rows it
        // overlaps.
        accountListLayout = new LinearLayout(getActivity());
        accountListLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams accountlistParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        accountlistParams.addRule(RelativeLayout.BELOW, USERNAME_VIEW_ID);
        accountListLayout.setLayoutParams(accountlistParams);
        accountListLayout.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; updateAccountListVisibility shows it while the dropdown is checked.
        accountListLayout.setVisibility(View.GONE);

        contentLayout.addView(accountInput.row);
        contentLayout.addView(passwordInput.row);
        contentLayout.addView(optionsLayout);
        contentLayout.addView(buttonLayout);
        contentLayout.addView(accountListLayout);
        rootLayout.addView(contentLayout);
    }

    /**
     * Portrait arrangement, with the same view tree and field assignments as buildCompactLayout.
     * It has roomier spacing (27dp top padding, 11dp gaps) and a vertical button column, where
     * login and register each span the full width at 42 high and register sits 6 below login.
     */
    protected void buildFullLayout() {
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        rootLayout = new LinearLayout(getActivity());
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleContainer = new LinearLayout(getActivity());
        LinearLayout.LayoutParams titleContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleContainerParams.height = DensityUtils.dpToPx(55, getActivity());
        titleContainer.setLayoutParams(titleContainerParams);
        titleContainer.setGravity(Gravity.BOTTOM);

        Drawable titleBackground = AssetDrawables.loadAssetDrawable(
                getActivity(), "com75757_title_h.png");
        titleContainer.setBackgroundDrawable(titleBackground);

        ImageView titleLogo = new ImageView(getActivity());
        Drawable titleDrawable = AssetDrawables.loadAssetDrawable(getActivity(),
                "com75757_logo.png");
        titleLogo.setImageDrawable(titleDrawable);
        LinearLayout.LayoutParams titleLogoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLogoParams.width = DensityUtils.dpToPx(71, getActivity());
        titleLogoParams.height = DensityUtils.dpToPx(31, getActivity());
        titleLogoParams.setMargins(DensityUtils.dpToPx(14, getActivity()), 0, 0, DensityUtils.dpToPx(10, getActivity()));
        titleLogo.setLayoutParams(titleLogoParams);
        titleContainer.addView(titleLogo);

        rootLayout.addView(titleContainer);

        RelativeLayout contentLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setPadding(DensityUtils.dpToPx(23, getActivity()), DensityUtils.dpToPx(27, getActivity()),
                DensityUtils.dpToPx(23, getActivity()), DensityUtils.dpToPx(4, getActivity()));

        accountInput = new DropdownInputField(getActivity());
        accountInput.setMinSize(18, 20);
        accountInput.setMargins(0, 0, 0, 5);
        Drawable usernameDrawable = AssetDrawables.loadAssetDrawable(
                getActivity(), "com75757_username_label.png");
        String usernameHint = "这里是输入帐号的哦";
        accountInput.addWithIcon(usernameDrawable, usernameHint);

        accountInput.row.setId(USERNAME_VIEW_ID);
        accountInput.dropdown.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAccountListVisibility();
            }
        });
        accountInput.input.addTextChangedListener(accountWatcher);

        passwordInput = new InputField(getActivity());
        passwordInput.setMinSize(18, 20);


        Drawable passwordDrawable = AssetDrawables.loadAssetDrawable(
                getActivity(), "com75757_password_label.png");
        String passwordHint = "这里是输入密码的啦";
        passwordInput.addWithIconAndFlag(passwordDrawable, passwordHint, true);
        passwordInput.row.setId(PASSWORD_VIEW_ID);
        RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(passwordInput.row.getLayoutParams());
        passwordParams.addRule(RelativeLayout.BELOW, USERNAME_VIEW_ID);
        passwordParams.setMargins(0, DensityUtils.dpToPx(11, getActivity()), 0, 0);
        passwordInput.row.setLayoutParams(passwordParams);
        passwordInput.input.addTextChangedListener(passwordWatcher);

        LinearLayout optionsLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relaOptionsLayoutParams = new RelativeLayout.LayoutParams(optionsLayoutParams);
        relaOptionsLayoutParams.addRule(RelativeLayout.BELOW, PASSWORD_VIEW_ID);
        optionsLayout.setLayoutParams(relaOptionsLayoutParams);
        optionsLayout.setId(OPTIONS_ROW_ID);
        optionsLayout.setPadding(0, DensityUtils.dpToPx(11, getActivity()), 0, 0);

        showPasswordView = new CheckboxItem(getActivity());
        showPasswordView.weight = 1;
        showPasswordView.buildView("显示密码");
        showPasswordView.rootLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        optionsLayout.addView(showPasswordView.rootLayout);

        forgotPasswordButton = new Button(getActivity());
        forgotPasswordButton.setText("忘记密码？");
        forgotPasswordButton.setTextSize(13);
        forgotPasswordButton.setTextColor(Color.parseColor("#676767"));
        forgotPasswordButton.setCompoundDrawablePadding(DensityUtils.dpToPx(5, getActivity()));
        forgotPasswordButton.setBackgroundDrawable(null);
        forgotPasswordButton.setPadding(0, 0, 0, 0);
        Drawable lockDrawable = AssetDrawables.loadAssetDrawable(getActivity(),
                "com75757_lock_icon.png");
        // Unlike the compact builder, this one checks for null: without the lock image the button
        // simply has no icon.
        if (lockDrawable != null) {
            lockDrawable.setBounds(0, 0, DensityUtils.dpToPx(14, getActivity()),
                    DensityUtils.dpToPx(16, getActivity()));
            forgotPasswordButton.setCompoundDrawables(lockDrawable, null, null,
                    null);
        }

        forgotPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPassword();
            }
        });
        optionsLayout.addView(forgotPasswordButton);

        LinearLayout buttonLayout = new LinearLayout(getActivity());
        // Vertical orientation stacks login above register; the compact builder keeps the default
        // horizontal row.
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relaButtonLayoutParams = new RelativeLayout.LayoutParams(buttonLayoutParams);
        relaButtonLayoutParams.addRule(RelativeLayout.BELOW, OPTIONS_ROW_ID);
        buttonLayout.setLayoutParams(relaButtonLayoutParams);
        buttonLayout.setPadding(0, DensityUtils.dpToPx(27, getActivity()), 0, 0);

        SecondaryButton secondaryButtonFactory = new SecondaryButton(getActivity());
        // MATCH_PARENT as the width makes each button span the column.
        secondaryButtonFactory.setSize(LinearLayout.LayoutParams.MATCH_PARENT, 42);
        loginButton = secondaryButtonFactory.createButton("一键登录", 0);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Register here comes from StyledButtonFactory, with the label 立即注册, instead of the purple
        // button used in landscape.
        StyledButtonFactory buttonFactory = new StyledButtonFactory(getActivity());
        buttonFactory.setSize(LinearLayout.LayoutParams.MATCH_PARENT, 42);
        buttonFactory.setMargins(0, 6, 0, 0);
        registerButton = buttonFactory.createButton("立即注册", 0);
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister();
            }
        });

        buttonLayout.addView(loginButton);
        buttonLayout.addView(registerButton);

        accountListLayout = new LinearLayout(getActivity());
        accountListLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams accountlistParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        accountlistParams.addRule(RelativeLayout.BELOW, USERNAME_VIEW_ID);
        accountListLayout.setLayoutParams(accountlistParams);
        accountListLayout.setOrientation(LinearLayout.VERTICAL);
        accountListLayout.setVisibility(View.GONE);

        contentLayout.addView(accountInput.row);
        contentLayout.addView(passwordInput.row);
        contentLayout.addView(optionsLayout);
        contentLayout.addView(buttonLayout);
        // Added last for the same reason as in the compact builder: the list must lie over the
        // rows below the username row.
        contentLayout.addView(accountListLayout);
        rootLayout.addView(contentLayout);
    }

    /**
     * Decides from the checkbox's current state and then updates both the field's secure mode and
     * the checkbox, so the two change together on every tap. An unchecked box becomes checked
     * together with setSecure(true); a checked one becomes unchecked together with
     * setSecure(false).
     */
    protected void togglePasswordVisibility() {
        if (!showPasswordView.checkBox.isChecked()) {
            passwordInput.setSecure(true);
            showPasswordView.setChecked(true);
        } else {
            passwordInput.setSecure(false);
            showPasswordView.setChecked(false);
        }
    }

    /**
     * Static, and holding the fragment through a WeakReference, so the text field's listener list
     * does not keep the fragment alive. Events that arrive after the fragment is collected are
     * dropped.
     */
    static class PasswordWatcher implements TextWatcher {
        WeakReference<LoginFragment> owner;

        public PasswordWatcher(LoginFragment fragment) {
            owner = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            LoginFragment fragment = owner.get();
            if (fragment == null) {
                return;
            }

            // The clear control is shown only while the field holds text, spaces included; then
            // the login label is chosen again.
            fragment.passwordInput.setClearVisible(s.toString().length() > 0);
            fragment.updateLoginButtonLabel();
        }
    }

    /**
     * Uses the same weak-reference pattern as PasswordWatcher, but only the login label depends on
     * the account text.
     */
    static class AccountWatcher implements TextWatcher {
        WeakReference<LoginFragment> owner;

        public AccountWatcher(LoginFragment fragment) {
            owner = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            LoginFragment fragment = owner.get();
            if (fragment == null) {
                return;
            }

            fragment.updateLoginButtonLabel();
        }
    }

    /**
     * When both fields are empty, the label is 一键登录; text in either field selects 登录. The lengths
     * are untrimmed, so a field holding only spaces counts as filled: an account of two spaces
     * with an empty password gives 登录, while getAccount would return an empty string.
     */
    private void updateLoginButtonLabel() {
        if (accountInput.input.getText().toString().length() == 0
                && passwordInput.input.getText().length() == 0) {
            loginButton.setText("一键登录");
        } else {
            loginButton.setText("登录");
        }
    }
}
