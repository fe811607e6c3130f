package com.sap.aii.af.service.alerting;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.utilxi.prop.api.PropertiesException;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.mw.jco.JCO;

/**
 * This class offers service methods for the alerting initialization.
 *
 * @version $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/AlertingRuntimeManager.java#1 $
 */
public class AlertingRuntimeManager implements AdapterFrameworkService {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/AlertingRuntimeManager.java#1 $";
	// the trace instance of this class
	private static final Trace TRACE = new Trace(VERSION_ID);
	
    /**
     * Constructor without args.
     */
    public AlertingRuntimeManager() {
    	super();
    }
	/**
	 * For initialization of the alerting service pass the service properties in key-value style.
	 */
	@Override
	public void startService(ApplicationServiceContext serviceContext)
	throws Exception {
		final String SIGNATURE = "startService(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE,new Object[]{ serviceContext });
		TRACE.debugT(SIGNATURE, "initialize alerting from service properties...");
		Alert.initialize();
		TRACE.debugT(SIGNATURE, "alerting has been initialized...");
		// is alerting active or inactive?
		if (Alert.isActive()) {
			TRACE.debugT(SIGNATURE, "* alerting is   A C T I V E   *");
			// 0 selects central alerting via the monitoring server
			if (Alert.getAlertingSolution() == 0) {
				TRACE.debugT(SIGNATURE, "Use Central Monitoring Server for Alerting");
				TRACE.debugT(SIGNATURE, "try to create JCO pool...");
				try {
					// creates a connection to the central alerting server and releases it right away,
					// just to check that central alerting is properly set up
					JCO.Client jcoClient = Connection.newJcoClientForCentralMonitoringServer();
					Connection.releaseJcoClient(jcoClient);
					TRACE.debugT(SIGNATURE, "...JCO pool has been created");
				} catch (PropertiesException pe) {
					TRACE.catching(SIGNATURE, pe);
					TRACE.debugT(SIGNATURE, "...couldn't create JCO pool because of: " + pe.toString());
				}
			} else {
				// only local alerting, JCO is not used
				TRACE.debugT(SIGNATURE, "Use local Alerting");
			}
			TRACE.debugT(SIGNATURE, "try to set mdtUrl...");
			Alert.setMDTUrl();
			// Passing an empty message id only builds a URL for the trace, so the value that was
			// set shows up in the log.
			TRACE.debugT(SIGNATURE, "...mdtUrl has been set to " + Alert.getMDTUrl(/*messageId*/"").toString());
		} else {
			TRACE.debugT(SIGNATURE, "*! alerting is   I N A C T I V E   !*");
		}
		TRACE.exiting(SIGNATURE);
	}
	/**
	 * For clearing in the ApplicationServiceContext, set by the alerting service.
	 */
	@Override
	public void stopService() throws RuntimeException {
		final String SIGNATURE = "stopService()";
		TRACE.entering(SIGNATURE);
		// The MDT URL is cleared and alerting is shut down before the JCO pool is removed.
		Alert.clearMDTUrl();
		Alert.shutdown();
		Connection.removeJCOpool(); 
		TRACE.exiting(SIGNATURE);
	}
	@Override
	public String getServiceName() {
		return "Alerting Runtime Manager";
	}
}
