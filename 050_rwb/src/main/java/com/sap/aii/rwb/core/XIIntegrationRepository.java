/*
 * Wraps a repository subsystem entry from the SLD as a Java runtime-check component: it is named
 * after the SLD instance, given the repository type, and then takes host, ports and service URLs
 * from the entry.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.utilxi.sld.JavaSubSystem;
import com.sap.aii.utilxi.sld.XISldException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

public class XIIntegrationRepository extends XIJavaRTCComponent implements
		XIIntegrationRepositoryMBean {

	private static final String DEFAULT_NAME = "XIIntegrationRepositoryInstance"; //$NON-NLS-1$

	public XIIntegrationRepository(JavaSubSystem repSld) throws XISldException,
			CIMClientException, LcrException {
		super(repSld.getSldInstanceName(), XIIntegrationRepositoryMBean.TYPE_STRING);
		copyProperties(repSld);
	}

	protected String getKeyForCaption() {
		return "repCaption";
	}

}
