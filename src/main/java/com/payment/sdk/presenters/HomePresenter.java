package com.payment.sdk.presenters;

import com.p75757.sdk.entities.NoticeCountResponse;
import com.p75757.sdk.entities.NewsListResponse;
import com.p75757.sdk.entities.ServiceInfoResponse;
import com.p75757.sdk.entities.UserProfileResponse;
import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.IndexRecommendModel;
import com.lanbefen.sdk.models.RedPointModel;
import com.lanbefen.sdk.models.SdkSettingModel;
import com.lanbefen.sdk.models.UserInfoModel;
import com.p75757.sdk.views.OrderView;

/**
 * Drives the order screen through four models, each with its own callback, so responses never need
 * to be told apart by type.
 */
public class HomePresenter {
    /**
     * Callback for UserInfoModel; its data must be a UserProfileResponse or the cast throws.
     */
    private ChargeCallback payCallback = new ChargeCallback() {
        @Override
        public void onNetworkError() {
            HomePresenter.this.showNetworkError();
        }

        @Override
        public void onAuthExpired() {
            // An expired session triggers a config fetch whose success reloads every model through
            // homeCallback.
            HomePresenter.this.loadNotice();
        }

        @Override
        public void onServerError() {
            HomePresenter.this.showServerError();
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onData(Object data) {
            UserProfileResponse response = (UserProfileResponse)data;
            // Only status 1 counts as a usable response; anything else is dropped silently.
            if(response != null && response.status == 1) {
                HomePresenter.this.view.showGift(response);
            }

        }

        @Override
        public void onFailure(String msg) {
            HomePresenter.this.showMessage(msg);
        }
    };
    /**
     * Callback for SdkSettingModel; errors are ignored, only a status 1 ServiceInfoResponse
     * reaches the view.
     */
    private ChargeCallback userCallback = new ChargeCallback() {
        @Override
        public void onNetworkError() {
        }

        @Override
        public void onAuthExpired() {
        }

        @Override
        public void onServerError() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onData(Object data) {
            if(data != null) {
                ServiceInfoResponse response = (ServiceInfoResponse)data;
                if(response.status == 1) {
                    HomePresenter.this.view.showDialog(response.qq_url);
                }

            }
        }

        @Override
        public void onFailure(String msg) {
        }
    };
    /**
     * Callback for IndexRecommendModel, expecting a NewsListResponse.
     */
    private ChargeCallback loginCallback = new ChargeCallback() {
        @Override
        public void onNetworkError() {
        }

        @Override
        public void onAuthExpired() {
        }

        @Override
        public void onServerError() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onData(Object data) {
            NewsListResponse response = (NewsListResponse)data;
            if(response != null && response.status == 1) {
                HomePresenter.this.view.showUser(response);
            }

        }

        @Override
        public void onFailure(String msg) {
        }
    };
    /**
     * Callback for the config fetch; success reloads everything, and cancel is shown as a server
     * error.
     */
    private ChargeCallback homeCallback = new ChargeCallback() {
        @Override
        public void onNetworkError() {
            HomePresenter.this.showNetworkError();
        }

        @Override
        public void onAuthExpired() {
        }

        @Override
        public void onServerError() {
            HomePresenter.this.showServerError();
        }

        @Override
        public void onSuccess() {
            HomePresenter.this.refreshAll();
        }

        @Override
        public void onCancel() {
            HomePresenter.this.showServerError();
        }

        @Override
        public void onData(Object data) {
        }

        @Override
        public void onFailure(String msg) {
            HomePresenter.this.showMessage(msg);
        }
    };
    /**
     * Callback for RedPointModel, expecting a NoticeCountResponse.
     */
    private ChargeCallback settingsCallback = new ChargeCallback() {
        @Override
        public void onNetworkError() {
        }

        @Override
        public void onAuthExpired() {
        }

        @Override
        public void onServerError() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onData(Object data) {
            NoticeCountResponse response = (NoticeCountResponse)data;
            if(response != null && response.status == 1) {
                HomePresenter.this.view.showOrder(response);
            }

        }

        @Override
        public void onFailure(String msg) {
        }
    };
    /**
     * Field names do not match the model types they hold; see the constructor for which callback
     * feeds which model.
     */
    OrderView view;
    UserInfoModel payModel;
    RedPointModel settingsModel;
    SdkSettingModel userModel;
    IndexRecommendModel loginModel;

    public HomePresenter(OrderView iview) {
        this.view = iview;
        this.payModel = new UserInfoModel(this.payCallback);
        this.settingsModel = new RedPointModel(this.settingsCallback);
        this.userModel = new SdkSettingModel(this.userCallback);
        this.loginModel = new IndexRecommendModel(this.loginCallback);
    }

    /**
     * Fires four independent requests; results arrive in any order through their own callbacks.
     */
    public void refreshAll() {
        this.payModel.load();
        this.loginModel.load();
        this.userModel.load();
        this.settingsModel.refresh(false);
    }

    public void release() {
    }

    public void showMessage(String msg) {
        this.view.onEmpty();
        this.view.showTip(msg);
    }

    public void loadNotice() {
        (new ConfigModel(this.homeCallback)).fetchConfig();
    }

    public void showServerError() {
        this.view.onEmpty();
        this.view.showTip("服务器错误，请稍后重试");
    }

    public void reload() {
        this.refreshAll();
    }

    public void showInvalidResponse() {
        this.view.onEmpty();
        this.view.showTip("服务器错误，请稍后重试");
    }

    public void showNetworkError() {
        this.view.onEmpty();
        this.view.showTip("网络不可用");
    }
}
