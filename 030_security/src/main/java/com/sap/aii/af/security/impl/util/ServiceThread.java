/*
 * Runs a background loop that, every 30 minutes until released, cleans logged data on a schedule
 * and drives archiving from the session record read through ArchiveDataBaseManager. Each pass may
 * call DataBaseManager.cleanDatabase and then reads the archive session objects. If none are
 * stored, it stores a default one. Otherwise it may migrate logged data, writes back the advanced
 * session timestamp and, when a session is due, sends JMS messages that start archiving. Failures
 * are logged after a further 30-minute wait and the loop continues. release, called from another
 * thread, sets destroy and interrupts the thread that run recorded, which ends the loop.
 */
package com.sap.aii.af.security.impl.util;

import com.sap.aii.af.security.MessageSecurityServiceFrame;
import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.archiving.ArchiveDataBaseManager;
import com.sap.aii.af.security.impl.archiving.ArchiveSessionObject;
import com.sap.aii.af.security.impl.archiving.JMSArchiveMessage;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.logging.DataBaseManager;
import com.sap.aii.af.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.sql.SQLException;
import java.sql.Timestamp;

public class ServiceThread
  implements Runnable
{
  static final Location LOCATION = Location.getLocation(ServiceThread.serviceThreadClass == null ? (ServiceThread.serviceThreadClass = loadClass("com.sap.aii.af.security.impl.util.ServiceThread")) : ServiceThread.serviceThreadClass);
  
  static final Category CATEGORY = Categories.SECURITY_ROOT;
  /**
   * Written by release and read at the loop head and after each pass. Once it is true, run ends
   * after the current pass.
   */
  private boolean destroy = false;
  /**
   * Null until the first pass. That first pass only sets up the first clean time and does not
   * clean.
   */
  private Timestamp cCleanTimestamp = null;
  /**
   * Recorded by run so that release knows which thread to interrupt. A release call before run has
   * started finds it null and only traces, leaving destroy false.
   */
  private Thread currentThread = null;
  static Class serviceThreadClass;
  private static final long DEFAULT_INTERVAL = 30L;
  private static final long INTERVAL = 1800000L;
  
  public void run() {
    String METHOD = "run()";
    LOCATION.entering(CATEGORY, METHOD);
    currentThread = Thread.currentThread();
    if (((LogController) LOCATION).beDebug()) {
      LOCATION.debugT(CATEGORY, "ServiceThread." + METHOD, "ServiceScheduler thread started: {0}.", new Object[] { currentThread.getName() });
    }
    
    ArchiveDataBaseManager archiveDataBaseManager = new ArchiveDataBaseManager();
    DataBaseManager dataBaseManager = new DataBaseManager();
    ArchiveSessionObject initArchiveSessionObject = null;
    ReturnCode returnCode = null;
    Timestamp nextCleanTimestamp = null;
    
    while (!destroy) {
      try {
        // The first clean is due one hour (3,600,000 ms) after the first pass. With 30-minute
        // sleeps it is usually reached on the third pass. Later cleans repeat every CLEAN_INTERVAL
        // hours, counted from the previous due time rather than from when the clean actually ran.
        if (cCleanTimestamp == null) {
          cCleanTimestamp = new Timestamp(System.currentTimeMillis());
          nextCleanTimestamp = new Timestamp(cCleanTimestamp.getTime() + 3600000L);
        }
        else if (nextCleanTimestamp.before(new Timestamp(System.currentTimeMillis()))) {
          dataBaseManager.cleanDatabase();
          nextCleanTimestamp = new Timestamp(nextCleanTimestamp.getTime() + 3600000 * MessageSecurityServiceFrame.CLEAN_INTERVAL);
        }

        // Only the first element is used. A null or empty result means no session record is stored
        // yet.
        ArchiveSessionObject[] aArchiveSessionObject = archiveDataBaseManager.readArchiveSessionObject();
        if ((aArchiveSessionObject == null) || (aArchiveSessionObject.length == 0)) {
          if (((LogController) CATEGORY).beInfo()) {
            CATEGORY.infoT(LOCATION, "ServiceThread." + METHOD, "{0}. Initializes the ArchiveSessionObject.", new Object[] { "---------------------------------------" });
          }
          // Seeds the table with the default record and does no archiving on this pass; the next
          // pass reads the record back.
          initArchiveSessionObject = ArchiveSessionObject.getDefaultArchiveSessionObject();
          returnCode = archiveDataBaseManager.storeArchiveSessionObject(initArchiveSessionObject);
          if (((LogController) CATEGORY).beInfo()) {
            CATEGORY.infoT(LOCATION, "ServiceThread." + METHOD, "{0}. Initializes table XI_SEC_ARCH with ArchiveSessionObject. Return-Code: {1}.", new Object[] { "---------------------------------------", returnCode });
          }
        }
        else
        {
          // Migration runs on every pass while the stored record's flag is "N"; this loop never
          // changes the flag itself.
          if ("N".equals(aArchiveSessionObject[0].getMigrateDB())) {
            MessageLoggerImpl mLoggerImpl = new MessageLoggerImpl();
            mLoggerImpl.migrateData();
          }

          Timestamp cTimestamp = new Timestamp(System.currentTimeMillis());
          Timestamp nextSessionTimestamp = aArchiveSessionObject[0].getNextSessionTimestamp();
          String update = aArchiveSessionObject[0].getUpdate();

          // The advanced record is built on every pass. The due check below uses the timestamp
          // read from the stored record before it was advanced.
          ArchiveSessionObject archiveSessionObject = ArchiveSessionObject.setNextSessionTimestamp(aArchiveSessionObject[0]);
          // If the session is not yet due, the record is written back only when its update flag is
          // "Y". If it is due or overdue, the advanced record is always written and archiving is
          // then triggered.
          if (cTimestamp.before(nextSessionTimestamp)) {
            if ("Y".equals(update)) {
              returnCode = archiveDataBaseManager.updateArchiveSessionObject(archiveSessionObject);
            }

          }
          else
          {
            returnCode = archiveDataBaseManager.updateArchiveSessionObject(archiveSessionObject);
            // A count of zero or more sends that many messages: 3 sends three and 0 sends none. A
            // negative count sends exactly one.
            if (archiveSessionObject.getArchivingParallelSession() >= 0) {
              for (int i = 0; i < archiveSessionObject.getArchivingParallelSession(); i++) {
                JMSArchiveMessage.sendJMSTextMessageToQueue(null);
              }
            } else {
              JMSArchiveMessage.sendJMSTextMessageToQueue(null);
            }
          }
        }

        // Sleeps 30 minutes (1,800,000 ms) between passes. release interrupts this sleep so the
        // loop can see destroy without waiting the full period.
        Thread.sleep(1800000L);
      } catch (InterruptedException e) {
        // An interrupt during the main sleep is logged, and the loop goes straight back to its
        // head without the extra wait used for other failures.
        CATEGORY.logThrowableT(500, LOCATION, "ServiceThread." + METHOD, "InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", new Object[0], e);
      }
      catch (SQLException e) {
        // Waiting before the next pass keeps a failing database from being polled in a tight loop.
        // The error is logged only after the wait.
        try {
          Thread.sleep(1800000L);
        } catch (InterruptedException ex) {
          CATEGORY.logThrowableT(500, LOCATION, "ServiceThread." + METHOD, "SQLException. InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", new Object[0], ex);
        }

        CATEGORY.logThrowableT(500, LOCATION, "ServiceThread." + METHOD, "A database access error occurs. SQL-State: {0}, Error-Code: {1}. Please have a deeper look in the SQL-Log and SQL-Trace.", new Object[] { e.getSQLState(), new Integer(e.getErrorCode()) }, e);
      }
      catch (LoggingException e)
      {
        try {
          Thread.sleep(1800000L);
        } catch (InterruptedException ex) {
          CATEGORY.logThrowableT(500, LOCATION, "ServiceThread." + METHOD, "LoggingException. InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", new Object[0], ex);
        }

        CATEGORY.logThrowableT(500, LOCATION, "ServiceThread." + METHOD, "Logging-Exception by log processing. Please have a look at relatet exception.", new Object[0], e);
      }
      catch (Exception e)
      {
        try {
          Thread.sleep(1800000L);
        } catch (InterruptedException ex) {
          CATEGORY.logThrowableT(500, LOCATION, "ServiceThread." + METHOD, "Exception. InterruptedException will be thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.", new Object[0], ex);
        }

        CATEGORY.logThrowableT(500, LOCATION, "ServiceThread." + METHOD, "Unexpected Exception occured.", new Object[0], e);
      }
      // This block only writes traces; the while condition is what ends the loop.
      if (destroy) {
        if (currentThread != null) {
          if (((LogController) LOCATION).beDebug()) {
            LOCATION.debugT(CATEGORY, "ServiceThread." + METHOD, "Release ServiceScheduler thread: {0}.", new Object[] { currentThread.getName() });
          }
        }
        else if (((LogController) LOCATION).beDebug()) {
          LOCATION.debugT(CATEGORY, "ServiceThread." + METHOD, "Release ServiceScheduler -> the thread is NULL.", new Object[0]);
        }
      }

    }

    LOCATION.exiting("Exit ServiceThread.run()");
  }
  
  /**
   * destroy is set before the interrupt, so the woken run loop finds it true at its next check and
   * stops.
   */
  public synchronized void release() {
    String METHOD = "ServiceThread: release()";
    if (currentThread != null) {
      if (((LogController) LOCATION).beDebug()) {
        LOCATION.debugT(CATEGORY, "ServiceThread." + METHOD, "Interrupt ServiceScheduler thread: {0}.", new Object[] { currentThread.getName() });
      }
      destroy = true;
      currentThread.interrupt();
    } else if (((LogController) LOCATION).beDebug()) {
      LOCATION.debugT(CATEGORY, "ServiceThread." + METHOD, "Release ServiceScheduler -> the thread is NULL.", new Object[0]);
    }
  }
  
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
