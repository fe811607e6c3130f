/*
 * Chooses a BaseProxyDescriptor implementation from connectionType, 1 for JcoBaseProxyDescriptor
 * and 2 for XmlBaseProxyDescriptor; any other value throws RuntimeException.
 */
package com.sap.aii.proxy.xiruntime.core;

public class BaseProxyDescriptorFactory {

	public static BaseProxyDescriptor createNewBaseProxyDescriptor(String name, String[][][] methodsAndTypes, int connectionType) {
		// The String[][][] is passed as the Object[][][] parameter, which array covariance allows,
		// with no proxy class.
		return createNewBaseProxyDescriptor(name, methodsAndTypes, connectionType, null);
	}

	public static BaseProxyDescriptor createNewBaseProxyDescriptor(String name, Object[][][] methodsAndTypes, int connectionType, Class proxyClass) {
		BaseProxyDescriptor baseProxyDescriptor = null;

		switch(connectionType) {
		case 1:
			// Only case 1 receives proxyClass; case 2 never sees it.
			baseProxyDescriptor = new JcoBaseProxyDescriptor(name, methodsAndTypes, proxyClass);
			break;
		case 2:
			baseProxyDescriptor = new XmlBaseProxyDescriptor(name, methodsAndTypes);
			break;
		default:
			throw new RuntimeException("Implementation of BaseProxyDescriptor missing");
		}

		return baseProxyDescriptor;
	}


}
