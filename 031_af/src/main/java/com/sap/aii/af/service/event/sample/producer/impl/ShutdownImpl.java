/*
 * Serializable Shutdown event carrying a caller-given text; its event name is the Shutdown
 * interface's class name.
 */
package com.sap.aii.af.service.event.sample.producer.impl;

import com.sap.aii.af.service.event.sample.producer.api.Shutdown;

import java.io.Serializable;

public class ShutdownImpl implements Shutdown, Serializable {
	
	private String text;

	public ShutdownImpl(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public String getEventName() {
		return Shutdown.class.getName();
	}

}
