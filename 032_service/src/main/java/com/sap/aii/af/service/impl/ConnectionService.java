package com.sap.aii.af.service.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.Properties;

/**
 * <code>ConnectionService</code> initializes the AF datasource.
 * 
 */
public class ConnectionService implements AdapterFrameworkService {
	
	/**
	 * The Id of the code version, added to all logging.
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/impl/ConnectionService.java#1 $";

	/**
	 * The trace to write trace messages to.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** Default datasource name */
	private static String AF_DATASOURCE_NAME = "jdbc/SAP/BC_XI_AF";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.af.service.impl.AdapterFrameworkService#startService(com.sap.engine.frame.ApplicationServiceContext)
	 */
	@Override
	public void startService(ApplicationServiceContext serviceContext) throws Exception {

		final String SIGNATURE = "startService(ApplicationServiceContext)";
		// log signature and method parameters
		TRACE.entering(SIGNATURE, new Object[] { serviceContext });

		String datasourceName = AF_DATASOURCE_NAME;
		try {

			Properties props = serviceContext.getServiceState().getProperties();
			// The af.datasource property overrides the default name; without it the default is
			// used.
			datasourceName =  props.getProperty("af.datasource", AF_DATASOURCE_NAME);
			
			// datasourceName is set before this call, so the error message below names the
			// datasource that failed.
			ConnectionManager.getInstance().initDataSource(datasourceName);
			
			TRACE.infoT(SIGNATURE, "Datasource {0} successfully initialized.", new Object[] { datasourceName });
              
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Could not initialize AF datasource {0} due to {1}.", new Object[] { datasourceName, e });
		}

		// log signature and exit
		TRACE.exiting(SIGNATURE);
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.af.service.impl.AdapterFrameworkService#stopService()
	 */
	@Override
	public void stopService() throws RuntimeException {
		final String SIGNATURE = "stopService()";
		// log signature and method parameters
		TRACE.entering(SIGNATURE);
		// nothing to do here
		
		// log signature and exit
		TRACE.exiting(SIGNATURE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.af.service.impl.AdapterFrameworkService#getServiceName()
	 */
	@Override
	public String getServiceName() {
		return "Connection Service";
	}
}
