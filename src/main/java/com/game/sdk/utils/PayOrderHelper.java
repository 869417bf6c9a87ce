/*
 * Builds the pre-sign payment request text for the payment plugin by filling the fields of one
 * shared static PreSignMessageUtil and returning the result of generatePreSignMessage. Callers
 * pass TRADE_NOTIFY_URL or CHARGE_NOTIFY_URL as the notify address. Every call overwrites the same
 * builder, so calls must not overlap.
 */
package com.game.sdk.utils;

import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayOrderHelper {
    public static final String TRADE_NOTIFY_URL = "http://api.gamesdk.example/notify/wx-trade";
    public static final String CHARGE_NOTIFY_URL = "http://api.gamesdk.example/notify/wx-charge";
    public static final String PAY_URL = "http://posp.ipaynow.cn/ZyPluginPaymentTest_PAY/api/pay2.php";

    static final PreSignMessageUtil preSignBuilder = new PreSignMessageUtil();

    public static String buildPreSignMessage(String orderId,
                                             String orderName,
                                             long amountF,
                                             String notifyUrl,
                                             String appId) {
        preSignBuilder.appId = appId;
        preSignBuilder.mhtOrderNo = orderId;
        preSignBuilder.mhtOrderName = orderName;
        preSignBuilder.mhtOrderType = "01";
        preSignBuilder.mhtCurrencyType = "156";
        // The amount goes out as a plain decimal integer, so 600 becomes "600"; no unit conversion
        // happens here.
        preSignBuilder.mhtOrderAmt = String.format("%d", amountF);
        preSignBuilder.mhtOrderDetail = orderName;
        preSignBuilder.mhtOrderTimeOut = "3600";
        // The current device time as a 14-digit year-to-second stamp, formatted with a new
        // SimpleDateFormat on each call.
        preSignBuilder.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        preSignBuilder.notifyUrl = notifyUrl;
        preSignBuilder.mhtCharset = "UTF-8";
        preSignBuilder.payChannelType = "13";
        // Set on every call like the other fields, so nothing from an earlier use of the shared
        // builder stays in these fields.
        preSignBuilder.mhtReserved = "";
        return preSignBuilder.generatePreSignMessage();
    }
}
