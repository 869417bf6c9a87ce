/*
 * Builds an order string for the Alipay mobile securitypay interface: double-quoted key=value
 * pairs joined with &. It mixes fixed partner, seller, service, payment type, charset and timeout
 * fields with the caller's subject, body, amount, order number and callback URL.
 */
package com.game.sdk.utils;

import android.util.Log;

public class AlipayOrderUtils {
	public static final String ALIPAY_TRADE_NOTIFY_URL = "http://api.sdk.example/notify/alipay-trade";
	public static final String ALIPAY_CHARGE_NOTIFY_URL = "http://api.sdk.example/notify/alipay-charge";

	/**
	 * product_id becomes out_trade_no, and amount is given in fen (hundredths of a yuan).
	 */
	public static String createOrderInfo(String subject, String body, long amount, String product_id, String notify_url) {
		return assembleOrderInfo(subject, body, amount, product_id, notify_url);
	}

	private static String assembleOrderInfo(String subject, String body, long amount, String product_id, String notify_url) {
		// Pairs are appended in a fixed order. An amount of 1999 becomes total_fee "19.99" and 5
		// becomes "0.05".
		String orderInfo = "";
		// 签约合作者身份ID
		orderInfo += "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + product_id + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额（分转换为元）
		orderInfo += "&total_fee=" + "\"" + String.format("%.2f", ((double) amount / 100)) + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// The whole order string, including the seller and callback fields, is written to logcat
		// under the tag orderInfo.
		Log.d("orderInfo", orderInfo);
		return orderInfo;
	}
}
