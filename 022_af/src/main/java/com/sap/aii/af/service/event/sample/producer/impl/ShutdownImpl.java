/*
 * Serializable shutdown event holding caller-supplied text; its event name is the Shutdown
 * interface's name, loaded once by reflection and cached in a static field.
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
    return text;
  }

  public String getEventName() {
    return shutdownClass == null
    	 ? (shutdownClass = loadClass("com.sap.aii.af.service.event.sample.producer.api.Shutdown")).getName()
    	 : shutdownClass.getName();
  }

	static Class shutdownClass;
	static Class loadClass(java.lang.String pClassName) {
		try {
			return Class.forName(pClassName);
		} catch (ClassNotFoundException lCNFEx ) {
			// Turns the checked lookup failure into an unchecked Error with the same message.
			throw new NoClassDefFoundError(lCNFEx.getMessage());
		}
	}
}
