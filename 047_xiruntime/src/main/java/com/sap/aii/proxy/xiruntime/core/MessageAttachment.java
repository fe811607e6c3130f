package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/**
 * The MessageAttachment class represents an application message attachment within the 
 * XI simple messaging API.
 * <p>
 * File: MessageAttachment.java
 * <p>
 */
public interface MessageAttachment extends Serializable {

    // ----------------------------------------
    // class members
    // ----------------------------------------

	/**
	 * Constant defining attachment type unknown
	 */
	public static final int KIND_UNKNOWN = -1;

	/**
	 * Constant defining attachment type empty
	 */
	public static final int KIND_EMPTY   = 0;

	/**
	 * Constant defining attachment type text
	 */
	public static final int KIND_TEXT    = 1;

	/**
	 * Constant defining attachment type binary
	 */
	public static final int KIND_BINARY  = 2;

	// ----------------------------------------
    // member methods
    // ----------------------------------------
	
	/**
	 * Returns the name of the message attachement.
	 */
	public String getName();

	/**
	 * Returns the kind of attachment. One of KIND_TEXT/BINARY/EMPTY/UNKNOWN
	 */
	public int getKind();

	/**
	 * Returns the content type of the attachment.
	 */
	public String getType();

	/**
	 * Returns the attachment data as either String (for kind text) or byte[] (for kind binary)
	 * data.
	 */
	public Object getData();

}
