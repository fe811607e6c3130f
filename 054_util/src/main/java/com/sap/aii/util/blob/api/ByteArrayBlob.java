package com.sap.aii.util.blob.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A memory blob backed by a byte array.
 * 
 * @see AIIBlob
 */
class ByteArrayBlob extends AIIBlobMemory {
	private static final long serialVersionUID = 42L;
	
	/**
	 * The content of the blob.
	 */
	private byte[] byteArray;
	
	/**
	 * The mime type of the blob.
	 * 
	 * @see AIIBlob
	 */
	private String mimeType;
	
	/**
	 * Construct a Blob from a byte array and a mime type.
	 */
	public ByteArrayBlob(byte[] aByteArray, String aMimeType) {
		// The array is kept as given; changes made by the caller afterwards are visible through
		// the blob.
		this.byteArray = aByteArray;
		this.mimeType = aMimeType;
	}
	
	
	/**
	 * No exception is thrown.
	 * 
	 * @see AIIBlob
	 */
	public InputStream getBinaryStream() {
		// Each call returns a fresh stream starting at the first byte, so the content can be read
		// any number of times.
		return new InputStreamLoc(new ByteArrayInputStream(byteArray));
	} 
	
	public int length() {
		return byteArray.length;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	
	byte[] getByteArray() {
		return byteArray;
	}
}
