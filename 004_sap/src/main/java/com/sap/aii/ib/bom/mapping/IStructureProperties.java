/*
 * Holds a structure's root element key and file name; the nested Factory returns a new
 * StructureProperties, either empty or already filled with both values.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;

public interface IStructureProperties {

	XsdGlobalKey getRootElement();

	void setRootElement(XsdGlobalKey rootElement);

	String getFileName();

	void setFileName(String fileName);

	class Factory {

		private Factory() {
		}

		public static IStructureProperties get() {
			return new StructureProperties();
		}

		/**
		 * The file name comes first here, before the root element key.
		 */
		public static IStructureProperties get(String fileName, XsdGlobalKey rootEl) {
			return new StructureProperties(fileName, rootEl);
		}
	}

}
