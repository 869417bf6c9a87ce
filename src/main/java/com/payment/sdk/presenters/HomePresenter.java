/*
 * Presenter for the user-centre screen: the constructor binds an OrderView and creates one model
 * per data source. refreshAll starts every load, and each callback's onData casts the payload to
 * its response type and passes it to the view only when status is 1. Among the data callbacks only
 * the profile one reacts to errors. An expired session there starts a ConfigModel fetch, and
 * configCallback's onSuccess then runs refreshAll again. The error helpers hide the loading
 * indicator before showing a message.
 */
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
 * Drives the user centre through four models, each with its own callback, so responses never need
 * to be told apart by type.
 */
public class HomePresenter {
    /**
     * The only data callback that reports network, server and message errors; the other three drop
     * failures silently.
     */
    private ChargeCallback userInfoCallback = new ChargeCallback() {
        @Override
        public void onNetworkError() {
            HomePresenter.this.showNetworkError();
        }

        @Override
        public void onAuthExpired() {
            // An expired session triggers a config fetch whose success reloads every model through
            // configCallback.
            HomePresenter.this.refetchConfig();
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
            // The cast runs before the null check: a null payload passes the cast and is skipped,
            // while a payload of another type throws ClassCastException.
            UserProfileResponse response = (UserProfileResponse)data;
            if(response != null && response.status == 1) {
                HomePresenter.this.view.showProfile(response);
            }

        }

        @Override
        public void onFailure(String msg) {
            HomePresenter.this.showMessage(msg);
        }
    };
    private ChargeCallback settingCallback = new ChargeCallback() {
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
            // Checks null before casting; status 1 hands the group link to the view, and any other
            // status changes nothing.
            if(data != null) {
                ServiceInfoResponse response = (ServiceInfoResponse)data;
                if(response.status == 1) {
                    HomePresenter.this.view.setQqGroupUrl(response.qq_url);
                }

            }
        }

        @Override
        public void onFailure(String msg) {
        }
    };
    private ChargeCallback recommendCallback = new ChargeCallback() {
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
                HomePresenter.this.view.showRecommend(response);
            }

        }

        @Override
        public void onFailure(String msg) {
        }
    };
    /**
     * Callback for the ConfigModel created in refetchConfig.
     */
    private ChargeCallback configCallback = new ChargeCallback() {
        @Override
        public void onNetworkError() {
            HomePresenter.this.showNetworkError();
        }

        // Does nothing, so an expiry reported during the config fetch ends there instead of
        // starting another fetch.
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

        // A cancelled config fetch is shown with the server-error text.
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
    private ChargeCallback redPointCallback = new ChargeCallback() {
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
                HomePresenter.this.view.showRedPoint(response);
            }

        }

        @Override
        public void onFailure(String msg) {
        }
    };
    /**
     * The callback fields above are set by field initialisers, which run before the constructor
     * body, so each model receives a non-null callback.
     */
    OrderView view;
    UserInfoModel userInfoModel;
    RedPointModel redPointModel;
    SdkSettingModel settingModel;
    IndexRecommendModel recommendModel;

    public HomePresenter(OrderView iview) {
        this.view = iview;
        this.userInfoModel = new UserInfoModel(this.userInfoCallback);
        this.redPointModel = new RedPointModel(this.redPointCallback);
        this.settingModel = new SdkSettingModel(this.settingCallback);
        this.recommendModel = new IndexRecommendModel(this.recommendCallback);
    }

    /**
     * None of these calls is awaited here; results reach the view only through the callbacks.
     */
    public void refreshAll() {
        this.userInfoModel.load();
        this.recommendModel.load();
        this.settingModel.load();
        this.redPointModel.refresh(false);
    }

    public void release() {
    }

    public void showMessage(String msg) {
        this.view.hideLoading();
        this.view.showMessage(msg);
    }

    public void refetchConfig() {
        // Builds a new ConfigModel on each call; its success lands in configCallback.onSuccess and
        // reloads everything.
        new ConfigModel(this.configCallback).fetchConfig();
    }

    public void showServerError() {
        this.view.hideLoading();
        // The text means "server error, please try again later"; showInvalidResponse below shows
        // the same text.
        this.view.showMessage("服务器错误，请稍后重试");
    }

    public void reload() {
        this.refreshAll();
    }

    public void showInvalidResponse() {
        this.view.hideLoading();
        this.view.showMessage("服务器错误，请稍后重试");
    }

    public void showNetworkError() {
        this.view.hideLoading();
        // The text means "network unavailable".
        this.view.showMessage("网络不可用");
    }
}
