package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.PayloadType;

/**
 * The simple implemenation of the MessageAttachement interface.
 * <p>
 * File: MessageAttachmentImpl.java
 * <p>
 */
class MessageAttachmentImpl implements MessageAttachment {
	
	// ----------------------------------------
    // constants
    // ----------------------------------------

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 3014102003L;
	  
	// ----------------------------------------
    // member fields
    // ----------------------------------------

	private String name           = null;
	/**
	 * May be null when built from a null payload; the getters then return KIND_UNKNOWN or null.
	 */
	private XMBPayload payload = null;

	// ----------------------------------------
    // constructors
    // ----------------------------------------

	/**
	 * Constructor.
	 * <p>
	 * @param name the name of the message attachment
	 * @param payload the XMB payload
	 */
	MessageAttachmentImpl(
			String name,
			XMBPayload payload
	) {
		super();
		// A non-null payload must already be an application attachment; a null payload is accepted
		// as it is.
		if (payload != null && payload.getPayloadType() != PayloadType.APPLICATION_ATTACHMENT) {
			throw new DataAccessException("Payload is not of type " + PayloadType.APPLICATION_ATTACHMENT.toString());			
		}
		this.name    = name;
		this.payload = payload;
	}

	/**
	 * Constructor.
	 * <p>
	 * @param name the name of the message attachment
	 * @param contentType the attachment content type
	 * @param data the attachment data: a String for text data, a byte[] object for binary data
	 */
	MessageAttachmentImpl(
			String name,
			String contentType,
			Object data
	) {
		super();
		this.name = name;
		// Name, content and type are all set on a fresh payload, so getKind and getData read what
		// was passed in.
		this.payload = new XMBPayload();
		this.payload.setContent(data,contentType);
		this.payload.setPayloadName(name);
		this.payload.setPayloadType(PayloadType.APPLICATION_ATTACHMENT);
	}

    // ----------------------------------------
    // member methods
    // ----------------------------------------

	/**
	 * Returns the XMBPayload object representing the attachment.
	 * <p>
	 * @return the attachment as XMBPayload
	 */
	XMBPayload getPayload () {
		return payload;
	}

	/**
	 * Returns the name of the message attachement.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the kind of attachment. One of KIND_TEXT/BINARY/EMPTY/UNKNOWN
	 */
	public int getKind() {
		return payload == null ? MessageAttachment.KIND_UNKNOWN : payload.getType();
	}
	 
	/**
	 * Returns the content type of the attachment.
	 */
	public String getType() {
		return payload == null ? null : payload.getContentType();
	}
	 
	/**
	 * Returns the attachment data as either String (for kind text) or byte[] (for kind binary)
	 * data.
	 */
	public Object getData() {
		return payload == null ? null : payload.getContent();
	}

}
