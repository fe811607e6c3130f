package com.sap.aii.util.blob.api;

import com.sap.aii.util.misc.api.Digest;
import com.sap.aii.util.misc.api.ResourceException;

import java.io.InputStream;
import java.io.OutputStream;

 /**
  * Static services for creating and accessing blobs.
  */
 public class BlobServices {
 	
 	/**
 	 * The value is not read anywhere in this class.
 	 */
 	public static OutputStream debug = null;
 	
 	/**
 	 * Shared by all callers; its array must never be written, since getByteArray hands out that
 	 * array itself.
 	 */
 	public static final AIIBlobMemory EMPTY_BLOB = new ByteArrayBlob(new byte[0], AIIBlob.MIMETYPE_ANY);
 	
 	/** No instances. */
 	private BlobServices() {
 		
 	}
 	
 	/**
 	 * Wraps the specified stream into a blob.
 	 * @param aInputStream the input stream to operate on.
 	 * @param aLength the length, or a negative value if unknown.
 	 * @param aMimeType the mime type of the blob.
 	 * @return a blob reading from the stream.
 	 */
 	public static AIIBlob getBlob(InputStream aInputStream, int aLength, String aMimeType) {
 		// The stream is not read here; a negative length defers buffering until length() or
 		// getByteArray is called.
 		return new AIIBlobImpl(aInputStream, aLength, aMimeType);
 	}
 	
 	/**
 	 * The array is not copied, so later changes to it show through the blob.
 	 */
 	public static AIIBlobMemory getBlobFromArray(byte[] aArray, String aMimeType) {
 		return new ByteArrayBlob(aArray, aMimeType);
 	}
 	
 	/**
 	 * Gets a memory blob even if the received aBlob is not a memory blob.
 	 * @param aBlob the blob to "memory blob".
 	 * @return a blob.
 	 * @throws ResourceException
 	 */
 	public static AIIBlobMemory getBlobIntoMemory(AIIBlob aBlob) throws ResourceException {
 		if(aBlob instanceof AIIBlobMemory) {
 			return (AIIBlobMemory) aBlob;
 		} else {
 			// The mime type is taken over; the content is read fully into memory, which may
 			// consume the source blob's stream.
 			return new ByteArrayBlob(getByteArray(aBlob), aBlob.getMimeType());
 		}
 	}

 	
 	/**
 	 * Returns the content of the blob as a byte array.
 	 */
 	public static byte[] getByteArray(AIIBlob aBlob) throws ResourceException {
 		// For a memory blob this is the internal array, so callers must not modify it.
 		return aBlob.getByteArray();
 	}
		
	
	/**
 	 * Compute the digest of the aBlob.
 	 * @param aBlob the blob to compute the digest for.
 	 * @return the digest computed.
 	 * @throws ResourceException
 	 */
 	public static Digest getDigest(AIIBlob aBlob) throws ResourceException {
 		// The whole content is loaded into memory before hashing.
 		return new Digest(aBlob.getByteArray());		
 	}

 }
