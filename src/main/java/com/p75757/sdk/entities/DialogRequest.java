/*
 * Public int fields ver and dlg_id; no methods or logic.
 */
package com.p75757.sdk.entities;

public class DialogRequest {
	public int ver;
	public int dlg_id;
}
