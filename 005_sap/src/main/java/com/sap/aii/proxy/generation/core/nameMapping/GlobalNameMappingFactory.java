/*
 * Creates name mappings: the no-argument getMapping builds a GlobalNameMappingImpl, the
 * package-name variant an RfcGlobalNameMapping, and getEnumerationMapping an EnumerationMapping
 * from a name and an old file.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

public class GlobalNameMappingFactory {
	GlobalNameMappingFactory() {}
	
	public static final GlobalNameMapping getMapping() {
		return new GlobalNameMappingImpl() ;
	}
	
	public static final GlobalNameMapping getMapping(String packageName) {
		return new RfcGlobalNameMapping(packageName);
	}
	
	public static final EnumerationMapping getEnumerationMapping(String name, String oldFile) {
		return new EnumerationMapping(name, oldFile) ;
	}
}
