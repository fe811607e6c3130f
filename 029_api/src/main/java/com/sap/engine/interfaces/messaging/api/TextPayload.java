package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import java.io.IOException;
import java.io.Reader;

/**
 * A TextPayload is a Payload holding a text which can be encoded into a binary
 * data.
 * 
 * 
 */

public interface TextPayload extends Payload {
    /**
     * Get the encoding information for this Payload.
     */
    public String getEncoding();
    
    /**
     * Get the text from this Payload.
     */
    public String getText();
    
    /**
     * Set the text content of this Payload. The set text will be encoded.
     * 
     */
    public void setText(String str) throws IOException;
    
    /**
     * Return a Reader containing the payload.
     * 
     */
    public Reader getReader();
    
    /**
     * Sets the content of this payload to be the specifies data and encodes
     * the data using the specifies encoding.
     */
    public void setContent(byte[] data, String encoding) throws InvalidParamException;
}
