/*
 * Wraps a TransformerConfigurationException for an XSLT program. The message uses only the XSLT
 * name and e's message, so e must be non-null. Namespace, swcv and support package are still
 * stored through the base class, and e is kept as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

import javax.xml.transform.TransformerConfigurationException;

public final class TransformerConfigException extends ProgramSpezificException{
	    
	private static final long serialVersionUID =9579L;
	    
	public TransformerConfigException(String xsltName, String namespace, IGUID swcv, int supportPackage,TransformerConfigurationException e){
		super(RuntimeMessage.transformerConfigurationException(xsltName, namespace, swcv,supportPackage,e.getMessage()), xsltName, namespace, swcv, supportPackage,e);
	}
}
