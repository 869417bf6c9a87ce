/*
 * Status and msg fields shared by the response classes that extend it.
 */
package com.p75757.sdk.entities;

public class BaseResponse {
	public int status;
	public String msg;
}
