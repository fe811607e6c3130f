/*
 * Declares naming for the operations and messages of one container. Operations are registered
 * under their WSDL name together with their input and output messages, and messages get Java names
 * of their own. The getters return those names later, throwing ProxyGenerationException where
 * declared when a name cannot be resolved.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.Wsdl;
import com.sap.aii.proxy.generation.core.WsdlOperation;
import com.sap.aii.util.xsd.api.XsdQName;

/**
 * This interface represents the local name mapping for an operation
 *
 */
public interface LocalOperationMapping {
	public String addOperation(WsdlOperation op);
	public String addOperation(String wsdlName, XsdQName inMessage, XsdQName outMessage, Wsdl wsdl);
	public String addOperation(String wsdlName, XsdQName inMessage, XsdQName outMessage, boolean isRFC);
	
	public String getOperationName(String wsdlName, XsdQName inMessage, XsdQName outMessage)
		throws ProxyGenerationException;
	public String addMessage(XsdQName messageName);
	public XsdQName[] getAllMessages();
	public String getLocalMessageName(XsdQName name)throws ProxyGenerationException;

	public String getFullMessageName(XsdQName name)
		throws ProxyGenerationException;
		
	public String getAbapOperationName(String wsdlName)
		throws ProxyGenerationException;

	public ParameterMapping getParameterMapping(WsdlOperation op);
}
