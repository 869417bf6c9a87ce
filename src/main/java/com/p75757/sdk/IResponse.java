/*
 * Single result callback: code, message and a call-specific payload.
 */
package com.p75757.sdk;

/**
 * 返回给游戏的登录、支付、退出结果
 */
public interface IResponse {

	void onResponse(int code, String msg, Object data);
}
