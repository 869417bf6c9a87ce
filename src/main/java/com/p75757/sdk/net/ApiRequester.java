/*
 * Maps each SDK operation to a fixed server path and sends it as a POST through one of two inner
 * senders that share the singleton's OkHttpClient. EncryptedRequester serializes the request
 * object with Gson, triple-DES encrypts it with the server config value and Base64 encodes it. Its
 * reply is decoded, decrypted and parsed into the given response class. PlainRequester sends and
 * parses plain JSON and logs both bodies; only weixinPay uses it. In both, a 2xx reply that parses
 * to nothing becomes onFailure, and each outcome reaches the ApiCallback on the main thread.
 */
package com.p75757.sdk.net;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.AccountInfo;
import com.p75757.sdk.entities.AccountResponse;
import com.p75757.sdk.entities.AliPayRequest;
import com.p75757.sdk.entities.AppInfoRequest;
import com.p75757.sdk.entities.AppRequest;
import com.p75757.sdk.entities.AppVersionRequest;
import com.p75757.sdk.entities.BalanceResponse;
import com.p75757.sdk.entities.BannerResponse;
import com.p75757.sdk.entities.BaseResponse;
import com.p75757.sdk.entities.ConfigRequest;
import com.p75757.sdk.entities.DeviceInfoRequest;
import com.p75757.sdk.entities.DeviceRequest;
import com.p75757.sdk.entities.DialogRequest;
import com.p75757.sdk.entities.DistRequest;
import com.p75757.sdk.entities.DistVersionRequest;
import com.p75757.sdk.entities.FlagResponse;
import com.p75757.sdk.entities.GameRequest;
import com.p75757.sdk.entities.GameVersionRequest;
import com.p75757.sdk.entities.GiftDetailResponse;
import com.p75757.sdk.entities.GiftListResponse;
import com.p75757.sdk.entities.ImageLinkResponse;
import com.p75757.sdk.entities.ItemRequest;
import com.p75757.sdk.entities.LoginRequest;
import com.p75757.sdk.entities.LoginResponse;
import com.p75757.sdk.entities.LogoutRequest;
import com.p75757.sdk.entities.MessageCountResponse;
import com.p75757.sdk.entities.MobileCheckRequest;
import com.p75757.sdk.entities.MobileRequest;
import com.p75757.sdk.entities.NewsListResponse;
import com.p75757.sdk.entities.NoticeCountResponse;
import com.p75757.sdk.entities.OrderRequest;
import com.p75757.sdk.entities.OrgRequest;
import com.p75757.sdk.entities.PagedRequest;
import com.p75757.sdk.entities.PayInfoResponse;
import com.p75757.sdk.entities.PayOrderRequest;
import com.p75757.sdk.entities.PayStatusResponse;
import com.p75757.sdk.entities.ReceiveResponse;
import com.p75757.sdk.entities.RechargeRequest;
import com.p75757.sdk.entities.RegisterRequest;
import com.p75757.sdk.entities.ServiceInfoResponse;
import com.p75757.sdk.entities.ShowResponse;
import com.p75757.sdk.entities.SignResponse;
import com.p75757.sdk.entities.SignedOrder;
import com.p75757.sdk.entities.SignedResponse;
import com.p75757.sdk.entities.SmsVerifyRequest;
import com.p75757.sdk.entities.StringRequest;
import com.p75757.sdk.entities.TimeRequest;
import com.p75757.sdk.entities.TokenRequest;
import com.p75757.sdk.entities.UpdateRequest;
import com.p75757.sdk.entities.UpdateResponse;
import com.p75757.sdk.entities.UserInfoResponse;
import com.p75757.sdk.entities.UserProfileResponse;
import com.p75757.sdk.entities.WxOrderResponse;
import com.p75757.sdk.entities.WxPayResponse;
import com.game.sdk.utils.Base64Util;
import com.game.sdk.utils.TripleDesCipher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequester {
    /**
     * Built on the first getInstance call, so SdkCommon's HTTP client must be set up before any
     * model calls getInstance.
     */
    private static ApiRequester instance = null;
    private OkHttpClient httpClient;

    public static ApiRequester getInstance() {
        if (null == instance) {
            instance = new ApiRequester();
        }
        return instance;
    }

    private ApiRequester() {
        // The client is read once. Every later request, from every endpoint method, goes through
        // this same instance.
        httpClient = SdkCommon.getHttpClient();
    }

    /**
     * 平台账号登录
     */
    public void signInAccount(LoginRequest r, ApiCallback callback) {
        // Each endpoint method builds a fresh sender per call. The callback is a raw ApiCallback,
        // so the type a caller declares must match the response class given here. A mismatch would
        // raise a ClassCastException when onSuccess runs on the main thread.
        new EncryptedRequester<LoginRequest, AccountInfo>().send("/member/account-sign-in", r, AccountInfo.class, callback);
    }

    /**
     * 快速注册
     */
    public void quickSignUp(DeviceRequest r, ApiCallback callback) {
        new EncryptedRequester<DeviceRequest, LoginResponse>().send("/member/quick-sign-up", r, LoginResponse.class, callback);
    }

    /**
     * 快速登录
     */
    public void quickSignIn(TokenRequest r, ApiCallback callback) {
        new EncryptedRequester<TokenRequest, UserInfoResponse>().send("/member/quick-sign-in", r, UserInfoResponse.class, callback);
    }

    /**
     * 手动注册
     */
    public void manualSignUp(DeviceInfoRequest r, ApiCallback callback) {
        new EncryptedRequester<DeviceInfoRequest, AccountResponse>().send("/member/manual-sign-up", r, AccountResponse.class, callback);
    }

    /**
     * 获取注册验证码
     */
    public void signUpSms(MobileRequest r, ApiCallback callback) {
        // Used by PhoneCodeModel.sendSmsCode, which reads only status and msg from the parsed
        // BaseResponse.
        new EncryptedRequester<MobileRequest, BaseResponse>().send("/member/sign-up-sms", r, BaseResponse.class, callback);
    }

    /**
     * 获取找回密码的短信验证码
     */
    public void findPwdSms(MobileCheckRequest r, ApiCallback callback) {
        new EncryptedRequester<MobileCheckRequest, BaseResponse>().send("/member/find-pwd-sms", r, BaseResponse.class, callback);
    }

    /**
     * 验证找回密码的短信验证码
     */
    public void validFindPwdSms(SmsVerifyRequest r, ApiCallback callback) {
        new EncryptedRequester<SmsVerifyRequest, FlagResponse>().send("/member/valid-find-pwd-sms", r, FlagResponse.class, callback);
    }

    /**
     * 找回密码
     */
    public void findPwd(RegisterRequest r, ApiCallback callback) {
        new EncryptedRequester<RegisterRequest, BaseResponse>().send("/member/find-pwd", r, BaseResponse.class, callback);
    }

    /**
     * 获取交易号
     */
    public void getTradeOrderId(PayOrderRequest r, ApiCallback callback) {
        new EncryptedRequester<PayOrderRequest, WxOrderResponse>().send("/pay/get-trade-order-id", r, WxOrderResponse.class, callback);
    }

    /**
     * 获取微信支付签名信息
     */
    public void signWxPay(StringRequest r, ApiCallback callback) {
        new EncryptedRequester<StringRequest, SignedResponse>().send("/pay/sign-wx-pay", r, SignedResponse.class, callback);
    }

    /**
     * 获取支付宝签名信息
     */
    public void signAlipay(OrgRequest r, ApiCallback callback) {
        new EncryptedRequester<OrgRequest, SignResponse>().send("/pay/sign-alipay", r, SignResponse.class, callback);
    }

    /**
     * 获取充值订单号
     */
    public void getChargeOrderId(AliPayRequest r, ApiCallback callback) {
        new EncryptedRequester<AliPayRequest, WxPayResponse>().send("/pay/get-charge-order-id", r, WxPayResponse.class, callback);
    }

    /**
     * 平台币支付接口
     */
    public void platMoneyPay(OrderRequest r, ApiCallback callback) {
        new EncryptedRequester<OrderRequest, BalanceResponse>().send("/pay/plat-money-pay", r, BalanceResponse.class, callback);
    }

    /**
     * 获取优惠券列表
     */
    public void getCouponList(PagedRequest r, ApiCallback callback) {
        new EncryptedRequester<PagedRequest, GiftListResponse>().send("/pay/coupon-list", r, GiftListResponse.class, callback);
    }

    /**
     * 用户信息
     */
    public void getUserInfo(LogoutRequest r, ApiCallback callback) {
        // Used by UserInfoModel, which fills this LogoutRequest with the account token and device
        // id and caches the parsed profile.
        new EncryptedRequester<LogoutRequest, UserProfileResponse>().send("/member/user-info", r, UserProfileResponse.class, callback);
    }

    /**
     * 获取首页推荐
     */
    public void indexRecommend(DistVersionRequest r, ApiCallback callback) {
        new EncryptedRequester<DistVersionRequest, NewsListResponse>().send("/event/index-recommend", r, NewsListResponse.class, callback);
    }

    /**
     * 退出弹窗
     */
    public void exitDialog(TimeRequest r, ApiCallback callback) {
        new EncryptedRequester<TimeRequest, ImageLinkResponse>().send("/setting/exit-dlg", r, ImageLinkResponse.class, callback);
    }

    /**
     * 启动弹窗
     */
    public void startDialog(UpdateRequest r, ApiCallback callback) {
        new EncryptedRequester<UpdateRequest, BannerResponse>().send("/setting/start-dlg", r, BannerResponse.class, callback);
    }

    /**
     * 启动弹窗显示状态
     */
    public void showStartDialog(DialogRequest r, ApiCallback callback) {
        new EncryptedRequester<DialogRequest, BaseResponse>().send("/setting/show-start-dlg", r, BaseResponse.class, callback);
    }

    /**
     * 获取消息数
     */
    public void getMsgCount(DistRequest r, ApiCallback callback) {
        new EncryptedRequester<DistRequest, MessageCountResponse>().send("/msg/msg-cnt", r, MessageCountResponse.class, callback);
    }

    /**
     * Ping
     */
    public void ping(AppVersionRequest r, ApiCallback callback) {
        new EncryptedRequester<AppVersionRequest, BaseResponse>().send("/setting/ping", r, BaseResponse.class, callback);
    }

    /**
     * 获取SDK 配置信息
     */
    public void getSdkSetting(AppRequest r, ApiCallback callback) {
        // Used by SdkSettingModel. The ServiceInfoResponse parsed here is what that model stores
        // in its cache.
        new EncryptedRequester<AppRequest, ServiceInfoResponse>().send("/setting/sdk", r, ServiceInfoResponse.class, callback);
    }

    /**
     * 获取默认优惠券
     */
    public void getDefaultCoupon(RechargeRequest r, ApiCallback callback) {
        new EncryptedRequester<RechargeRequest, GiftDetailResponse>().send("/pay/default-coupon", r, GiftDetailResponse.class, callback);
    }

    /**
     * 获取游戏版本
     */
    public void getGameVersion(GameVersionRequest r, ApiCallback callback) {
        new EncryptedRequester<GameVersionRequest, UpdateResponse>().send("/game/game-ver", r, UpdateResponse.class, callback);
    }

    /**
     * 显示可领取红包的信息
     */
    public void showRedEnvelope(ConfigRequest r, ApiCallback callback) {
        // Used by RedEnvelopeModel, which reads status and can_show from the parsed ShowResponse.
        new EncryptedRequester<ConfigRequest, ShowResponse>().send("/coupon/show-red-envelope", r, ShowResponse.class, callback);
    }

    /**
     * 领取红包
     */
    public void getRedEnvelope(AppInfoRequest r, ApiCallback callback) {
        new EncryptedRequester<AppInfoRequest, ReceiveResponse>().send("/coupon/get-red-envelope", r, ReceiveResponse.class, callback);
    }


    /**
     * 获取红点
     */
    public void getRedPoint(GameRequest r, ApiCallback callback) {
        new EncryptedRequester<GameRequest, NoticeCountResponse>().send("/setting/red-point", r, NoticeCountResponse.class, callback);
    }


    /**
     * 微信支付下单（明文请求）
     */
    public void weixinPay(SignedOrder r, ApiCallback callback) {
        // Unlike every other endpoint here, this one goes through PlainRequester. The request JSON
        // is sent and logged in the clear, and the reply is parsed without Base64 decoding or
        // decryption.
        new PlainRequester<SignedOrder, PayInfoResponse>().send("/weixin/pay", r, PayInfoResponse.class, callback);
    }


    /**
     * 查询微信支付结果
     */
    public void queryWeixinResult(ItemRequest r, ApiCallback callback) {
        new EncryptedRequester<ItemRequest, PayStatusResponse>().send("/pay/query-weixin-result", r, PayStatusResponse.class, callback);
    }


    /**
     * R is the request type and P the parsed response type. As an inner class it uses the
     * enclosing singleton's httpClient.
     */
    class PlainRequester<R, P> {

        public void send(String path, R req, final Class<P> clazz, final ApiCallback callback) {
            // A new main-looper Handler is made for each send, so SdkCommon's context must be
            // available whenever a request starts.
            final Handler mainHandler = new Handler(SdkCommon.getContext().getMainLooper());

            // The path is always appended to the base URL, with no check for an absolute URL as in
            // ApiClient. Paths must therefore start with "/".
            String url = "http://api.sdkhost.example" + path;
            String body = serialize(req);

            // Logs the full request JSON under the tag SdkNet, and the response body follows the
            // same way below.
            Log.d("SdkNet", "post " + body);
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("text/html; charset=utf8"), body)).build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // Read once on OkHttp's worker thread; the body cannot be read again
                    // afterwards.
                    String body = response.body().string();

                    Log.d("SdkNet", "response " + body);

                    // Worked cases: a 200 with an empty body parses to null in Gson and is turned
                    // into a failure. A 500 whose body is an HTML page throws JsonParseException,
                    // becomes null, and still reaches onSuccess with null data. Callers must
                    // therefore check isSuccessful() before reading the body object.
                    final P data = parse(body, clazz);
                    // A 2xx answer that reads as nothing is a failure; callers judge the others
                    // by their code.
                    if (data == null && response.isSuccessful()) {
                        // Calls this Callback's own onFailure, which posts to the main thread. The
                        // made-up failure thus reaches the caller on the same path as a real
                        // transport error.
                        onFailure(call, new IOException("unreadable response"));
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(call, response, data);
                        }
                    });
                }
            });
        }

        private String serialize(R r) {
            // Gson uses field names as JSON keys, so the entity fields, such as app_id, define the
            // wire format.
            return new Gson().toJson(r);
        }

        /**
         * Malformed JSON gives null instead of an exception, and the null check in onResponse
         * relies on this.
         */
        private P parse(String json, Class<P> clazz) {
            try {
                return new Gson().fromJson(json, clazz);
            } catch (JsonParseException e) {
                return null;
            }
        }
    }

    /**
     * Same flow as PlainRequester, but the body is encrypted on the way out and decrypted on the
     * way in, and nothing is logged.
     */
    class EncryptedRequester<R, P> {

        public void send(String path, R req, final Class<P> clazz, final ApiCallback callback) {
            final Handler mainHandler = new Handler(SdkCommon.getContext().getMainLooper());

            String url = "http://api.sdkhost.example" + path;
            // The whole JSON document is encrypted and Base64 encoded, so the server sees no
            // readable field names.
            String body = encryptBody(req);

            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("text/html; charset=utf8"), body)).build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    String body = response.body().string();
                    // Replies are decoded and decrypted before parsing whatever their HTTP code.
                    // Only JsonParseException is turned into null; anything else thrown while
                    // decoding or decrypting propagates out of onResponse.
                    final P data = decryptParse(body, clazz);
                    // The same rule as the plain sender applies: an unreadable 2xx reply becomes
                    // onFailure, while an unreadable non-2xx reply is delivered with null data for
                    // the caller to judge by its code.
                    if (data == null && response.isSuccessful()) {
                        onFailure(call, new IOException("unreadable response"));
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(call, response, data);
                        }
                    });
                }
            });
        }

        /**
         * Gson JSON first, then cipher bytes keyed by the server config string, then Base64 text.
         * decryptParse applies the exact reverse of these steps.
         */
        private String encryptBody(R r) {
            String json = new Gson().toJson(r);
            byte[] result = TripleDesCipher.encrypt(json, SdkCommon.getServerConfig());
            return Base64Util.encode(result);
        }

        private P decryptParse(String body, Class<P> clazz) {
            byte[] bytes = Base64Util.decode(body);
            // The key is passed as the config string's bytes, from String.getBytes() in the
            // default charset, which is UTF-8 on Android.
            String decrypted = TripleDesCipher.decrypt(bytes, SdkCommon.getServerConfig().getBytes());
            try {
                return new Gson().fromJson(decrypted, clazz);
            } catch (JsonParseException e) {
                return null;
            }
        }
    }
}
