/*
 * Generates a private inner proxy type class for a WSDL message, switching RFC exception messages
 * to the XML connection type. The constructor builds the class and adds the message content.
 * getProxyTypeClass and getGenericInnerClass both read that same class.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdQName;

class AnonymMessageGenerator extends MessageGenerator implements AnonymItemGenerator {
    
	/**
	 * The logger is keyed by MessageGenerator's class name, so these entries appear under the
	 * parent's logger.
	 */
	private static final Logger LOG = Logger.getLogger(MessageGenerator.class.getName());
		    
	private InnerProxyTypeClass typeClass;

	
	AnonymMessageGenerator(WsdlMessage message, String className, GlobalNameMapping globalNames, String oldFile, Wsdl wsdl, SapBinding binding, boolean isRfc) throws ProxyGenerationException  {
	    
    super(globalNames, wsdl, binding, isRfc);	
		setOldFile(oldFile);
			
    XsdQName messageQName = message.getQName();
		try {
		
			LOG.info("generating anonym Message: " + messageQName.toString());
			
			// For RFC, a message whose local name ends in ".Exception" gets the XML connection
			// type. This must be set before the type class is built, because the constructor reads
			// getConnectionType().
			if(isRfc && messageQName.getLocalName().endsWith(".Exception")){
				setConnectionType("com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML");
			}
			
			typeClass = new InnerProxyTypeClass(className,message,getConnectionType(),null);
			typeClass.setAccessLevel(AccessLevel.PRIVATE);
			addContent(message,messageQName);

		} catch (PathException e) {
			e.addPathPart("<message " + messageQName.toString() + ">");
			LOG.log(Level.ERROR,"IBF.aiiprx.002410","Unexpected error while instantiating \"{0}\".",e,this.getClass().toString());
			throw e;
		}
		
	}
	
	final ProxyTypeClass getProxyTypeClass() {
		
		return getInnerProxyTypeClass();
	}

	
	public InnerProxyTypeClass getInnerProxyTypeClass() {
		
		return typeClass;
	}
		
	final GenericInnerClass getGenericInnerClass() {
	
		return (GenericInnerClass)typeClass.getGenericClass(null);
	}
	
}
