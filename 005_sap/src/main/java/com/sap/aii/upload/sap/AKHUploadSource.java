/*
 * Declares a source that returns an SAPUploadAKH and a Map from getAKHEoks, each call able to
 * throw InvalidAKHException, ConnectionException or UploadException.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.upload.sap.akhUpload.SAPUploadAKH;

import java.util.Map;

public interface AKHUploadSource {
	
	public SAPUploadAKH getAKH() throws InvalidAKHException, ConnectionException, UploadException;
	
	public Map getAKHEoks() throws InvalidAKHException, ConnectionException, UploadException;

}
