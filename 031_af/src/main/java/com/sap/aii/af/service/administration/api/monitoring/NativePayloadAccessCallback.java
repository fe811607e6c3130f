package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.api.AdapterCallback;

import java.io.InputStream;

/**
 * This callback can be implemented by an adapter to resolve IDs of ALL
 * kinds of native payloads to the actual data provided by the payload.
 * 
 * In order to be able to store native payloads inside the adapter
 * framework, a generic (i.e. adapter independent) and unique
 * ID of a native payload must be provided to the adapter framework at
 * runtime. In order to display these native payload's in the UI of the
 * adapter framework, you need to implement the methods
 * {@link #getNativePayloadFileName(String)} and
 * {@link #getNativeMessagePayload(String)} of this callback to resolve
 * the ID to the actual payload and a generic meaningful name of the
 * payload that can be used by the GUI (e.g. filename).
 *
 * The URI of the (ID of the) native payload is fully opaque and up to
 * anything that fits into the schema defined by the RFC2396
 * URI standard (http://www.ietf.org/rfc/rfc2396.txt) and the
 * requirements of the adapter framework implementation (e.g. max. 
 * length, semantics) that might be provided along with this API.
 */
public interface NativePayloadAccessCallback extends AdapterCallback
{
	/**
	 * Method is called by the adapter framework each time the actual
	 * payload identified by the _nativePayloadId is needed.
	 * 
	 * @param _nativePayloadId
	 *    the opaque id of the underlying native payload.
	 * @return payload
	 *    the payload identified by the _nativePayloadId.
	 *    If the payload can not be retrieved, null may be returned.
	 */
	InputStream getNativeMessagePayload( String _nativePayloadId );
	
	
	
	/**
	 * Method is called by the adapter framework each time the filename of
	 * the native payload identified by the payldId is needed.
	 * 
	 * Since this method might be called quite often (e.g. each time a list
	 * of messages is shown), it should be implemented performant.
	 * 
	 * If a generic and meaningful filename of the payload for the purpose
	 * of displaying the native payload in the UI can not be derived from
	 * the native payload, simply return null.
	 *  
	 * @param payldId
	 *    the opaque id of the underlying native payload.
	 * @return payloadFileName 
	 *    a generic and meaningful filename of the payload,
	 *    e.g. suitable for UI display.
	 *    If no meaningful filename of the payload can be retrieved, null may be returned.
	 */
	public String getNativePayloadFileName(String payldId    );	
}
