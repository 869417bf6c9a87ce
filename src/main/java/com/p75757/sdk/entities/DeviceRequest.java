/*
 * The same fields as DeviceInfoRequest, except that code and mobile are left out.
 */
package com.p75757.sdk.entities;

public class DeviceRequest {
	public String app_id;
	public String dist_id;
	public String brand;
	public String model;
	public String imei;
	public String imsi;
	public String os_ver;
	public int ver;
}
