package com.sap.aii.proxy.framework.core;

/**
 * Factory for creation of a metadata object of type {@link BaseProxyDescriptor}.
 *
 */
public class BaseProxyDescriptorFactory {
	
	/**
	 * Convenience variant of the method below with <code>proxyClass</code> set to null.
	 * 
	 * @param qualifiedMethodName Name of the proxy.
	 * @param methodsWithSignature The description of the methods and their types.
	 * @param connectionType 1 for JCo, 2 for XML.
	 * @return A created BaseProxyDescriptor
	 */
	
	public static BaseProxyDescriptor createNewBaseProxyDescriptor(String qualifiedMethodName, String[][][] methodsWithSignature, int connectionType) {
		// A String[][][] is passed as the Object[][][] parameter of the four-argument form through
		// array covariance.
		return createNewBaseProxyDescriptor(qualifiedMethodName, methodsWithSignature, connectionType, null);
	}
	
	/**
	 * Creates a descriptor for the given connection type.
	 *
	 * @param qualifiedMethodName Name of the proxy.
	 * @param methodsWithSignature The description of the methods and their types.
	 * @param connectionType 1 for JCo, 2 for XML; any other value throws a runtime exception.
	 * @param proxyClass The proxy class, used for JCo only.
	 *
	 * @return a created instance
	 */
	public static BaseProxyDescriptor createNewBaseProxyDescriptor(String qualifiedMethodName, Object[][][] methodsWithSignature, int connectionType, Class proxyClass) {
	    BaseProxyDescriptor baseProxyDescriptor = null;
	    
	    // Only the codes 1 and 2 are mapped to implementations.
	    switch (connectionType) {
	    	// Only the JCo descriptor receives proxyClass.
	    	case(1)	:	baseProxyDescriptor = new JcoBaseProxyDescriptor(qualifiedMethodName, methodsWithSignature, proxyClass);
	    				break;
	    	// The XML descriptor ignores proxyClass.
	    	case(2)	:	baseProxyDescriptor = new XmlBaseProxyDescriptor(qualifiedMethodName, methodsWithSignature);
	    				break;
	    	// Any other code fails immediately instead of returning null.
	    	default	:	throw new RuntimeException("Implementation of BaseProxyDescriptor missing");
	    }
		return baseProxyDescriptor;
	}
}
