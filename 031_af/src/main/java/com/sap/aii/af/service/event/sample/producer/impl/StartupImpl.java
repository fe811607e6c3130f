/*
 * Serializable Startup event with no data; its event name is the Startup interface's class name.
 */
package com.sap.aii.af.service.event.sample.producer.impl;

import com.sap.aii.af.service.event.sample.producer.api.Startup;

import java.io.Serializable;

public class StartupImpl implements Startup, Serializable {	

	public StartupImpl() {}

	public String getEventName() {
		return Startup.class.getName();
	}

}
