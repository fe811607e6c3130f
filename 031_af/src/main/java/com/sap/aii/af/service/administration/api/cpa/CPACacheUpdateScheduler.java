/*
 * Reads a job interval in minutes and an enable flag from properties and, when enabled, submits a
 * recurring job to the scheduler's job pool that asks the cluster controller to refresh the CPA
 * cache. The first getInstance(Properties) call creates the single static instance, and the
 * no-argument getInstance returns null until then. updateProperties re-reads either setting when
 * its key is present and replaces the job by stopping the current one and starting a new one. It
 * then pushes changed alerting housekeeping values to the JMS alert connection. The nested
 * schedule wraps a SimpleSchedule built from the interval in milliseconds.
 */
package com.sap.aii.af.service.administration.api.cpa;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.MonitorSchedule;
import com.sap.aii.af.lib.scheduler.Schedule;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.alerting.AbstractAlertConnection;
import com.sap.aii.af.service.alerting.AlertingException;
import com.sap.aii.af.service.alerting.HousekeepingParameterAccessor;
import com.sap.aii.af.service.alerting.JMSAlertConnection;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.tc.logging.Location;

import java.util.Properties;

/**
 * This class schedules the periodic job that updates the CPA Caches.
 *
 *
 */
public class CPACacheUpdateScheduler extends RuntimeConfiguration
{
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/cpa/CPACacheUpdateScheduler.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final Location LOCATION = Location.getLocation(CPACacheUpdateScheduler.class);
  /**
   * Replaced by a new object on every scheduleCacheUpdateJob call.
   */
  private CacheUpdateSchedule cacheUpdateSchedule_ = null;
  /**
   * Most recently submitted job; null until a job is first scheduled.
   */
  private Job job = null;
  /**
   * Property key for the interval in minutes; the constructor falls back to 1440 minutes when the
   * key is absent.
   */
  private final static String _cpaCacheUpdateProperty = "updateCPACacheJobInterval[min]";
  private final static String _enableCpaCacheJob = "enableCPACacheJob";
  private Long interval = null;
  private boolean enableCpaCacheJob = false;
  private static CPACacheUpdateScheduler instance = null;

  /**
   * Forwards every Schedule call to the SimpleSchedule built in setInterval, so setInterval must
   * run before activate, next or timelimit, or schedule_ is still null.
   */
  protected class CacheUpdateSchedule implements Schedule, MonitorSchedule
  {
    protected Schedule schedule_;
    protected long interval_;

    public void setInterval(long interval)
    {
      interval_ = interval;
      // A new delegate is built on each call, so a changed interval takes effect only through this
      // new schedule object.
      schedule_ = new SimpleSchedule(-1,interval_,-1,-1,1);
    }



    //--------------------------------------------------------------------------
    // implementation of Schedule interface
    //--------------------------------------------------------------------------

       public void activate()
       {
         schedule_.activate();
       }

       public void deactivate()
       {
         schedule_.deactivate();
       }

       public long next()
       {
         return schedule_.next();
       }

       public long timelimit()
       {
         return schedule_.timelimit();
       }


       //--------------------------------------------------------------------------
       // implementation of MonitorSchedule interface
       //--------------------------------------------------------------------------

             public String getReadableSchedule()
             {
               // Only interval_ varies in this text; the default 1440 minutes shows as 86400000
               // milliseconds.
               return "Job is scheduled for [" +
                        "Unlimited recurrences" +
                        ", interval in milliseconds:" + interval_ +
                        ", interruption time in milliseconds: Uninterrupted" +
                      "]";
             }


       //--------------------------------------------------------------------------
       // utilities
       //--------------------------------------------------------------------------

             public String toString()
             {
               return "CacheUpdateSchedule@" + this.hashCode() + "[" + schedule_.toString() + "]";
             }
  }

 /**
  * Each run asks the cluster controller for a cache update; a CPAException is traced and not
  * rethrown, so it does not leave invoke.
  */
 protected class CPACacheUpdateTask implements Task
  {
    private static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/cpa/CPACacheUpdateScheduler.java#1 $";
    private final Trace TRACE = new Trace(VERSION_ID);
    public void invoke() throws InterruptedException, TaskException
    {
      final String SIGNATURE = "invoke()";

      TRACE.entering(SIGNATURE);
      try {
        // Checking the level first skips the debug call when debug tracing is off.
        if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
          TRACE.debugT(SIGNATURE, "Starting CPA Cache Update.");
        StartupManager.getClusterController().updateCache(13);
      }
      catch(CPAException e){
        TRACE.traceThrowable(500,"Failed to update CPA Cache.",e);
      }
      TRACE.exiting(SIGNATURE);
    }


    public void onInterrupt()
    {

    }


    public void onTerminate()
    {

    }

    public String toString()
    {
      return "CPACacheUpdateTask";
    }
  }

   //------------------------------------------------------------------------------

   public static CPACacheUpdateScheduler getInstance(Properties properties)
   {
     final String SIG = "getInstance(properties)";

     TRACE.entering(SIG, new Object[]{properties});
     // Only the first call creates the instance; later calls ignore their properties argument.
     if(instance == null)
       instance =  new CPACacheUpdateScheduler(properties);
     TRACE.exiting(SIG, instance);

     return instance;
   }

   /**
    * Returns null if getInstance(Properties) has not yet run.
    */
   public static CPACacheUpdateScheduler getInstance()
   {
     final String SIG = "getInstance()";

     TRACE.entering(SIG, new Object[0]);

     TRACE.exiting(SIG, instance);

     return instance;
   }


   private CPACacheUpdateScheduler(Properties properties ){

     final String SIGNATURE = "CPACacheUpdateScheduler(Properties)";

     TRACE.entering(SIGNATURE);

     // Long.parseLong throws NumberFormatException for a non-numeric value, which escapes the
     // constructor.
     interval = Long.parseLong(properties.getProperty(_cpaCacheUpdateProperty,"1440"));

     // Boolean.valueOf yields true only for "true" in any letter case; any other value disables
     // the job.
     enableCpaCacheJob  = Boolean.valueOf(properties.getProperty(_enableCpaCacheJob,"false")).booleanValue();

     TRACE.exiting(SIGNATURE);

  }


  public void stopCacheUpdateJob(){
    final String SIG = "stopCacheUpdateJob()";
    TRACE.entering(SIG, new Object[0]);

    // Does nothing before the first job has been scheduled.
    if(job != null)
      job.setTerminated(true,true);

    TRACE.exiting(SIG);
  }


  public void startCacheUpdateJob(){
    final String SIG = "startCacheUpdateJob()";
    TRACE.entering(SIG, new Object[0]);

    // Both conditions must hold; minutes become milliseconds, e.g. 1440 * 60 * 1000 = 86400000.
    if(enableCpaCacheJob){
      if(interval != null){
        scheduleCacheUpdateJob(interval.longValue()*60*1000);
      }
    }
    TRACE.exiting(SIG);
  }


    public void updateProperties(Properties properties) throws ServiceException{
     final String SIGNATURE = "updateProperties(Properties)";

     TRACE.entering(SIGNATURE);



    // Each present key triggers its own restart; with both keys present the first restart runs
    // with the new interval but the old enable flag, and the second uses both new values.
    if(properties.containsKey(_cpaCacheUpdateProperty)){
      interval = Long.parseLong(properties.getProperty(_cpaCacheUpdateProperty,"1440"));
      updateCacheSchedule();
    }

     // When the flag is now false, the restart only stops the current job.
     if(properties.containsKey(_enableCpaCacheJob)){
       enableCpaCacheJob  = Boolean.valueOf(properties.getProperty(_enableCpaCacheJob,"false")).booleanValue();
       updateCacheSchedule();
     }

    // Runs whether or not either CPA key was present.
    updateAlertingConnection(properties);

    TRACE.exiting(SIGNATURE);

  }

   //------------------------------------------------------------------------------
   // internal methods
   //------------------------------------------------------------------------------

         private void scheduleCacheUpdateJob(long interval)
         {
           final String SIGNATURE = "scheduleCacheUpdateJob(long)";

           TRACE.entering(SIGNATURE);


           // Each call submits a new Job; calling startCacheUpdateJob twice without stopping in
           // between leaves the field job tracking only the newer one.
           JobPool jobPool_ =  Scheduler.getInstance().getPool();

           cacheUpdateSchedule_ = new CacheUpdateSchedule();
           cacheUpdateSchedule_.setInterval(interval);
           job = new Job(new CPACacheUpdateTask(), cacheUpdateSchedule_);
           jobPool_.submit(job);

           TRACE.exiting(SIGNATURE);
         }

         private void updateCacheSchedule(){
           final String SIGNATURE = "updateCacheSchedule()";

           TRACE.entering(SIGNATURE);

           // Stopping first terminates the old job before its replacement is submitted.
           stopCacheUpdateJob();
           startCacheUpdateJob();

           TRACE.exiting(SIGNATURE);

         }

 /**
  * Reads the current threshold interval and chunk length from the JMS alert connection, checks
  * each supplied property as a positive number, and calls the housekeeping update only when at
  * least one value differs from its current value.
  */
 private void updateAlertingConnection(Properties properties) throws ServiceException {
    String SIGNATURE = "updateAlertingConnection(Properties properties)";

    TRACE.entering(SIGNATURE);

    JMSAlertConnection alertConnection = null;

    long highVolumeThresholdInterval = 0;
    long chunkLength = 0;

    try {
      // An AlertingException from here or later is only traced at the end, so updateProperties
      // still completes; invalid values raise ServiceException, which does propagate.
      alertConnection = (JMSAlertConnection) AbstractAlertConnection.getJMSConnection();

      highVolumeThresholdInterval = alertConnection.getHighVolumeThresholdInterval();
      chunkLength = alertConnection.getChunkLength();

      boolean performUpdate = false;

      if (properties.containsKey("alerting.events.highVolumeThresholdInterval"))
      {
      long oldValue = highVolumeThresholdInterval;

      try
      {
        highVolumeThresholdInterval =
          Long.parseLong(properties.getProperty("alerting.events.highVolumeThresholdInterval",""+chunkLength));

        // Zero and negative values are rejected here, and non-numeric text is rejected by the
        // catch below with the same message.
        if (highVolumeThresholdInterval <= 0)
          throw new ServiceException(LOCATION,
            new Exception("Property \"alerting.events.highVolumeThresholdInterval\" must be a positive number."));
      }
      catch (NumberFormatException e)
      {
        throw new ServiceException(LOCATION,
          new Exception("Property \"alerting.events.highVolumeThresholdInterval\" must be a positive number."));
      }
      // An unchanged value, e.g. 60 when 60 is already set, leaves performUpdate false.
      if (highVolumeThresholdInterval != oldValue)
        {
          // schedule for update
          performUpdate = true;
        }
      }

      if (properties.containsKey("alerting.events.chunkLength"))
      {
        long oldValue = chunkLength;

        try
        {
          chunkLength = Long.parseLong(properties.getProperty("alerting.events.chunkLength",""+chunkLength));
          // Same rule as the threshold interval: the value must parse and be greater than zero.
          if (chunkLength <= 0)
            throw new ServiceException(LOCATION,
              new Exception("Property \"alerting.events.chunkLength\" must be a positive number."));
        }
        catch (NumberFormatException e)
        {
          throw new ServiceException(LOCATION,
            new Exception("Property \"alerting.events.chunkLength\" must be a positive number."));
        }

        if (chunkLength != oldValue)
        {
          // schedule for update
          performUpdate = true;
        }
     }

     // Both values are passed even if only one changed, the other keeping its value read from the
     // connection.
     if (performUpdate)
      {
        new HousekeepingParameterAccessor(alertConnection)
          .updateHousekeepingParameters(highVolumeThresholdInterval, chunkLength);
      }
    }
    catch (AlertingException e)
    {
      TRACE.errorT(SIGNATURE, "An Alerting Exception occurred while attempting to establish a " +
                              "JMS alert connection" + e.getMessage(), e);
    }
 }
}
