/*
 * Starts the adapter framework's core services in a fixed order and stops them in reverse. start
 * instantiates each class in AF_SERVICES reflectively, calls startService on it and appends it to
 * startedServices_. stop takes entries from the end of that list and calls stopService on each.
 * Any failure during start becomes a ServiceException, after which start calls stop to roll back
 * whatever was recorded and rethrows. Service classes are resolved once, during class
 * initialization, through classForName.
 */
package com.sap.aii.af.service.impl;

import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;

import java.text.MessageFormat;
import java.util.LinkedList;

public class ServiceFrameImpl implements ApplicationServiceFrame
{
   private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/impl/ServiceFrameImpl.java#1 $";
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * Each field caches the Class that classForName resolves for one service, filled the first time
    * its conditional in AF_SERVICES or in start is evaluated; adapterFrameworkServiceClass is
    * resolved only when a service fails the interface check.
    */
   static Class connectionServiceClass, configurationManagerClass, runtimeManagerClass, sapResourcesClass,
                jtaTxManagerImplClass, clusterControllerClass, trexSchedulerClass, profileSchedulerClass,
                monitorManagementClass, eventManagerImplClass, schedulerManagerImplClass, schedulerImplClass,
                idMapRemoverClass, adminManagerImplClass, adapterRegistryImplClass,
                stoppedChannelMessageManagerImplClass, schedulingManagerImplClass, retryManagerImplClass,
                watchdogImplClass, msCallbackHandlerClass, synchronizerClass, alertingRuntimeManagerClass,
                cpaAdapterMetadataCallbackImplClass, adapterFrameworkServiceClass;

   /**
    * The array order is the start order and, reversed, the stop order; ConnectionService comes
    * first, so its datasource setup runs before every other listed service. Because the array is
    * built during class initialization, a class that cannot be found makes initialization of
    * ServiceFrameImpl fail with the NoClassDefFoundError from classForName.
    */
   private static final Class[] AF_SERVICES =  {
                                                 connectionServiceClass != null ? connectionServiceClass : (connectionServiceClass = classForName("com.sap.aii.af.service.impl.ConnectionService")),
                                                 configurationManagerClass != null ? configurationManagerClass : (configurationManagerClass = classForName("com.sap.aii.af.monitor.impl.ConfigurationManager")),
                                                 runtimeManagerClass != null ? runtimeManagerClass : (runtimeManagerClass = classForName("com.sap.aii.af.monitor.impl.RuntimeManager")),
                                                 sapResourcesClass != null ? sapResourcesClass : (sapResourcesClass = classForName("com.sap.aii.af.monitor.impl.SAPResources")),
                                                 jtaTxManagerImplClass != null ? jtaTxManagerImplClass : (jtaTxManagerImplClass = classForName("com.sap.aii.af.service.util.transaction.impl.JTATxManagerImpl")),
                                                 clusterControllerClass != null ? clusterControllerClass : (clusterControllerClass = classForName("com.sap.aii.af.monitor.impl.ClusterController")),
                                                 trexSchedulerClass != null ? trexSchedulerClass : (trexSchedulerClass = classForName("com.sap.aii.af.service.trex.TrexScheduler")),
                                                 profileSchedulerClass != null ? profileSchedulerClass : (profileSchedulerClass = classForName("com.sap.aii.af.service.statistic.ProfileScheduler")),
                                                 monitorManagementClass != null ? monitorManagementClass : (monitorManagementClass = classForName("com.sap.aii.af.service.monitor.MonitorManagement")),
                                                 eventManagerImplClass != null ? eventManagerImplClass : (eventManagerImplClass = classForName("com.sap.aii.af.service.event.impl.EventManagerImpl")),
                                                 schedulerManagerImplClass != null ? schedulerManagerImplClass : (schedulerManagerImplClass = classForName("com.sap.aii.af.service.scheduler.SchedulerManagerImpl")),
                                                 schedulerImplClass != null ? schedulerImplClass : (schedulerImplClass = classForName("com.sap.aii.af.service.scheduler.SchedulerImpl")),
                                                 idMapRemoverClass != null ? idMapRemoverClass : (idMapRemoverClass = classForName("com.sap.aii.af.service.idmap.IDMapRemover")),
                                                 adminManagerImplClass != null ? adminManagerImplClass : (adminManagerImplClass = classForName("com.sap.aii.af.service.administration.impl.AdminManagerImpl")),
                                                 adapterRegistryImplClass != null ? adapterRegistryImplClass : (adapterRegistryImplClass = classForName("com.sap.aii.af.service.administration.impl.AdapterRegistryImpl")),
                                                 stoppedChannelMessageManagerImplClass != null ? stoppedChannelMessageManagerImplClass : (stoppedChannelMessageManagerImplClass = classForName("com.sap.aii.af.service.administration.impl.message.StoppedChannelMessageManagerImpl")),
                                                 schedulingManagerImplClass != null ? schedulingManagerImplClass : (schedulingManagerImplClass = classForName("com.sap.aii.af.service.administration.impl.scheduling.SchedulingManagerImpl")),
                                                 retryManagerImplClass != null ? retryManagerImplClass : ( retryManagerImplClass = classForName("com.sap.aii.af.service.administration.impl.retry.RetryManagerImpl")),
                                                 watchdogImplClass != null ? watchdogImplClass : (watchdogImplClass = classForName("com.sap.aii.af.service.watchdog.WatchdogImpl")),
                                                 msCallbackHandlerClass != null ? msCallbackHandlerClass : ( msCallbackHandlerClass = classForName("com.sap.aii.af.service.ms.MSCallbackHandler")),
                                                 synchronizerClass != null ? synchronizerClass : (synchronizerClass = classForName("com.sap.aii.af.service.util.orch.Synchronizer")),
                                                 alertingRuntimeManagerClass != null ? alertingRuntimeManagerClass : (alertingRuntimeManagerClass = classForName("com.sap.aii.af.service.alerting.AlertingRuntimeManager")),
                                                 cpaAdapterMetadataCallbackImplClass != null ? cpaAdapterMetadataCallbackImplClass : (cpaAdapterMetadataCallbackImplClass = classForName("com.sap.aii.af.service.sld.CPAAdapterMetadataCallbackImpl"))
                                              };

   /**
    * Holds services in the order their startService was attempted; start and stop touch it only
    * while holding its monitor.
    */
   private LinkedList startedServices_ = new LinkedList();

   public ServiceFrameImpl()
   {
   }

   // LOOP - INSTANTIATE - START_SERVICE - ADD

   public void start(ApplicationServiceContext serviceContext)
      throws ServiceException
   {
      // A failed service is not skipped: any exception thrown inside the loop, including the
      // ServiceException from handleStartupFailure, leaves the loop and reaches the outer catch.
      String SIGNATURE = "start(ApplicationServiceContext)";
      TRACE.entering(SIGNATURE, new Object[] { serviceContext });

      try
      {
         for(int ii=0; ii < AF_SERVICES.length; ++ii)
         {
            Class serviceClazz = AF_SERVICES[ii];

            Object service = null;
            try
            {
               // Only InstantiationException and IllegalAccessException are handled here; anything
               // else the constructor throws goes straight to the outer catch and is wrapped
               // there.
               service = serviceClazz.newInstance();
            }
            catch(InstantiationException e)
            {
               handleStartupFailure(SIGNATURE,
                                    "Instantiating the Adapter Framework service \"{0}\" failed. Reason: {1}.",
                                    new Object[] { serviceClazz.getName(), e },
                                    e);
            }
            catch(IllegalAccessException e)
            {
               handleStartupFailure(SIGNATURE,
                                    "Instantiating the Adapter Framework service \"{0}\" failed. Reason: {1}.",
                                    new Object[] { serviceClazz.getName(), e },
                                    e);
            }

            // service cannot be null here, because both catch blocks above end in
            // handleStartupFailure, which always throws.
            if(service instanceof AdapterFrameworkService)
            {
               AdapterFrameworkService afService = (AdapterFrameworkService)service;
               TRACE.infoT(SIGNATURE, "Starting the Adapter Framework {0} service",
                           new Object[] { afService.getServiceName() });

               try
               {
                  afService.startService(serviceContext);
                  TRACE.infoT(SIGNATURE, "The Adapter Framework {0} service was successfully started",
                              new Object[] { afService.getServiceName() });
               }
               catch(Exception e)
               {
                  // The ServiceException thrown here passes through the finally block first, so
                  // this service is already in startedServices_ when the outer catch calls stop.
                  handleStartupFailure(SIGNATURE,
                                       "Instantiating the Adapter Framework {0} service ({1}) failed. Reason: {2}.",
                                       new Object[] { afService.getServiceName(), serviceClazz.getName(), e },
                                       e);
               }
               finally
               {
                  // The service is added even if starting it failed, since a partly started
                  // service cannot be told apart from one that was not started.
                  // So, in any case, stopService() is invoked during rollback.
                  synchronized(startedServices_)
                  {
                     startedServices_.add(afService);
                  }
               }
            }
            else
            {
               // A class that is not an AdapterFrameworkService is never added to
               // startedServices_, so rollback does not touch it; the new ClassCastException only
               // serves as the cause passed on.
               handleStartupFailure(SIGNATURE,
                                    "The Adapter Framework service \"{0}\" does not implement the {1} interface.",
                                    new Object[] { serviceClazz.getName(),
                                               (adapterFrameworkServiceClass != null ? adapterFrameworkServiceClass : (adapterFrameworkServiceClass = classForName("com.sap.aii.af.service.impl.AdapterFrameworkService"))).getName()
                                                 },
                                    new ClassCastException());
            }
         }
      }
      catch(Exception e)
      {
         TRACE.catching(SIGNATURE, e);
         TRACE.errorT(SIGNATURE,"AF Core service startup failed. Rolling back already started AF services");
         // Rolls back in reverse order: if the third service failed to start, stop runs
         // stopService on the third, then the second, then the first.
         stop();

         // ServiceExceptions, including those from handleStartupFailure, are rethrown unchanged so
         // their message survives; anything else is wrapped.
         if(e instanceof ServiceException)
         {
            throw (ServiceException)e;
         }
         else
         {
            ServiceException se = new ServiceException("Unexpected exception caught during AF Core service startup",
                                                        e);
            TRACE.throwing(SIGNATURE, se);
            throw se;
         }
      }

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Also called by start for rollback. Each loop pass removes one entry, so the list ends empty
    * and a second call stops nothing.
    */
   public void stop()
      throws ServiceRuntimeException
   {
      String SIGNATURE = "stop()";
      TRACE.entering(SIGNATURE);

      TRACE.infoT(SIGNATURE, "Shutting down the Adapter Framework Core service");

      synchronized(startedServices_)
      {
         while(startedServices_.size() > 0)
         {
            // removeLast stops services in the reverse of their start order, so each service stops
            // before the ones started ahead of it.
            AdapterFrameworkService service = (AdapterFrameworkService)startedServices_.removeLast();

            TRACE.infoT(SIGNATURE, "Stopping the Adapter Framework {0} service",
                        new Object[] { service.getServiceName() });
            try
            {
               service.stopService();
               TRACE.infoT(SIGNATURE, "The Adapter Framework {0} service was successfully stopped",
                           new Object[] { service.getServiceName() });
            }
            catch(Exception e)
            {
               // A failing stopService is only traced and the loop continues, so one failure does
               // not leave the remaining services running.
               TRACE.catching(SIGNATURE, e);
               TRACE.errorT(SIGNATURE, "Stopping the Adapter Framework {0} service failed. Reason: {1}",
                           new Object[] { service.getServiceName(), e });
            }
         }
      }

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Always ends by throwing, so callers never continue after it. The trace gets the raw pattern
    * with the abort suffix plus params, while the exception message is the pattern formatted by
    * MessageFormat; for example, params {"X", e} with the first pattern give "Instantiating the
    * Adapter Framework service "X" failed. Reason: " followed by e.
    */
   private void handleStartupFailure(String signature, String errorText, Object[] params, Exception e)
      throws ServiceException
   {
      TRACE.catchingFatal(signature, e);
      TRACE.fatalT(signature, new StringBuffer().append(errorText).append(" Aborting AF Core service startup").toString(), params);
      ServiceException se = new ServiceException(MessageFormat.format(errorText, params), e);
      TRACE.throwing(signature, se);
      throw se;
   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, an Error rather than an Exception, so
    * a missing class is not caught by the catch(Exception) blocks in start and does not trigger
    * the rollback.
    */
   static Class classForName(String s)
   {
      Class class_;

      try
      {
         class_ = Class.forName(s);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }

      return class_;
   }
}
