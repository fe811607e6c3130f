/*
 * Fixed set of acknowledgement values, grouped as types, categories and statuses, each wrapping
 * the text that names it. AckMessageImpl turns header strings into these values through valueOf,
 * and readResolve sends deserialized copies through the same lookup.
 */
package com.sap.aii.proxy.xiruntime.ack;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Instances are compared by identity elsewhere, so only the public constants below should exist;
 * deserialization resolves to these constants, so identity comparisons still hold.
 */
public final class AckConstant implements Serializable {
	
    private static final long serialVersionUID = 3019052004L;
    
    /*
     * This class is a simple lightweight implementation of a "typesafe enum"
     */
    
    private static final String _TYPE_APPLICATION_ACK     = "ApplicationAck";
    private static final String _TYPE_SYSTEM_ACK          = "SystemAck";
    
    private static final String _CATEGORY_TRANSIENT       = "transient";
    private static final String _CATEGORY_PERMANENT       = "permanent";
    
    private static final String _STATUS_OK                = "OK";
    private static final String _STATUS_ERROR             = "Error";
    private static final String _STATUS_NOT_SUPPORTED     = "AckRequestNotSupported";
    
    
    /**
     * Each public constant is built from one private text, and valueOf returns the first
     * case-insensitive match, so these texts must stay distinct regardless of case.
     */
    public static final AckConstant TYPE_APPLICATION_ACK     = new AckConstant(_TYPE_APPLICATION_ACK);
    public static final AckConstant TYPE_SYSTEM_ACK          = new AckConstant(_TYPE_SYSTEM_ACK);
    
    public static final AckConstant CATEGORY_TRANSIENT       = new AckConstant(_CATEGORY_TRANSIENT);
    public static final AckConstant CATEGORY_PERMANENT       = new AckConstant(_CATEGORY_PERMANENT);
    
    public static final AckConstant STATUS_OK                = new AckConstant(_STATUS_OK);
    public static final AckConstant STATUS_ERROR             = new AckConstant(_STATUS_ERROR);
    public static final AckConstant STATUS_NOT_SUPPORTED     = new AckConstant(_STATUS_NOT_SUPPORTED);
    
    
    private String value = null;
    
    protected AckConstant(String value) {
        this.value = value;
    }
    
    /**
     * Returns the exact text given to the constructor, e.g. "AckRequestNotSupported" for
     * STATUS_NOT_SUPPORTED.
     */
    public String toString() {
        return value;
    }
    
    /**
     * If the stream holds a text that matches no known constant, the deserialized object itself is
     * returned, and it is then not identical to any public constant.
     */
    private Object readResolve() throws ObjectStreamException {
        AckConstant constant = valueOf(value);
        return constant != null ? constant : this;
    }
    
    /**
     * Compares case-insensitively in a fixed order and returns the first match, so "ok" and "OK"
     * both yield STATUS_OK; null or an unmatched text such as "Warning" yields null rather than
     * throwing.
     */
    public static AckConstant valueOf(String value) {
		if (value == null) {
			return null;
		}
		
		AckConstant constant = null;
    	if (value.equalsIgnoreCase(_TYPE_APPLICATION_ACK))
    		constant = TYPE_APPLICATION_ACK;
    	else if (value.equalsIgnoreCase(_TYPE_SYSTEM_ACK))
    		constant = TYPE_SYSTEM_ACK;
    	else if (value.equalsIgnoreCase(_CATEGORY_TRANSIENT))
    		constant = CATEGORY_TRANSIENT;
    	else if (value.equalsIgnoreCase(_CATEGORY_PERMANENT))
    		constant = CATEGORY_PERMANENT;
    	else if (value.equalsIgnoreCase(_STATUS_OK))
    		constant = STATUS_OK;
    	else if (value.equalsIgnoreCase(_STATUS_ERROR))
    		constant = STATUS_ERROR;
    	else if (value.equalsIgnoreCase(_STATUS_NOT_SUPPORTED))
    		constant = STATUS_NOT_SUPPORTED;
    	
    	return constant;
    }
    
}
