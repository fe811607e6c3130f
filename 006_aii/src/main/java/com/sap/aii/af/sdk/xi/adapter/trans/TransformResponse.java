/*
 * Returns the outgoing message for a requested type code, or accepts one through setMessage.
 */
package com.sap.aii.af.sdk.xi.adapter.trans;

public interface TransformResponse {

	public Object getMessage(int messagetype);

	public void setMessage(Object message) throws TransformException;

}
