/*
 * Runtime workbench component built from an SLD Java subsystem, named by its SLD instance name and
 * captioned with its own key.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.sld.JavaSubSystem;
import com.sap.aii.utilxi.sld.XISldException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

public class XIRuntimeWorkbench extends XIJavaRTCComponent implements
		XIRuntimeWorkbenchMBean {

	private static final String DEFAULT_NAME = "XIRuntimeWorkbenchInstance";

	private static final Logger log = Logger
			.getLogger(XIRuntimeWorkbench.class.getName());

	private static int counter = 0;

	// PUBLIC-METHODS -----------------------------------------------------
	public XIRuntimeWorkbench(JavaSubSystem subSystem)
			throws XISldException, CIMClientException, LcrException {
		// The instance name and type string go to the superclass first; the subsystem's remaining
		// properties are copied afterwards.
		super(subSystem.getSldInstanceName(), XIRuntimeWorkbenchMBean.TYPE_STRING);
		copyProperties(subSystem);
	}

	protected String getKeyForCaption() {
		return "rwbCaption";
	}
}
