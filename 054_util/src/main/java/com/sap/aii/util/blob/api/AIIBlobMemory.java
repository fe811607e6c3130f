package com.sap.aii.util.blob.api;

import java.io.InputStream;
import java.io.Serializable;

/**
 * A blob whose content is held in memory.
 */

public abstract class AIIBlobMemory extends AIIBlob implements Serializable {
	/**
	 * Subclasses declare the same value; serialized state is only the fields of the concrete
	 * subclass plus the delegate.
	 */
	private static final long serialVersionUID = 42L;
	
	/**
	 * Package private constructor for memory blobs holding their content themselves.
	 */
	AIIBlobMemory() { }
	
	/**
	 * All public methods delegate to the given memory blob.
	 * 
	 * @param aBlob the delegate blob.
	 */
	public AIIBlobMemory (AIIBlobMemory aBlob) {
		super(aBlob);
	}
	
	/**
	 * Returns an input stream that gives access to the content of this Blob.
	 * 
	 * @return a stream on the content.
	 */
	public InputStream getBinaryStream() {
		// The cast requires the delegate to be a memory blob, which the public constructor
		// guarantees; subclasses without a delegate must override.
		return ((AIIBlobMemory) blob).getBinaryStream();
	 }
	
	
	
	/**
	 * The length of the content of this blob.
	 * 
	 * @return the number of bytes of the content.
	 */
	public int length() {
		// Memory blobs know their length, so unlike AIIBlob no ResourceException is declared.
		return ((AIIBlobMemory) blob).length();
	}
	
}
