package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

/**
 * An XMLPayload is a Payload holding a XML document.
 * 
 * 
 */

public interface XMLPayload extends TextPayload {

    /**
     * Get the information about the version of the XML document in XMLPayload.
     */
    public String getVersion();

    /**
     * Set the information about the version of the XML document within the XMLPayload.
     */
    public void setVersion(String ver) throws InvalidParamException;

    /**
     * If the XML document contains the schema information, the format of the
     * schema information will be returned.
     * If there is no schema within the XML document, null will be returned.
     */
    public String getSchema();

    /**
     * If the schema inforamtion is not contained within the XML document, the
     * schema information can be set using this method.
     */
    public void setSchema(String schema) throws InvalidParamException;
}
