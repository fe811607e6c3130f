package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;

import java.sql.SQLException;
import java.sql.Timestamp;

 /**
 * This class implements the Thread object which is used to delete the
 * messages on the table XI_SEC_MSG with a Timestamp before the
 * current time at which run is called.
 */ 

public class LoggingThread implements Runnable{

    /**
     * Holds the wrapped failure of the last run(). It stays null if run() never failed. It is not
     * cleared when a later run succeeds.
     */
    private Throwable  e = null ;

    /**
     * The Class object is cached in loggingThreadClass after the first lookup.
     */
    static final Location        LOCATION =
        Location.getLocation( (LoggingThread.loggingThreadClass == null) ?
                              (LoggingThread.loggingThreadClass = classForName("com.sap.aii.af.security.impl.logging.LoggingThread")) :
                              LoggingThread.loggingThreadClass);

    static final Category        CATEGORY = Categories.SECURITY_ROOT; 


    /**
     * Gets the Throwable which is set for the LoggingThread instance
     * and can be used by the caller to check if an internal error
     * has occured or not.
     * @return Throwable e
     */ 
    public    Throwable getThrowable()
    {
            return e;
    } // end getThrowable

    /**
     * Runs the LoggingThread instance and deletes the records on the
     * table XI_SEC_MSG with a Timestamp before the current time.
     * @return void
     */ 
    public void run( )
    {
        final String METHOD = "run()";
        // Overwritten with the delete result. It is not read after that.
        ReturnCode  lR_retcode    = new ReturnCode("LOGGING_ERROR");

        try
        { 
                // The cutoff is taken once at start, so rows with PERSIST_UNTIL at or after this
                // instant are kept even if the delete runs long.
                Timestamp       timestamp = new Timestamp(System.currentTimeMillis());
                MessageLogger    mLoggerImpl =            new MessageLoggerImpl( );
                                                                                                                          
                 // Delete the Message in XI_SEC_MSG
                 if ( ((LogController) CATEGORY).beInfo() )
                 {
                   CATEGORY.infoT( LOCATION, "LoggingThread.run()",
                               "{0}. Start LoggingThread to clean the database table XI_SEC_MSG for " +
                               "ACHIVE column = D and PERSIST_UNTIL column < {1}.",
                               new Object[]{"---------------------------------------", timestamp});
                 } // end if
                 
                  // Deletes rows with PERSIST_UNTIL before the cutoff, as the log text states.
                  lR_retcode = mLoggerImpl.deleteMessagesBeforeTimestamp( timestamp );
                  
                  if ( ((LogController) CATEGORY).beInfo() )
                  {  
                    CATEGORY.infoT( LOCATION, "LoggingThread.run()",
                               "{0}. Finished cleaning the database table XI_SEC_MSG for " +
                               "ACHIVE column = D and PERSIST_UNTIL column < {1} at {2}.",
                               new Object[]{"---------------------------------------", timestamp, new Timestamp(System.currentTimeMillis())});
                  } // end if
        } // end try
        catch( SQLException se) { 
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                      "LoggingThread.run()",
                      "SQLException. SQL-State: {0}",
                      new Object[]{se.getSQLState()}, se);
            // run() cannot throw checked exceptions, so a failure is stored for the caller to
            // fetch through getThrowable(). The SQL state and error code are copied into the
            // message text.
            e = new LoggingException ( "SQLException in Method: " + METHOD +
                          ". SQL-State: " + se.getSQLState() + ", Error-Code: " + se.getErrorCode() + "." );
        } 
        catch( Exception ex) { 
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "LoggingThread.run()",
                      "Exception." , new Object[0], ex);
            // Any other exception is logged and wrapped. Only its type is recorded in the message,
            // so the log holds the detail.
            e = new LoggingException ( "Exception in Method: " + METHOD + "." );
        } // end exception-handling
    } // end run
	  static Class loggingThreadClass;
  
	static Class classForName(String className)
	  {
		try
		  {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    } 
  } }
