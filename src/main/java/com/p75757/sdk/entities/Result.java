/*
 * Builds a BaseResponse from a given status and msg in one constructor call.
 */
package com.p75757.sdk.entities;

/**
 * 交给 H5 页面的错误结果，字段与服务端应答一致
 */
public class Result extends BaseResponse {

	public Result(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}
}
