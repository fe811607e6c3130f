package com.sap.aii.util.blob.api;

import com.sap.aii.util.misc.api.ResourceException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binary content together with its mime type. Unless overridden, all operations delegate to a wrapped blob.
 **/

public abstract class AIIBlob {
		
	/**
	 * Well known MIME types.
	 */
	public static final String MIMETYPE_ANY = "any";
	/**
	 * Only the text types are real MIME strings; the rest are short tags, so code that compares
	 * mime types must use these constants and not standard media types.
	 */
	public static final String MIMETYPE_TEXT = "text/plain";
	public static final String MIMETYPE_HTML = "text/html";
	public static final String MIMETYPE_XML = "xml";
	public static final String MIMETYPE_XSD = "xsd";
	public static final String MIMETYPE_JAVA = "java";
	public static final String MIMETYPE_JAR = "jar";
	public static final String MIMETYPE_CLASS = "class";
	
	/**
	 * The delegate blob, or null if this blob holds its content itself.
	 */ 
	AIIBlob blob = null;
	
	/**
	 * Package private constructor for blobs holding their content themselves.
	 */
	AIIBlob() { }
	
	/**
	 * All public methods delegate to the given blob.
	 * 
	 * @param aBlob the delegate blob.
	 */
	public AIIBlob (AIIBlob aBlob) {
		// The delegate is not checked; a null delegate makes every public method throw a
		// NullPointerException.
		blob = aBlob;
	}
	/**
	 * Returns an input stream that gives access to the content of this Blob.
	 * 
	 * @return a stream on the content
	 * @throws ResourceException in case the getting the InputStream fails
	 */
	public InputStream getBinaryStream() throws ResourceException {
		// Subclasses that hold their content themselves must override this, because blob is null
		// for them.
		return blob.getBinaryStream();
	 }
	
	/**
	 * Returns the length of the content in bytes.
	 * 
	 * @return the length of the content.
	 * @throws ResourceException if the length cannot be determined
	 */
	public int length() throws ResourceException {
		return blob.length();
	}
	
	/**
	 * The media type of this blob (mime type).
	 * @return the media type of this blob (mime type).
	 */
	public String getMimeType() {
		return blob.getMimeType();
	}
	
	/**
	 * Closes this Blob and the underlying binary input stream.
	 */
	public void close () {
		blob.close();
	}
	
	/**
	 * Retrieves the content wrapped into this Blob by a byte array.
	 * 
	 * @return the content of this Blob as a byte array.
	 * @throws ResourceException if the Blob cannot be read
	 */
	byte[] getByteArray() throws ResourceException  {
		if (blob == null) {
			byte[] byteArray = new byte[length()];
				try {
					// A single read may return fewer bytes than requested even when the stream
					// holds more, so the stream is read until the array is full.
					int off = getBinaryStream().readNBytes(byteArray, 0, byteArray.length);
					if (off < byteArray.length) throw new BlobResourceException("READ");
					return byteArray;
				} catch(IOException e) {
					throw new ResourceException(e);
				}
		} 
		// Delegating blobs return whatever their delegate holds, so the array may be shared with
		// it.
		return blob.getByteArray();
	}
	
}
