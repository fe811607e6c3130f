/*
 * Wraps an org.xml.sax.SAXException from an XSLT program. The message gives name, namespace, swcv
 * and support package, and the SAX exception is kept as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

import org.xml.sax.SAXException;

public final class SaxException extends ProgramSpezificException{

	private static final long serialVersionUID =9579L;
	    
	public SaxException(String xsltName, String namespace, IGUID swcv, int supportPackage,SAXException e){
		super(RuntimeMessage.SAXException(xsltName, namespace, swcv,supportPackage), xsltName, namespace, swcv, supportPackage,e);
	}
}
