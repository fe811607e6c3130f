package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import java.io.InputStream;
import java.util.Set;

/**
 * The payload is a component of a message and contains the data to be
 * communicated between the service providers. A message may contain zero or
 * more payloads. Only one payload may contain the main data, the other may
 * contain transformations, annotations etc. The message itself does not parse
 * the payload nor does it make assumptions about the structure or formatting of
 * the payload content. It is simply treated as binary data with a MIME type and
 * the (optional) encoding method. The identification of the main data payload
 * happens typically via the Name field. In the absence of the main payload a
 * transformation step with subsequent binding might be necessary.
 * 
 * 
 */

public interface Payload {

    /**
     * Get the name associated with this payload if any.
     * 
     */
    public String getName();

    /**
     * Set the name for this payload.
     * 
     */
    public void setName(String name) throws InvalidParamException;

    /**
     * Get the description (if set) for this Payload.
     * 
     */
    public String getDescription();

    /**
     * Set the description for this Payload.
     * 
     */
    public void setDescription(String description) throws InvalidParamException;

    /**
     * Get the content type associated with this payload.
     * 
     */
    public String getContentType();

    /**
     * Set the content type associated with this payload.
     * 
     */
    public void setContentType(String type) throws InvalidParamException;

    /**
     * Return a binary stream containing the payload.
     * 
     */
    public InputStream getInputStream();

    /**
     * Return the content represeted by this payload.
     * <P>
     * NOTE: This method should be avoided if at all possible for the obvious
     * reason of performance. It does one of two things - either create a deep
     * copy of the content and return that, or return a direct reference where a
     * deep copy is impossible. It is entirely possible for this method to cause
     * inaccuracies. If a direct reference is returned then any changes made to
     * it are directly made to this payload but it may not be possible to call
     * the {@link #setContent(byte[])}method because it will result in the
     * payload being copied twice.
     * 
     */
	public byte[] getContent();

    /**
     * Set the content represented by this payload to the provided data array.
     */
    public void setContent(byte[] data1) throws InvalidParamException;

    /**
     * Return a set of names for payload attributes. Returns an empty set if
     * there are no attributes.
     * 
     */
    public Set getAttributeNames();

    /**
     * Remove all attributes from this payload.
     * 
     */
    public void clearAttributes();

    /**
     * Get the value for a named property on the Loadable payload.
     * 
     */
    public String getAttribute(String attrName);

    /**
     * Set a named attribute on the payload.
     * 
     * 
     */
    public void setAttribute(String attrName, String value);

    /**
     * Remove the named attribute from the payload.
     * 
     */
    public void removeAttribute(String attrName);
}
