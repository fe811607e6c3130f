/*
 * Declares the type string that XIIntegrationServer puts into derived names.
 */
package com.sap.aii.rwb.core;

public interface XIIntegrationServerMBean extends BusinessSystemMBean {
	static final String TYPE_STRING = "XIIntegrationServer"; //$NON-NLS-1$

}
