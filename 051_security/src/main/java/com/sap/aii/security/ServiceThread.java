/*
 * Runs the security service's background loop on a container thread. Each pass may clean the
 * logging database and may send a message to the RWB queue. It then reads the archive session
 * record to seed it, migrate logged messages or send archiving session requests, and sleeps thirty
 * minutes. Timing settings are static fields of SecurityServiceFrame, read again on every pass.
 * release(), called from another thread, sets the destroy flag and interrupts the sleep so that
 * run() leaves its loop.
 */
package com.sap.aii.security;

import com.sap.aii.security.impl.archiving.ArchiveDataBaseManager;
import com.sap.aii.security.impl.archiving.ArchiveSessionObject;
import com.sap.aii.security.impl.archiving.JMSArchiveMessage;
import com.sap.aii.security.impl.logging.DataBaseManager;
import com.sap.aii.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Provides the service thread.
 * The run() method provides an event mechanism to clean up the database.
 * In addition, the ServiceThread handles the archiving sessions and sends messages to the RWB queue.
 */
public class ServiceThread implements Runnable {

  private static final Location LOCATION = Location.getLocation(ServiceThread.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  /**
   * Default interval in minutes to read archiv tabelle.
   */
  private static final long DEFAULT_INTERVAL = 30L;

  /** 
   * Interval in milliseconds to read archiv table. Equates 30 minutes.
   */
  private static final long INTERVAL = (DEFAULT_INTERVAL * 60 * 1000);

  /**
   * Release Service Thread.
   */
  private boolean destroy = false;
  /**
   * Current Timestamp for Clean-Database.
   */
  private Timestamp cCleanTimestamp = null;
  /**
   * Set by run() and read by release() on another thread; it stays null until run() has started,
   * and while it is null release() neither sets destroy nor interrupts anything.
   */
  private Thread currentThread = null;

  /**
   * Starts the thread for cleaning the database.
   * First the method gets the current thread object for further work
   * with this thread. Otherwise the thread can only be destroyed by the container.
   * The cleaning is started, when the current timestamp is greater than the next
   * timestamp that is calculated at the last cleaning. Between the runs the thread
   * sleeps for thirty minutes.
   */
  public void run() {
    final String METHOD = "run()";  
	LOCATION.entering(CATEGORY, METHOD);

	// Recorded before the loop so that release() can interrupt this exact thread and wake it from
	// Thread.sleep.
	this.currentThread = Thread.currentThread();
    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "ServiceThread.run()", "ServiceScheduler thread started: {0}.", new Object[]{ this.currentThread.getName() });
    }  

    DataBaseManager dataBaseManager = new DataBaseManager();
    // Kept as a local, so the cleaning schedule starts over each time run() is entered; it is only
    // read after the first pass has set it.
    Timestamp nextCleanTimestamp = null;

    while (!this.destroy) {  
      try {
		 // The first pass only schedules cleaning one hour ahead and does not clean. Later passes
		 // clean once that time is past, then move it forward by CLEAN_INTERVAL hours from the
		 // scheduled time rather than from now. With the default of 12 and a start at 10:00, the
		 // first pass after 11:00 cleans and the next cleaning is due after 23:00.
		 if (this.cCleanTimestamp == null) {
		   // first call
		   this.cCleanTimestamp = new Timestamp(System.currentTimeMillis());
		   nextCleanTimestamp = new Timestamp(this.cCleanTimestamp.getTime() + (1000 * 60 * 60 * 1));  // one hours
		 } else if (nextCleanTimestamp.before(new Timestamp(System.currentTimeMillis()))) {
		   dataBaseManager.cleanDatabase();
           // The 1000L literal makes the whole product long, so a large CLEAN_INTERVAL does not
           // overflow int milliseconds.
           nextCleanTimestamp = new Timestamp(nextCleanTimestamp.getTime() + (1000L * 60 * 60 * SecurityServiceFrame.CLEAN_INTERVAL));
		 }

         //--- RWB ---//

         long interval_RWB = (new Long(SecurityServiceFrame.RWB)).longValue();
		 // interval_RWB is parsed from the RWB string on every pass, and a non-numeric value
		 // throws into the generic catch below, skipping the rest of the pass. A send needs RWB_GO
		 // to be exactly "Y" and more than interval_RWB milliseconds since RWB_TimeMillis; the
		 // default 1800000 is thirty minutes.
		 if ((new Timestamp(System.currentTimeMillis())).after(new Timestamp(SecurityServiceFrame.RWB_TimeMillis + interval_RWB)) 
           && "Y".equals(SecurityServiceFrame.RWB_GO)) {
         // The time is reset before sending, so a send that throws still waits a full interval
         // before the next attempt.
         SecurityServiceFrame.RWB_TimeMillis = System.currentTimeMillis();
         JMSArchiveMessage.sendJMSTextMessageToRWBQueue();
         
         if (CATEGORY.beInfo()) {
           CATEGORY.infoT(LOCATION, "ServiceThread.run()", "{0}. Send JMSTextMessageToRWBQueue. Time: {1}", 
             new Object[] { "---------------------------------------", new Timestamp(System.currentTimeMillis()) });
         }
		 } 
          
		 //--- Read ArchiveSessionObject from Database XI_SEC_ARCH ---//
         
         ArchiveDataBaseManager archiveDataBaseManager = new ArchiveDataBaseManager();
         ArchiveSessionObject[] aArchiveSessionObject = null;

         // Only element 0 of the result is used below; a null or empty result means the table
         // holds no session record yet.
         aArchiveSessionObject = archiveDataBaseManager.readArchiveSessionObject();
        
		 if (aArchiveSessionObject == null || aArchiveSessionObject.length == 0) {
		   if (CATEGORY.beInfo()) {
		     CATEGORY.infoT(LOCATION, "ServiceThread.run()", "{0}. Initializes the ArchiveSessionObject.", 
		       new Object[] { "---------------------------------------" });
		   }
		   // Seeds the table with the default record and ends this pass's archive work; migration
		   // and session requests can first happen on the next pass.
		   archiveDataBaseManager.storeArchiveSessionObject(ArchiveSessionObject.getDefaultArchiveSessionObject());
           if (CATEGORY.beInfo()) {
		     CATEGORY.infoT(LOCATION, 
		       "ServiceThread.run()", "{0}. Initializes table XI_SEC_ARCH with ArchiveSessionObject.", 
		       new Object[] { "---------------------------------------" });
		   }
		 } else {
		   // check migrate database
		   if ("N".equals(aArchiveSessionObject[0].getMigrateDB())) {
			 // migrate the logged messages
			 MessageLoggerImpl mLoggerImpl = new MessageLoggerImpl();
			 // Runs on every pass whose record still has the migrate flag "N".
			 mLoggerImpl.migrateData();    
		   }
		   // check archiving session object
		   Timestamp cTimestamp = new Timestamp(System.currentTimeMillis());
		   Timestamp nextSessionTimestamp  = aArchiveSessionObject[0].getNextSessionTimestamp();
		   String update = aArchiveSessionObject[0].getUpdate();
		   // The record with its next session time advanced is built before the time check. It is
		   // stored only when the old time has passed, or earlier when the update flag is "Y".
		   ArchiveSessionObject archiveSessionObject = ArchiveSessionObject.setNextSessionTimestamp(aArchiveSessionObject[0]);
		   if (cTimestamp.before(nextSessionTimestamp)) {
			 if ("Y".equals(update)) {
			   // store the changed session object
		       archiveDataBaseManager.updateArchiveSessionObject(archiveSessionObject);
		     }
		   } else {
		     // update ArchiveSessionObject				 	   
			 archiveDataBaseManager.updateArchiveSessionObject(archiveSessionObject);
			 // send parallel archiving-session-request to the queue
			 if (archiveSessionObject.getArchivingParallelSession() < 0) {
			   // A negative parallel-session count still sends one request, zero sends none, and a
			   // count of n sends n requests, each with a null argument.
			   JMSArchiveMessage.sendJMSTextMessageToQueue(null);	 
			 } else {
               for(int i = 0; i < archiveSessionObject.getArchivingParallelSession(); i++) {
			     JMSArchiveMessage.sendJMSTextMessageToQueue(null);	 
			   }
			 }
		   }
		 }  // else check ArchiveSessionObject

		// Ends every successful pass. When release() interrupts it, the catch below logs a warning
		// and the loop exits because destroy is already true.
		Thread.sleep(INTERVAL);      
      
      } catch (InterruptedException e) {
        CATEGORY.logThrowableT(Severity.WARNING, LOCATION, "ServiceThread.run()", 
          "InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", 
          new Object[]{ }, e);
      } catch (SQLException e) {
        // Each failure branch sleeps a full interval before logging, so a lasting error is retried
        // and logged every thirty minutes instead of in a tight loop. An interrupt during this
        // sleep is logged as a warning, and the loop then checks destroy.
        try {
          Thread.sleep(INTERVAL);
        } catch (InterruptedException ex) {
          CATEGORY.logThrowableT(Severity.WARNING, LOCATION, "ServiceThread.run()", 
            "SQLException. InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", 
            new Object[]{ }, ex);
        }
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ServiceThread.run()", 
          "A database access error occurs. SQL-State: {0}, Error-Code: {1}. Please have a deeper look in the SQL-Log and SQL-Trace.", 
            new Object[]{ e.getSQLState(), new Integer(e.getErrorCode())  }, e);
      } catch (ArchivingException e) {
        try {
          Thread.sleep(INTERVAL);
        } catch (InterruptedException ex) {
          CATEGORY.logThrowableT(Severity.WARNING, LOCATION, "ServiceThread.run()", 
            "ArchivingException. InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", 
            new Object[]{ }, ex);
        }
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ServiceThread.run()", 
            "Archiving-Exception by log processing. Please have a look at relatet exception.", 
            new Object[]{  }, e);
      } catch (LoggingException e) {
        try {
          Thread.sleep(INTERVAL);
        } catch (InterruptedException ex) {
          CATEGORY.logThrowableT(Severity.WARNING, LOCATION, "ServiceThread.run()", 
            "LoggingException. InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", 
            new Object[]{ }, ex);
        }
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ServiceThread.run()", 
            "Logging-Exception by log processing. Please have a look at relatet exception.", 
            new Object[]{  }, e);
      } catch (Exception e) {
        try {
          Thread.sleep(INTERVAL);
        } catch (InterruptedException ex) {
          CATEGORY.logThrowableT(Severity.WARNING, LOCATION, "ServiceThread.run()", 
            "Exception. InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", 
            new Object[]{ }, ex);
        }
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ServiceThread.run()", 
            "Unexpected Exception occured.", 
            new Object[]{  }, e);
      } 		
		
      // Only logs the shutdown; the while condition is what ends the loop.
      if (this.destroy) {
        if ((this.currentThread != null)){
          if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "ServiceThread.run()", "Release ServiceScheduler thread: {0}.", new Object[]{ this.currentThread.getName() });
          }  
        } else {
          if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "ServiceThread.run()", "Release ServiceScheduler -> the thread is NULL.", new Object[]{ });
          }  
        }
      } // if (this.destroy)
    } // while (!this.destroy)
    LOCATION.exiting("Exit ServiceThread.run()");
  } 

  /**
   * Releases the thread instance and interrupts it.
   */
  public synchronized void release() {
    final String METHOD = "ServiceThread: release()";  
	if ((this.currentThread != null)){
      if (LOCATION.beDebug()) {
        LOCATION.debugT(CATEGORY, "ServiceThread.ServiceThread: release()", "Interrupt ServiceScheduler thread: {0}.", new Object[]{ this.currentThread.getName() });
      }  
      // destroy is set before the interrupt, so when the interrupted sleep returns, the loop
      // condition finds it set.
      this.destroy = true;
      this.currentThread.interrupt();
	} else {
      if (LOCATION.beDebug()) {
        LOCATION.debugT(CATEGORY, "ServiceThread.ServiceThread: release()", "Release ServiceScheduler -> the thread is NULL.", new Object[]{ });
      }  
	}
  }
}
