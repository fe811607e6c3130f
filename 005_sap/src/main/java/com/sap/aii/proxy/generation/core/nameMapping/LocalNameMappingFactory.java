/*
 * Creates a LocalNameMappingImpl for an element, sharing the global mapping passed in.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

class LocalNameMappingFactory implements NameMapping {
	
	static final LocalNameMapping getLocalNameMapping(GlobalNameMapping globalNames, Element element) {
		return new LocalNameMappingImpl(globalNames, element);
	}
}
