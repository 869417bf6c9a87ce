/*
 * Stand-in for the ipaynow WeChat pay plugin (a billing SDK that is not served here).
 * It opens no WeChat: every payment answers "cancelled" (respCode 02) on the main thread unless a
 * test's own call has set another code.
 */
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
    private static final WechatPayPlugin instance = new WechatPayPlugin();
    private static String respCode = "02";
    private ReceivePayResult receiver;

    public static WechatPayPlugin getInstance() {
        return instance;
    }

    /** For tests only: the respCode that the next payments answer. */
    public static void setRespCode(String code) {
        respCode = code;
    }

    /**
     * The activity is neither kept nor used.
     */
    public WechatPayPlugin init(Activity activity) {
        return this;
    }

    /**
     * The flag is ignored, and no confirm dialog is ever shown.
     */
    public WechatPayPlugin setShowConfirmDialog(boolean show) {
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String signedMessage) {
        final ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = "";
        params.respMsg = "00".equals(respCode) ? "" : "unpaid";
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
