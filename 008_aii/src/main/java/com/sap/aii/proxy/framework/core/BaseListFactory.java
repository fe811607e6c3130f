/*
 * Picks the BaseList implementation by connection type: 1 builds a JCo list, 2 builds an XML list,
 * and any other value throws.
 */
package com.sap.aii.proxy.framework.core;

public class BaseListFactory {
	public static BaseList createNewBaseList(XsdlElementProperties properties,
			int connectionType) {
		BaseList baseList = null;

		switch (connectionType) {
		case 1:
			baseList = new JcoBaseList(properties);
			break;

		case 2:
			baseList = new XmlBaseList(properties);
			break;

		default:
			throw new RuntimeException("Impl of BaseList missing");
		}

		return baseList;
	}
}
