/*
 * Adds nothing to BaseResponse: only status and msg are inherited.
 */
package com.p75757.sdk.entities;

public class MessageCountResponse extends BaseResponse {
}
