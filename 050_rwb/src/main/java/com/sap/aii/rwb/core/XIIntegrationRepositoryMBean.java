/*
 * Declares the type string used to name repository MBeans.
 */
package com.sap.aii.rwb.core;

public interface XIIntegrationRepositoryMBean extends XIJavaRTCComponentMBean {
	static final String TYPE_STRING = "XIIntegrationRepository"; //$NON-NLS-1$
}
