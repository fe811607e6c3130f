/*
 * Holds, as constants, the dsig namespace and local name of the Signature element plus the SOAP
 * envelope namespace; it adds nothing else to ItemObject.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.mo.ItemObject;

/**
 * Placeholder class for the {http://www.w3.org/2000/09/xmldsig#}Signature element.
 */
public class DsigSignature extends ItemObject {

	public static final String NSURI = "http://www.w3.org/2000/09/xmldsig#";
	public static final String LCNAME = "Signature";
	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	
}
