/*
 * Public fields for app and dist ids, brand, model, os_ver, imei, imsi, code, mobile and ver.
 */
package com.p75757.sdk.entities;

public class DeviceInfoRequest {
	public String app_id;
	public String dist_id;
	public String brand;
	public String model;
	public String os_ver;
	public String imei;
	public String imsi;
	public String code;
	public String mobile;
	public int ver;
}
