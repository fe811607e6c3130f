package com.sap.aii.mdt.api.data.esiext;

import com.sap.aii.mdt.api.data.BooleanAttribute;

import java.io.Serializable;

/**
 * Interface for special data extensions of ESI for web service messages.
 *
 * @see com.sap.aii.mdt.api.data.MessageData
 */

public interface WSMessageDataExt extends MessageDataExt, Serializable {

	/**
	 * A read-only view: unlike the filter extension, it declares no setters, so these values are
	 * only read.
	 */
	public String getServiceDefinition();

	public String getApplicationComponent();

	public String getSoftwareComponent();

	public BooleanAttribute getBusinessMessage();

}
