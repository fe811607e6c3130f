package com.sap.aii.mapping.lookup;

import java.io.InputStream;

/**
 * Data type that contains an XML payload. It inherits the methods from {@link Payload}.
 */
public final class XmlPayload extends Payload {

    /** The byte stream containing the data .*/
    private final InputStream stream;

    /**
     * Default Constructor.
     * 
     * @param aStream The data stream.
     */
    XmlPayload(InputStream aStream) {
        // A null stream is rejected at construction, so getContent always returns a stream.
        if(aStream == null) {
            throw new NullPointerException("Parameter aStream is null.");
        }
        stream = aStream;
    }
    
    /**
     * Overrides the method in the superclass {@link Payload}.
     * @return The data stream.
     */
     public InputStream getContent() {
        // The same stream is returned each time; once one caller reads it, others see it consumed.
        return stream;
    }

}
