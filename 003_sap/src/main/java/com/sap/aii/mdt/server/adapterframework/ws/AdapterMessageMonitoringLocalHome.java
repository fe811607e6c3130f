package com.sap.aii.mdt.server.adapterframework.ws;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/** Local home of the adapter framework's message-monitoring bean (localejbs/AdapterMessageMonitoringBean). */
public interface AdapterMessageMonitoringLocalHome extends EJBLocalHome {

	/**
	 * Each call yields a local reference to the bean; a failure surfaces as CreateException.
	 */
	AdapterMessageMonitoringLocal create() throws CreateException;
}
