/*
 * Management interface with one operation reporting non-final messages.
 */
package com.sap.aii.mdt.itsam.mbeans.test.automation;

import javax.management.MBeanException;

public interface NWAComponentMonitoring {
	
	String checkNonFinalMessages() throws MBeanException;

}
