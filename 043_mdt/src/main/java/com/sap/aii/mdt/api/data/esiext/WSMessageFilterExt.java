/*
 * Adds three settable string criteria for filtering web service messages, service definition,
 * application component and software component, on top of the inherited emptiness check.
 */
package com.sap.aii.mdt.api.data.esiext;

import java.io.Serializable;

public interface WSMessageFilterExt extends MessageFilterExt, Serializable {
	
	public String getServiceDefinition();

	public void setServiceDefinition(String string);

	public String getApplicationComponent();

	public void setApplicationComponent(String string);

	public String getSoftwareComponent();

	public void setSoftwareComponent(String string);

}
