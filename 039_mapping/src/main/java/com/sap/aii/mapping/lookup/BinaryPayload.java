package com.sap.aii.mapping.lookup;

import java.io.InputStream;

/**
* Data type that contains a payload as byte stream.
*/
public class BinaryPayload extends Payload {
	
    /** The byte stream containing the data */
    private final InputStream stream;

    /**
     * Default Constructor.
     * 
     * @param aStream The data stream.
     */
    BinaryPayload(InputStream aStream) {
        // A null stream is rejected here, so getContent never returns null.
        if(aStream == null) {
            throw new NullPointerException("Parameter aStream is null.");
        }
        stream = aStream;
    }
	
	/**
	 * Returns the same stream on every call; once read, it is consumed for all holders.
	 */
	public InputStream getContent() {
		return stream;
	}
}
