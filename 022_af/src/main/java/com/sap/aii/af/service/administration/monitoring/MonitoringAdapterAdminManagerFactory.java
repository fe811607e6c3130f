package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.retry.RetryManagerImpl;
import com.sap.aii.af.service.administration.impl.scheduling.SchedulingManagerImpl;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.administration.monitoring.scheduling.SchedulingManager;
import com.sap.aii.af.service.trace.Trace;

/**
 * This class provides access to the various interfaces of the
 * AAM component.
 */
public class MonitoringAdapterAdminManagerFactory
{
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/monitoring/MonitoringAdapterAdminManagerFactory.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Created eagerly at class load; getInstance always returns this one object.
	 */
	private static final MonitoringAdapterAdminManagerFactory INSTANCE = new MonitoringAdapterAdminManagerFactory();
	
	
	/**
	 * Returns the Adapter Monitoring Admin Manager.
	 */
	public MonitoringAdapterAdminManager getMonitoringAdapterAdminManager()
	{
		final String SIGNATURE = "getMonitoringAdapterAdminManager()";
		TRACE.entering(SIGNATURE);
		MonitoringAdapterAdminManager result = AdminManagerImpl.getInstance();
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	
	/**
	 * Returns the monitoring adapter registry.
	 */
	public MonitoringAdapterRegistry getMonitoringAdapterRegistry()
	{
		return AdapterRegistryImpl.getInstance();
	}


	/**
	 * Returns the Scheduling Manager.
	 */
	public SchedulingManager getSchedulingManager()
	{
		return SchedulingManagerImpl.getInstance();
	}


	/**
	 * Returns the Retry Manager.
	 */
	public RetryManager getRetryManager()
	{
		return RetryManagerImpl.getInstance();
	}


	/**
	 * Returns the singleton instance of this class.
	 */
	public static MonitoringAdapterAdminManagerFactory getInstance()
	{
		return INSTANCE;
	}

	
}
