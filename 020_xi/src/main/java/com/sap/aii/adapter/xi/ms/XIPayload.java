package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.engine.interfaces.messaging.api.ExtendedPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Specific payload class used in <code>XIMessage</code> instances.
 */
public class XIPayload implements ExtendedPayload, Serializable  {

	/** The version ID for XIPayload*/
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIPayload.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** serial version identifier */
	private static final long serialVersionUID = 42L;

	/** Reference to the payload container */
	protected XMBPayload xmbPayload;

	/** Payload size, taken when this object is created */
	private int size;

	/**
	 * contructor
	 * @param aPayload The XMB payload object to represent.
	 */
	public XIPayload(XMBPayload aPayload) {
		// this(...) must come first, so the entry trace below is written only after the
		// two-argument constructor has finished.
		this(aPayload, "application/octet-stream");
		final String SIGNATURE = "XIPayload(XMBPayload)";
		// The beLogged(200) guard avoids building the argument array when this trace level is off.
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
			TRACE.entering(SIGNATURE,
					new Object[] { aPayload, });
		}
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * contructor
	 * @param aPayload The XMB payload object to represent.
	 * @param defContentType The content type to be applied if none is already set.
	 */
	protected XIPayload(XMBPayload aPayload, String defContentType) {
		final String SIGNATURE = "XIPayload(XMBPayload, String)";
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
			TRACE.entering(SIGNATURE,
					new Object[] { aPayload, defContentType });
		}
		// A default type is applied only when none is set, and an existing content type is kept.
		// This path casts the content to Binary, so a payload without a type must hold binary
		// content. A null aPayload throws NullPointerException.
		if (aPayload.getContentType() == null) {
			aPayload.setContent((Binary)aPayload.getContent(), defContentType);
		}
		xmbPayload = aPayload;
		// The size is a snapshot. Later setContent calls do not update it, so getSize reports the
		// size at construction.
		size = aPayload.getSize();
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Gets the logical payload name. Can be used to identify a payload.
	 * 
	 * @ret The payload's name
	 */
	public String getName() {
		final String SIGNATURE = "getName()";
		TRACE.entering(SIGNATURE);

		String name= xmbPayload.getPayloadName();

		TRACE.exiting(SIGNATURE, name);
		return name;
	}

	/**
	 * Sets the payload name. Can be used to reference the payload later
	 * 
	 * @param name Sets the payload's name
	 */
	public void setName(String name) throws InvalidParamException {
		final String SIGNATURE = "setName(String)";
		TRACE.entering(SIGNATURE, new Object[] {name});

		xmbPayload.setPayloadName(name);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the payload description
	 * 
	 * @ret The payload's description (if it was set)
	 */
	public String getDescription() {
		final String SIGNATURE = "getDescription()";
		TRACE.entering(SIGNATURE);

		String desc = xmbPayload.getPayloadDescription();

		TRACE.exiting(SIGNATURE, desc);
		return desc;
	}

	/**
	 * Sets the payload description
	 * 
	 * @param desc The payload's description
	 */
	public void setDescription(String desc) throws InvalidParamException {
		final String SIGNATURE = "setDescription(String)";
		TRACE.entering(SIGNATURE, new Object[] {desc});

		xmbPayload.setPayloadDescription(desc);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the payload content type
	 * 
	 * @ret The payload's content type
	 */
	public String getContentType() {
		final String SIGNATURE = "getContentType()";
		TRACE.entering(SIGNATURE);

		String type = xmbPayload.getContentType();

		TRACE.exiting(SIGNATURE, type);
		return type;
	}

	/**
	 * Sets the payload content type
	 * 
	 * @param type The payload's content type
	 */
	public void setContentType(String type) throws InvalidParamException {
		final String SIGNATURE = "setContentType(String)";
		TRACE.entering(SIGNATURE, new Object[] {type});

		// Text (type 1) content is stored as Binary with its UTF-8 bytes, so it becomes type 2.
		if (xmbPayload.getType() == 1) {
			xmbPayload.setContent(new Binary(getContent()), type);
		} else {
			xmbPayload.setContent((Binary)xmbPayload.getContent(), type);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the payload content in form of a stream
	 * 
	 * @ret The payload's content as input stream
	 */
	public InputStream getInputStream() {
        final String SIGNATURE = "getInputStream()";
        TRACE.entering(SIGNATURE);

        InputStream is = null;

        // type 2 holds binary content
        if (xmbPayload.getType() == 2) {
        	is = ((Binary)xmbPayload.getContent()).getInputStream();
        }
        else {
        	byte[] payloadBytes = getContent();
        	is = (payloadBytes != null) ? new ByteArrayInputStream(payloadBytes) : null;
        }

        TRACE.exiting(SIGNATURE, is);
        return is;
	}


	/**
	 * Gets the payload content in form of a byte array
	 * 
	 * @ret The payload's content as byte array
	 */
	public byte[] getContent() {
		final String SIGNATURE = "getContent()";
		TRACE.entering(SIGNATURE);
		byte rawContent[] = null;

		int type = xmbPayload.getType();

		// type 2 holds binary content, type 1 holds text content
		if (type == 2) {
			if (xmbPayload.getContent() != null) {
				rawContent = ((Binary)xmbPayload.getContent()).getBytes();
			}
		}
		else if (type == 1) {
			if (xmbPayload.getContent() != null) {
				try {
					// Text content is encoded as UTF-8. The catch falls back to the platform
					// default charset, which can give different bytes for non-ASCII text.
					rawContent = ((String)xmbPayload.getContent()).getBytes("utf-8");  
				}
				catch (UnsupportedEncodingException uee) {
					TRACE.catching(SIGNATURE, uee);
					rawContent = ((String)xmbPayload.getContent()).getBytes();
				}
			}
		}
		else {
			// Types other than 1 and 2 yield null, with a warning in the trace.
			rawContent = null;
			TRACE.warningT(SIGNATURE, "Unknown payload type: {0}", new Object[] { new Integer(type)} );
		}
		
		TRACE.exiting(SIGNATURE, rawContent);
		return rawContent;
	}

	/**
	 * Sets the payload content with byte array
	 * 
	 * @param payloadContent The content to be inserted into the payload.
	 */
	public void setContent(byte[] payloadContent) throws InvalidParamException {
		final String SIGNATURE = "setContent(byte[])";
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
			TRACE.entering(SIGNATURE,
					new Object[] { payloadContent });
		}
		// The current content type is kept. The content is always stored as Binary afterwards, so
		// a former text payload becomes type 2.
		xmbPayload.setContent(new Binary(payloadContent), xmbPayload.getContentType());
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Sets the payload attribute with given name and value
	 * 
	 * @param attrName The name of the attribute.
	 * @param attrValue The value of the attribute.
	 */
	public void setContentAttribute(String attrName, String attrValue) {
		xmbPayload.setContentAttribute(attrName, attrValue);
	}
	
	/**
	 * Gets the payload attribute value by name
	 * 
	 * @param attrName The attribute name
	 * @return The attribute value
	 */
	public String getContentAttribute(String attrName) {
		return xmbPayload.getContentAttribute(attrName);
	}
	
	/**
	 * Gets the payload content attributes
	 * 
	 * @return The attribute names contained by this payload, empty if there are none.
	 */
	public Set<String> getAttributeNames() {
		
		// A new set is built on every call, so changes to it do not affect the payload. Repeated
		// attribute names collapse into one entry.
		Set<String> attN = new HashSet<String>();
		Enumeration attnum = xmbPayload.getContentAttributes();
		while(attnum.hasMoreElements()) {
			AttachmentAttribute attAtr = (AttachmentAttribute)attnum.nextElement();
			attN.add(attAtr.getName());
		}

		return attN;
	}

	/**
	 * Clears the payload attributes
	 */
	public void clearAttributes() {
		xmbPayload.clearContentAttributes();
	}

	/**
	 * Get the payload attribute value by name
	 * @param attributeName The attribute name
	 * @ret The attribute value
	 */
	public String getAttribute(String attributeName) {
		return xmbPayload.getContentAttribute(attributeName);
	}
	
    /**
     * Sets the payload attribute value to store the given data.
     * 
     * @param name The name of the attribute.
     * @param value The value of the attribute.
     */
    public void setAttribute(String name, String value) {
    	xmbPayload.setContentAttribute(name, value);
    }
	
	/**
	 * Removes the payload attribute by name
	 * 
	 * @param attributeName The attribute name
	 */
	public void removeAttribute(String attributeName) {
		xmbPayload.deleteContentAttribute(attributeName);
	}
	
	/**
	 * Gets the size of the payload data
	 * 
	 * @return The payload size taken when this object was created.
	 */
	public int getSize() {
		// This is the cached value from construction, not the current content length.
		return size;
	}
	
	
}
