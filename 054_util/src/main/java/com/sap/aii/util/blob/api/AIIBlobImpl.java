package com.sap.aii.util.blob.api;

import com.sap.aii.util.misc.api.IOUtil;
import com.sap.aii.util.misc.api.ResourceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Blob reading its content from an input stream. When the length has to be determined,
 * the content is buffered in memory.
 */
class AIIBlobImpl extends AIIBlob {
	
	/**
	 * This stream also serves as the lock that orders handing out the stream against buffering the
	 * content.
	 */
	private InputStreamLoc is;
	/**
	 * A negative value means the length is not yet known; length() then buffers the whole stream.
	 */
	private int length;
	private String mimeType;
	/**
	 * Cleared once the original stream is handed out, so a second caller gets CONCURRENT and does
	 * not read from the same position.
	 */
	private boolean mayReturn = true;
	private byte[] byteArray = null;
	
	/**
	 * 
	 * @param aInputStream an input stream of an AIIBlob object. If the aInputStream is 
	 * already a InputStreamLoc than aInputStream is used.
	 * @param aLength the length of the data from the InputStream (if known before reading).
	 * @param aMimeType the mime type of the AIIBlob.
	 */
	public AIIBlobImpl(InputStream aInputStream, int aLength, String aMimeType) {
		if (aInputStream instanceof InputStreamLoc) {
			this.is = (InputStreamLoc) aInputStream;
		} else {
			this.is = new InputStreamLoc(aInputStream);
		}
		this.length = aLength;
		this.mimeType = aMimeType;
	}


	/**
	 * 
	 * @see AIIBlob#getBinaryStream()
	 * Semantics described in AIIBlob
	 */
	public InputStream getBinaryStream() throws ResourceException {
		synchronized(is) {
			if(mayReturn) {
				// the original stream is handed out once; buffered content can be read any number of times
				if (byteArray == null) {
					// From now on every call throws CONCURRENT, even after the content is
					// buffered, because mayReturn is only reset in length().
					mayReturn = false;
					return is;
				} else {
					return new InputStreamLoc(new ByteArrayInputStream(byteArray));
				}
			} else {
				throw new BlobResourceException("CONCURRENT");
			}
		}
	}
	
	/**
	 * 
	 * @see AIIBlob#length()
	 * Semantics described in AIIBlob
	 */
	public int length() throws ResourceException {
		synchronized(is) {
			if(length < 0) {
				// the buffered content is complete only if nothing has been read from the stream before
				mayReturn = is.read_yet == 0;
				bufferStream();
				
				// The length is the total read from the stream, including bytes consumed before
				// buffering, so it can exceed byteArray.length.
				length = is.read_yet;
			}
			
		}
		// Read outside the lock; a known length passed to the constructor is returned as given,
		// without checking it.
		return length;
	}
	
	/**
	 * Copies the rest of the stream into byteArray; the caller holds the lock on is.
	 */
	private void bufferStream() throws ResourceException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			IOUtil.copyStream(is, baos);
		} catch(IOException e) {
			throw new ResourceException(e);
		}
		byteArray = baos.toByteArray();
		// the stream continues on the buffered content
		is.setStream(byteArray);
	}
	
	/**
	 * Returns the constructor aMimeType.
	 * @return the constructor aMimeType.
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Closes the InputStream is.
	 */
	public void close() {
		try {
			is.close();
		} catch (IOException e) { 
			// Ignore silently.
		}
	}
	
	byte[] getByteArray() throws ResourceException {
		
		length();
		synchronized(is) {
			if (byteArray == null && mayReturn && is.read_yet == 0) {
				// a known length skips buffering in length(); buffer here so the content can be read again
				bufferStream();
			}
		}
		// The buffer is returned only when it holds the whole content, that is, when nothing was
		// read before buffering.
		if(byteArray != null && mayReturn) {
			return byteArray;
		} else {
			return super.getByteArray();
		}
	}
}
