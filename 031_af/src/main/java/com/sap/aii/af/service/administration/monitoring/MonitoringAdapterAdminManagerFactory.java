package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.retry.RetryManagerImpl;
import com.sap.aii.af.service.administration.impl.scheduling.SchedulingManagerImpl;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.administration.monitoring.scheduling.SchedulingManager;

/**
 * Singleton access point that hands out the monitoring managers. Each getter delegates to the
 * matching implementation's own getInstance, so this class holds no state beyond its one instance.
 */
public class MonitoringAdapterAdminManagerFactory {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/MonitoringAdapterAdminManagerFactory.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * The class is a singelton and the INSTANCE attribute provides access to the unique instance of the class.
   */
  private static final MonitoringAdapterAdminManagerFactory INSTANCE = new MonitoringAdapterAdminManagerFactory();

  
  /**
   * Returns a <CODE>MonitoringAdapterAdminManager</CODE> instance.
   * 
   * @return an instance implementing the <CODE>MonitoringAdapterAdminManager</CODE> interface.
   */
  public MonitoringAdapterAdminManager getMonitoringAdapterAdminManager() {
    final String SIGNATURE = "getMonitoringAdapterAdminManager()";
    TRACE.entering(SIGNATURE);
    // Only this getter traces entry and exit. The result is logged as returned by
    // AdminManagerImpl.
    MonitoringAdapterAdminManager result = AdminManagerImpl.getInstance();
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  
  /**
   * Returns a <CODE>MonitoringAdapterRegistry</CODE> instance.
   * 
   * @return an instance implementing the <CODE>MonitoringAdapterRegistry</CODE> interface.
   */
  public MonitoringAdapterRegistry getMonitoringAdapterRegistry() {
    return AdapterRegistryImpl.getInstance();
  }

  
  /**
   * Returns a <CODE>SchedulingManager</CODE> instance.
   * 
   * @return an instance implementing the <CODE>SchedulingManager</CODE> interface.
   */
  public SchedulingManager getSchedulingManager() {
    return SchedulingManagerImpl.getInstance();
  }

  
  /**
   * Returns a <CODE>RetryManager</CODE> instance.
   * 
   * @return an instance implementing the <CODE>RetryManager</CODE> interface.
   */
  public RetryManager getRetryManager() {
    return RetryManagerImpl.getInstance();
  }

  
  /**
   * Method used to get the only instance of this class.
   * 
   * @return the singelton instance of <CODE>MonitoringAdapterAdminManagerFactory</CODE>.
   */
  public static MonitoringAdapterAdminManagerFactory getInstance() {
    // Created eagerly in the static initializer, so every caller gets the same object without
    // synchronization.
    return INSTANCE;
  }

}
