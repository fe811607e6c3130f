/*
 * Holds a field name and two flags set at construction; the field counts as a customer extension
 * when either flag is true.
 */
package com.sap.mdi.ddtypes;

public class DDCustomerExtensionField {
	private String name = null;
	private boolean belongsToAppend = false;
	private boolean isCiSi = false;

	/**
	 * The bTA argument becomes the belongsToAppend flag.
	 */
	public DDCustomerExtensionField(String name, boolean bTA, boolean isCiSi) {
		this.name = name;
		this.belongsToAppend = bTA;
		this.isCiSi = isCiSi;
	}

	public String getName() {
		return name;
	}

	public boolean belongsToAppend() {
		return belongsToAppend;
	}

	public boolean isCiSi() {
		return isCiSi;
	}

	public boolean isCustomerExtension() {
		return belongsToAppend || isCiSi;
	}
}
