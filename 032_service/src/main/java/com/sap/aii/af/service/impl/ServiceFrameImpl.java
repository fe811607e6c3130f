package com.sap.aii.af.service.impl;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.cpa.CPACacheUpdateScheduler;
import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.message.MessagePrioritizationManagerImpl;
import com.sap.aii.af.service.administration.impl.message.MessageRetentionManagerImpl;
import com.sap.aii.af.service.administration.impl.message.StoppedChannelMessageManagerImpl;
import com.sap.aii.af.service.administration.impl.retry.RetryManagerImpl;
import com.sap.aii.af.service.administration.impl.scheduling.SchedulingManagerImpl;
import com.sap.aii.af.service.administration.monitoring.PollingChannelWatchdogImpl;
import com.sap.aii.af.service.alerting.AlertingRuntimeManager;
import com.sap.aii.af.service.event.impl.EventManagerImpl;
import com.sap.aii.af.service.idmap.IDMapRemover;
import com.sap.aii.af.service.license.LicenseService;
import com.sap.aii.af.service.locking.LockingAFService;
import com.sap.aii.af.service.monitor.MonitorManagement;
import com.sap.aii.af.service.monitor.impl.ClusterController;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.monitor.impl.SAPResources;
import com.sap.aii.af.service.ms.ConnectionRegistration;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.scenario.configuration.ScenarioConfiguration;
import com.sap.aii.af.service.scenario.impl.ScenarioManagerImpl;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.scheduler.SchedulerImpl;
import com.sap.aii.af.service.scheduler.SchedulerManagerImpl;
import com.sap.aii.af.service.sld.CPAAdapterMetadataCallbackImpl;
import com.sap.aii.af.service.sld.SLDRegistrationJob;
import com.sap.aii.af.service.statistic.ProfileScheduler;
import com.sap.aii.af.service.statistic.ProfileSchedulerRuntimeConfig;
import com.sap.aii.af.service.trex.TrexScheduler;
import com.sap.aii.af.service.util.ejb.FastEjbLookup;
import com.sap.aii.af.service.util.orch.Synchronizer;
import com.sap.aii.af.service.watchdog.WatchdogImpl;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.UsageType;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.Properties;

/**
 * <code>ServiceFrameImpl</code> starts and stops the Adapter Framework core
 * services.
 * 
 */
public class ServiceFrameImpl implements ApplicationServiceFrame {

  /**
   * The Id of the code version, added to all logging.
   */
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/impl/ServiceFrameImpl.java#1 $";

  /**
   * The trace to write trace messages to.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Context where AF services will be created.
   */
  private ApplicationServiceContext serviceContext = null;

  /**
   * List of AF services to be started and stopped.
   */
  private static final Class<?>[] AF_SERVICES =
        new Class[] { ConnectionService.class,
                      ConfigurationManager.class,       
                      RuntimeManager.class,              
                      SAPResources.class,                
                      EventManagerImpl.class,           
                      ClusterController.class,
                      PMI.class,
                      TrexScheduler.class,
                      MonitorManagement.class,
                      AlertingRuntimeManager.class,
                      SchedulerManagerImpl.class,
                      SchedulerImpl.class,
                      ProfileScheduler.class,           
                      IDMapRemover.class,               
                      AdminManagerImpl.class,
                      AdapterRegistryImpl.class,
                      StoppedChannelMessageManagerImpl.class,
                      SchedulingManagerImpl.class,
                      RetryManagerImpl.class,
                      WatchdogImpl.class,
                      ScenarioManagerImpl.class,
                      ConnectionRegistration.class,
                      Synchronizer.class,
                      CPAAdapterMetadataCallbackImpl.class,
                      MessagePrioritizationManagerImpl.class,
                      MessageRetentionManagerImpl.class,
                      FastEjbLookup.class, 
                      LicenseService.class,
                      PollingChannelWatchdogImpl.class,
                      LockingAFService.class};

  /**
   * List holding the AF services whose start was attempted, whether it
   * succeeded or not. The last instance registered is the first one stopped.
   */
  private LinkedList<AdapterFrameworkService> startedServices_ = new LinkedList<AdapterFrameworkService>();

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.engine.frame.ApplicationServiceFrame#start(com.sap.engine.frame.ApplicationServiceContext)
   */
  public void start(ApplicationServiceContext serviceContext) throws ServiceException {
    final String SIGNATURE = "start(ApplicationServiceContext)";
    //log signature and method parameters
    TRACE.entering(SIGNATURE, new Object[] { serviceContext });

    this.serviceContext = serviceContext;

    UsageType piUsageType = AIIProperties.getPIUsageType();
    TRACE.infoT(SIGNATURE, new StringBuilder().append("UsageType \"")
        .append(piUsageType).append("\" detected. ").append(
            "Trying to start Adapter Framework Services.").toString());

    try {

      // Services start in array order and stop in reverse, so a service listed later may rely on
      // the ones listed before it already running.
      for (int ii = 0; ii < AF_SERVICES.length; ++ii) {
        Class<?> serviceClazz = AF_SERVICES[ii];

        // create the service major component
        Object service = null;
        // A failed newInstance goes to handleStartupFailure, which always throws, so service is
        // never left null to reach the instanceof check below.
        try {
          service = serviceClazz.newInstance();

        } catch (InstantiationException e) {
          handleStartupFailure(
            SIGNATURE,
            "Instantiating the Adapter Framework service \"{0}\" failed. Reason: {1}.",
            new Object[] { serviceClazz.getName(), e }, e);

        } catch (IllegalAccessException e) {
          handleStartupFailure(
            SIGNATURE,
            "Instantiating the Adapter Framework service \"{0}\" failed. Reason: {1}.",
            new Object[] { serviceClazz.getName(), e }, e);
        }

        // start the created service but only if it can be stopped
        if (service instanceof AdapterFrameworkService) {
          AdapterFrameworkService afService = (AdapterFrameworkService) service;

          // start the service instance
          TRACE.infoT(
            SIGNATURE,
            "Starting the Adapter Framework {0} service",
            new Object[] { afService.getServiceName() });

          try {
            afService.startService(serviceContext);

            TRACE.infoT(SIGNATURE, "The Adapter Framework {0} service was"
                + " successfully started", new Object[] { afService
                .getServiceName() });

          } catch (Exception e) {
            handleStartupFailure(
              SIGNATURE,
              "Instantiating the Adapter Framework {0} service ({1}) failed. "
                  + "Reason: {2}.", new Object[] {afService.getServiceName(),
                  serviceClazz.getName(), e }, e);

          } finally {
            // Added in finally even when startService threw, so the rollback in stop() also calls
            // stopService on a service whose start failed.
            synchronized (startedServices_) {
              startedServices_.add(afService);
            }
          }
          
        } else {
          // A class that does not implement AdapterFrameworkService aborts the whole startup; it
          // is never added to startedServices_ and so never stopped.
          handleStartupFailure(
            SIGNATURE,
            "The Adapter Framework service \"{0}\" does not implement the {1} interface.",
            new Object[] { serviceClazz.getName(),
                AdapterFrameworkService.class.getName() },
            new ClassCastException());
        }
      }
    } catch (Throwable e) {
      // log fatal startup error
      TRACE.errorT(
        SIGNATURE,
        "AF Core service startup failed. Rolling back already started AF services" + e.getMessage(),
        e);

      // rollback the services
      stop();

      // ServiceException and Error are rethrown unchanged after the rollback; any other Throwable
      // is wrapped in a new ServiceException.
      if (e instanceof ServiceException) {
        throw (ServiceException) e;

      } else if (e instanceof Error) {
        throw (Error) e;
      }

      // create and throw a new service exception
      ServiceException se = new ServiceException(
          "Unexpected exception caught during AF Core service startup", e);

      TRACE.throwing(SIGNATURE, se);
      throw se;
    }

    // Runtime configuration is registered only after every service started, so the listeners below
    // never see property updates during startup.
    RuntimeConfigurationRegistration runtimeConfigurationRegistration = createRuntimeConfigurationRegistration(serviceContext);
    Properties properties = serviceContext.getServiceState().getProperties();

    // The CPA cache update job starts only after all services are up; it is also registered so
    // later property changes reach it.
    CPACacheUpdateScheduler cpaSchedule = CPACacheUpdateScheduler.getInstance(properties);
    runtimeConfigurationRegistration.register(cpaSchedule);
    cpaSchedule.startCacheUpdateJob();

    // The engine registers itself in the landscape directory through its registration job, which
    // retries once a minute for ten minutes until it succeeds and quits at once without SLD access.
    SLDRegistrationJob sldRegistrationJob = new SLDRegistrationJob(60000, 600000, null);
    Scheduler.getInstance().getPool().submit(new Job(sldRegistrationJob, sldRegistrationJob));

    runtimeConfigurationRegistration.register(new ScenarioConfiguration.IsEnabledRuntimeConfiguration());
    runtimeConfigurationRegistration.register(ProfileSchedulerRuntimeConfig.getInstance());
    runtimeConfigurationRegistration.register(Synchronizer.getInstance());
    runtimeConfigurationRegistration.register(new ConfigurationManagerPropertyChangeListener());
    
    //log signature and exit
    TRACE.exiting(SIGNATURE);
  }

  private RuntimeConfigurationRegistration createRuntimeConfigurationRegistration(ApplicationServiceContext serviceContext) {
    RuntimeConfigurationRegistration registration = new RuntimeConfigurationRegistration();
    serviceContext.getServiceState().registerRuntimeConfiguration(registration);
    return registration;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.engine.frame.ApplicationServiceFrame#stop()
   */
  public void stop() throws ServiceRuntimeException {
    final String SIGNATURE = "stop()";
    //log signature and method parameters
    TRACE.entering(SIGNATURE);

    TRACE.infoT(SIGNATURE, "Shutting down the Adapter Framework Core service");

    // Runs first even when stop() is the rollback from a failed start, before any runtime
    // configuration was registered, so a failure here is only logged.
    try {
      // unregister the runtime configuration if not done yet
      serviceContext.getServiceState().unregisterRuntimeConfiguration();
    } catch (Exception e) {
      TRACE.errorT(SIGNATURE, "Unregistering Runtime Configuration failed. Reason: " + e.getMessage(), e);
    }
    
    // stop last started service first
    synchronized (startedServices_) {
      // removeLast pairs with add in start(), giving reverse start order; a failing stopService is
      // logged and the loop goes on with the rest.
      while (startedServices_.size() > 0) {
        AdapterFrameworkService service = startedServices_
            .removeLast();

        // stop service instance
        TRACE.infoT(
          SIGNATURE,
          "Stopping the Adapter Framework {0} service",
          new Object[] { service.getServiceName() });

        try {
          service.stopService();

          TRACE.infoT(SIGNATURE, "The Adapter Framework {0} service was"
              + " successfully stopped", new Object[] { service.getServiceName() });

        } catch (Exception e) {
          // log and continue with the remaining services
          TRACE.errorT(SIGNATURE,
            "Stopping the Adapter Framework " + service.getServiceName() +
            " service failed. Reason: " + e.getMessage(), e);
        }
      }
    }
    
    //log signature and exit
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Will write a fatal entry to the trace and throw a service exception with
   * the formatted message
   * 
   * @param signature
   *          The signature of the calling method.
   * @param errorText
   *          The error text to fill in the parameters set.
   * @param params
   *          The parameters to be filled in the <code>errorText</code>
   * @param e
   *          The exception thrown.
   * @throws ServiceException
   *          always, carrying the formatted error text.
   */
  private void handleStartupFailure(String signature, String errorText,
      Object[] params, Throwable e) throws ServiceException {

    // log the error as fatal error and the described error text
    // including parameters and causing exception
    TRACE.catchingFatal(signature, e);
    // The trace gets the raw params array and exception, while the thrown exception carries the
    // text with params filled in by MessageFormat.
    TRACE.fatalT(signature, errorText + " Aborting AF Core service startup",
      new Object[] { params, e });

    // create and throw a new service exception
    ServiceException se = new ServiceException(MessageFormat.format(errorText,
        params), e);

    TRACE.throwing(signature, se);
    // Never returns normally; callers in start() rely on this to leave the service loop and
    // trigger the rollback.
    throw se;
  }
}
