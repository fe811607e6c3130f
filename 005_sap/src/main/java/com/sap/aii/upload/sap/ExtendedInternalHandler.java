/*
 * Extends InternalHandler with a Map lookup by key semantics and hint, which may fail on
 * connection or upload.
 */
package com.sap.aii.upload.sap;

import java.util.Map;

public interface ExtendedInternalHandler extends InternalHandler {

	public Map getObjectInfos (String keySemantics, String hint)
		throws com.sap.aii.upload.api.ConnectionException, com.sap.aii.upload.api.UploadException;
}
