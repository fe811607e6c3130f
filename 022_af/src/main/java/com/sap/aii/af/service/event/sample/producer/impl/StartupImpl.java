/*
 * Serializable startup event with no data; its event name is the Startup interface's name, looked
 * up by Class.forName on first use and cached in a static field.
 */
package com.sap.aii.af.service.event.sample.producer.impl;

import com.sap.aii.af.service.event.sample.producer.api.Startup;

import java.io.Serializable;

public class StartupImpl implements Startup, Serializable {

  public StartupImpl() {
  }

  public String getEventName() {
    // Only the first call does the reflective lookup; later calls reuse the stored Class.
    return startupClass == null
    	 ? (startupClass = loadClass("com.sap.aii.af.service.event.sample.producer.api.Startup")).getName()
    	 : startupClass.getName();
  }

	static Class startupClass;
	static Class loadClass(java.lang.String pClassName) {
		try {
			return Class.forName(pClassName);
		} catch (ClassNotFoundException lCNFEx ) {
			throw new NoClassDefFoundError(lCNFEx.getMessage());
		}      
	}
}
