/*
 * Scheduled task that deletes performance collector data older than ProfileScheduler's cleanup
 * period from the database, in chunks of configurable size. Failures are traced and not rethrown,
 * so each run ends normally. Each run then logs how long it took and how many rows were removed.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.statistic.Constants;
import com.sap.aii.af.service.statistic.ProfileScheduler;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

public class DBPerfCacheCleanupJob implements Task {
   static final       String VERSION_ID      = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DBPerfCacheCleanupJob.java#1 $";
   public static final Trace  TRACE           = new Trace( VERSION_ID );

   /**the interval between two job executions (6 hours)*/
   public static final long INTERVAL = 6 * 60 * 60 * 1000;

   /**the delay before a job can execute (15 minutes)*/
   public static final long DELAY = 15 * 60 * 1000;

   private int chunkSize;

   public DBPerfCacheCleanupJob() {
      final String SIGNATURE = "DBPerfCacheCleanupJob()";

      ConfigurationManager mgr = ConfigurationManager.getInstance();

      // The chunk size comes from the service configuration and defaults to 500; a configured 0 is
      // also replaced by 500.
      chunkSize = mgr.getPropertyAsInt( Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_DBCACHE_CLEANUP_CHUNK, 500 );

      if ( chunkSize == 0 ) {
         chunkSize = 500;
      }
      TRACE.debugT( SIGNATURE, "Job initialized with chunk size = {0}", new Object[] { new Integer( chunkSize ) } );
   }

   public void invoke() throws InterruptedException, TaskException {
      final String SIGNATURE = "DBPerfCacheCleanupJob.invoke()";

      TRACE.entering( SIGNATURE );
      long starttime = System.currentTimeMillis();
      DataAccess dataAccess = null;
      long deleteCount = 0;
      try {
         dataAccess = DataAccess.getDataAccess();

         if ( dataAccess != null ) {
            // The cutoff is the current time minus the cleanup period; only rows written before it
            // are deleted.
            Timestamp timestamp = new Timestamp( System.currentTimeMillis() - ProfileScheduler.PROFILE_PERFORMANCE_CACHE_CLEANUP_PERIOD );
            TRACE.debugT( SIGNATURE, "Looking for data written before {0}", new Object[] { DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH ).format( timestamp ) } );
            // The chunk size is passed through to DataAccess, and the returned count is what gets
            // logged below.
            deleteCount = dataAccess.deleteIPerformanceCollectorData( timestamp, chunkSize );
         } else {
            TRACE.errorT( SIGNATURE, "No connection to the database." );
         }

      } catch ( Exception e ) {
         // The exception ends here, so the scheduler sees no failure, and deleteCount stays 0 in
         // that case.
         TRACE.catching( SIGNATURE, e );
         TRACE.errorT( SIGNATURE, "Failed to delete data.", e );
      } finally {
         // 300 is the info severity
         if ( TRACE.beLogged( Trace.SEVERITY_INFO ) ) {
            // This also runs when no database was reachable or deletion failed, and then reports 0
            // entries.
            TRACE.infoT( SIGNATURE, "DBPerfCacheCleanupJob finished deleting in {0}ms. Number of deleted entries: {1}", new Object[] { new Long( System.currentTimeMillis() - starttime ), new Long( deleteCount ) } );
         }
         TRACE.exiting( SIGNATURE );
      }
   }

   public void onInterrupt() {
      //nothing to do
   }

   public void onTerminate() {
      //nothing to do
   }
   /**
    * Sets the chunk size as given, without the constructor's replacement of 0.
    */
   public void setChunkSize( int chunkSize ) {
      this.chunkSize = chunkSize;
   }
   public String toString() {
      return "DBPerfCacheCleanupJob";
   }
}
