/*
 * A pair of public strings, key and value, with no methods.
 */
package com.p75757.sdk.entities;

public class KeyValue {
	public String key;
	public String value;
}
