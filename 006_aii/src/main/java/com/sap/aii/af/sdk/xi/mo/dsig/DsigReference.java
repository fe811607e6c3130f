/*
 * Holds, as constants, the dsig namespace URI and the local name of the Reference element, with no
 * fields or parsing of its own.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;

/**
 * Placeholder class for the {http://www.w3.org/2000/09/xmldsig#}Reference element.
 */
public class DsigReference extends XMLMarshallableObject {

	public static final String NSURI = "http://www.w3.org/2000/09/xmldsig#";
	public static final String LCNAME = "Reference";
	
	
}
