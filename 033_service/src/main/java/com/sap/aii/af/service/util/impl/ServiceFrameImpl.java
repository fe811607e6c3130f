package com.sap.aii.af.service.util.impl;

import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;

import java.util.Properties;

/**
 * Service frame that initializes the DataSource when the service is started.
 */
public class ServiceFrameImpl implements ApplicationServiceFrame {
	/**
	 * Version information.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/impl/ServiceFrameImpl.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Not read or set in this class.
	 */
	boolean initialized = false;

	/**
	 * Starts this service and initializes the DataSource named by the
	 * "jdbc.datasource" service property. Initialization errors are only traced.
	 * @param serviceContext Reference to data provided by the container
	 *          to the service, at initialization.
	 * @throws ServiceException  - a service specific exception.
	 */
	public void start(ApplicationServiceContext serviceContext)
		throws ServiceException {
		// Assumes the container passes a ServiceContext. Otherwise the cast throws
		// ClassCastException before tracing starts.
		Properties prop = ((ServiceContext) serviceContext).getServiceState().getProperties();
		final String SIGNATURE = "start(Properties, ApplicationServiceContext)";
		TRACE.entering(SIGNATURE,new Object[] {"PROPERTIES", serviceContext});


		ConnectionManager connectionManager = ConnectionManager.getInstance();

		// A missing "jdbc.datasource" property gives a null name, and the error is only traced.
		// The service still starts, and ConnectionManager retries initialization on the first
		// request for a connection, which then returns null if it fails again.
		try {
			//Initialize the DataSource.
			connectionManager.initDataSource(prop.getProperty("jdbc.datasource"));
		}
		catch (Exception e) {
			//Trace this exception.
			TRACE.catching(SIGNATURE, e);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Changes the properties of this service. The new properties are not
	 * applied at runtime.
	 *
	 * @param properties A new set of properties, with which this service should run
	 *        instead of the currently configured ones.
	 * @return always <code>false</code>
	 * @throws IllegalArgumentException in case the service does not recognize
	 *         the property.
	 */
	public boolean changeProperties(Properties properties)
		throws IllegalArgumentException {
		final String SIGNATURE = "changeProperties(Properties)";
		TRACE.entering(SIGNATURE,new Object[] {"PROPERTIES"});
		TRACE.exiting(SIGNATURE,Boolean.FALSE);
		// Returning false leaves the new properties unapplied at runtime.
		return false;
	}

	/**
	 * Stops this service. There are no resources to release.
	 *
	 * @throws ServiceRuntimeException - a service specific exception.
	 */
	public void stop() throws ServiceRuntimeException {
		final String SIGNATURE = "stop(boolean, boolean)";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}
}
