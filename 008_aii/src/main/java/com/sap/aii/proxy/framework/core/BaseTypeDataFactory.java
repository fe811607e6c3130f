/*
 * Creates the data holder for a generated type from its descriptor: connection type 1 yields
 * JcoBaseTypeData, 2 yields XmlBaseTypeData, and anything else throws RuntimeException.
 */
package com.sap.aii.proxy.framework.core;

public class BaseTypeDataFactory {
	
	public static BaseTypeData createNewBaseTypeData(BaseTypeDescriptor baseTypeDescriptor, int connectionType) {
		BaseTypeData baseTypeData;
		
		baseTypeData = null;
		
		switch(connectionType) {
		case 1:
			baseTypeData = new JcoBaseTypeData(baseTypeDescriptor);
			break;
			
		case 2:
			baseTypeData = new XmlBaseTypeData(baseTypeDescriptor);
			break;
			
		default:
			throw new RuntimeException("Impl of BaseTypeData missing");
		}
		return baseTypeData;
	}
}
