/*
 * Callback interface with one method that signals an operation has completed.
 */
package com.p75757.sdk.api;

public interface Callback2 {
	public void onComplete();
}
