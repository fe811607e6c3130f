/*
 * Publishes a running service instance as the process-wide FastEjbFactory. startService stores
 * this instance in a static field, stopService clears it, and getInstance returns whatever is
 * stored. Starting twice, or stopping without a start, throws IllegalStateException.
 */
package com.sap.aii.af.service.util.ejb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.ejb.FastEjbFactory;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.engine.frame.ApplicationServiceContext;

public class FastEjbLookup extends FastEjbFactory implements
		AdapterFrameworkService {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/util/ejb/FastEjbLookup.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Non-null only between a successful startService and the following stopService.
	 */
	private static FastEjbLookup INSTANCE = null;

	/**
	 * Returns null before the service starts or after it stops.
	 */
	public static FastEjbFactory getInstance() {
		return INSTANCE;
	}

	public FastEjbLookup() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.aii.af.service.impl.AdapterFrameworkService#getServiceName()
	 */
	public String getServiceName() {
		final String SIGNATURE = "getServiceName()";

		TRACE.entering(SIGNATURE);
		// exiting hands back the value it logs, so the fixed name is traced and returned in one
		// step.
		return TRACE.exiting(SIGNATURE, "Fast EJB Lookup");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.aii.af.service.impl.AdapterFrameworkService#startService(com.
	 * sap.engine.frame.ApplicationServiceContext)
	 */
	public void startService(ApplicationServiceContext serviceContext)
			throws Exception {
		final String SIGNATURE = "startService(ApplicationServiceContext)";

		TRACE.entering(SIGNATURE, new Object[] { serviceContext });

		// Locking on the class object makes the check and the assignment one atomic step across
		// all instances, so of two concurrent starts only one succeeds.
		synchronized (this.getClass()) {
			if (INSTANCE != null) {
				throw TRACE.throwing(SIGNATURE,
						new IllegalStateException(
								"FastEjbLookup is already running"));
			}
			INSTANCE = this;
		}
		TRACE.exiting(SIGNATURE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.aii.af.service.impl.AdapterFrameworkService#stopService()
	 */
	public void stopService() throws RuntimeException {
		final String SIGNATURE = "stopService()";

		TRACE.entering(SIGNATURE);
		synchronized (this.getClass()) {
			// Stopping requires a prior start, and clearing the field makes a later start possible
			// again.
			if (INSTANCE == null) {
				throw TRACE.throwing(SIGNATURE,
						new IllegalStateException(
								"FastEjbLookup is not running"));
			}
			INSTANCE = null;
		}
		TRACE.exiting(SIGNATURE);
	}

}
