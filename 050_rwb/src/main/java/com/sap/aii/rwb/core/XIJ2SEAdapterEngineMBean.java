/*
 * Declares the type string J2SE adapter engines use for naming and typing.
 */
package com.sap.aii.rwb.core;

public interface XIJ2SEAdapterEngineMBean extends XIAdapterEngineMBean {

	static final String TYPE_STRING = "XIJ2SEAdapterEngine"; //$NON-NLS-1$

}
