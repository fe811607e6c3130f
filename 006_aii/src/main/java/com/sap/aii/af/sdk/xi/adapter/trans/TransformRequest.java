/*
 * Hands a transformer the incoming message and its type code.
 */
package com.sap.aii.af.sdk.xi.adapter.trans;

public interface TransformRequest {

	public Object getMessage();

	public int getMessageType();

}
