/*
 * Stand-in for the ipaynow WeChat plugin's result object (a billing SDK that is not served here).
 */
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
