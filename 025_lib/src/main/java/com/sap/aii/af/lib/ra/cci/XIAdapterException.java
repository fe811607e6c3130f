/*
 * Represents an adapter-framework error as a JCA ResourceException built from an error text, a
 * nested exception, or both; any nested exception is attached through the inherited
 * linked-exception setter.
 */
package com.sap.aii.af.lib.ra.cci;

import javax.resource.ResourceException;

/**
 * Defines an exception within the XI Adapter framework.
 * 
 */
public class XIAdapterException extends ResourceException {

	
	//-----------------------------------------------
	// Fields
	//-----------------------------------------------
	public static final String VERSION_ID =
		"$Id: //tc/xpi.libs/NW750EXT_09_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/ra/cci/XIAdapterException.java#1 $";

	
    //-----------------------------------------------
	// Constructors
	//-----------------------------------------------
	public XIAdapterException(String errorText) {
		super(errorText);
	}
	
	public XIAdapterException(Exception nestedException) {
        super("");
        // The nested exception is stored as the linked exception rather than being folded into the
        // message text.
        this.setLinkedException(nestedException);
    }

    public XIAdapterException(String errorText, Exception nestedException) {
        super(errorText);
        this.setLinkedException(nestedException);
    }
    
}
