package com.sap.aii.proxy.xiruntime.core.ms;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home of the Java Proxy runtime's listener on the messaging system connection "JPR".
 */
public interface MSMessageListenerLocalHome extends EJBLocalHome {

	/**
	 * Throws CreateException when the listener cannot be created.
	 */
	public MSMessageListenerLocal create() throws CreateException;
}
