/*
 * Exposes an adapter's integration engine name and the IDoc adapter's name constant.
 */
package com.sap.aii.rwb.core;

import javax.management.ObjectName;

public interface XIInternalAdapterMBean extends XIAdapterServiceMBean {

	static final String IDOC_ADAPTER_NAME = "IDoc-Adapter"; //$NON-NLS-1$

	ObjectName getXiIntegrationEngineName();



}
