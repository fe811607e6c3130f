/*
 * Serializable shutdown event whose stored text is the caller's text behind a "2: " prefix; its
 * event name is the Shutdown interface's name, resolved once and cached.
 */
package com.sap.aii.af.service.event.sample.producer.impl;

import com.sap.aii.af.service.event.sample.producer.api.Shutdown;

import java.io.Serializable;

public class ShutdownImpl2 implements Shutdown, Serializable {
  private String text = "2: ";

  public ShutdownImpl2(String text) {
    // Appends to the field's initial value, so new ShutdownImpl2("stop") gives getText() == "2:
    // stop", and null gives "2: null".
    this.text += text;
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
			throw new NoClassDefFoundError(lCNFEx.getMessage());
		}
	}
}
