/*
 * Shutdown event whose text is the constructor argument after the prefix "2: ", so "stop" gives
 * "2: stop".
 */
package com.sap.aii.af.service.event.sample.producer.impl;

import com.sap.aii.af.service.event.sample.producer.api.Shutdown;

import java.io.Serializable;

public class ShutdownImpl2 implements Shutdown, Serializable {
	
	private String text = "2: ";

	public ShutdownImpl2(String text) {
		this.text += text;
	}

	public String getText() {
		return this.text;
	}

	public String getEventName() {
		return Shutdown.class.getName();
	}

}
