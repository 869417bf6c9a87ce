/*
 * Stand-in for the ipaynow plugin's pre-sign message builder (a billing SDK that is not served here).
 * It builds the text to be signed for real: the set fields as key=value, sorted by key, joined by &.
 */
package com.ipaynow.wechatpay.plugin.utils;

import java.lang.reflect.Field;
import java.util.TreeMap;

public class PreSignMessageUtil {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderTimeOut;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
    public String mhtReserved;

    public String generatePreSignMessage() {
        TreeMap<String, String> fields = new TreeMap<String, String>();
        try {
            for (Field f : PreSignMessageUtil.class.getFields()) {
                String value = (String) f.get(this);
                if (value != null && value.length() > 0)
                    fields.put(f.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (String key : fields.keySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(key).append('=').append(fields.get(key));
        }
        return sb.toString();
    }
}
