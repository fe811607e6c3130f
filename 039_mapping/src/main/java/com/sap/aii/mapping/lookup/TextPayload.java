package com.sap.aii.mapping.lookup;

import java.io.InputStream;

/**
 * Data type that contains a payload as byte stream and the character encoding.
 */
public class TextPayload extends Payload {

    /** The byte stream containing the data. */
    private final InputStream stream;

    /** The character encoding to interpret the data. */
    private final String encoding;


    /**
     * Default Constructor.
     * 
     * @param aStream The data stream.
     * @param aEncoding The encoding.
     */
    TextPayload(InputStream aStream, String aEncoding) {
        // Both stream and encoding are required. The encoding name is stored as given and not
        // checked against known charsets here.
        if(aStream == null) {
            throw new NullPointerException("Parameter aStream is null.");
        }
        if(aEncoding == null) {
            throw new NullPointerException("Parameter aEncodingis null.");
        }
        stream = aStream;
        encoding = aEncoding;
    }

    /**
     * Returns the character encoding.
     * 
     * @return The character encoding.
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Returns the same stream on every call; reading it consumes it for every holder.
     */
    public InputStream getContent() {
        return stream;
    }
}
