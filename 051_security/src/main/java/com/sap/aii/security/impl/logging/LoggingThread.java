package com.sap.aii.security.impl.logging;

import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The <code>LoggingThread</code> is used to clean up the Log-Framework database,
 * particullary to delete all archived messages with the latest point in time to be stored
 * attribute <code>PERSIST_UNTIL</code> before the current system date / time.
 * This class is started by <code>DataBaseManager.cleanDatabase()</code> and invokes the
 * <code>deleteMessagesBeforeTimestamp(Timestamp)</code> method from <code>MessageLogger</code>.
 * 
 * @see com.sap.aii.security.MessageLogger
 */
public class LoggingThread implements Runnable {

	// *************************************************************************
	// Members
	//
	
	private static final Location LOCATION = Location.getLocation(LoggingThread.class);
	
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	/**
	 * Records the failure of the last run; stays null after a successful run.
	 */
	private Throwable e = null;
		
	
	// *************************************************************************
	// Methods
	//

	/**
	 * Retrieves the <code>Throwable</code>, if one was thrown during running the
	 * <code>LoggingThread</code> to clear the Log-Framework database.
	 * 
	 * @return <code>Throwable</code> thrown.
	 */
	public Throwable getThrowable() {
	
			return this.e;
				
	} // End of getThrowable
	
	
	/**
	 * This method clears the Log-Framework database.
	 */	
	public void run() {
	
		final String METHOD = "run()";	
			
		try {
				
			// The cutoff is taken once at start, so rows whose time falls due during the deletion
			// are left for a later run.
			Timestamp timestamp = new Timestamp( System.currentTimeMillis() );
				
			// A new logger is created on each run; nothing is shared between runs.
			MessageLogger messageLogger = new MessageLoggerImpl();
				
			if (CATEGORY.beInfo()) {
				CATEGORY.infoT(
					LOCATION, 
					"LoggingThread.run()",
					"{0}. Start LoggingThread to clean the database table " +
					 "XI_SEC_MSG" + 
					 " for " + "ACHIVE" + " column = D and " + 
                     "PERSIST_UNTIL" + 
                     " column < {1}.",
					new Object[]{ "---------------------------------------", timestamp});
			}
	
			messageLogger.deleteMessagesBeforeTimestamp(timestamp);
						
			if (CATEGORY.beInfo()) {
				CATEGORY.infoT(
					LOCATION, 
					"LoggingThread.run()",
					"{0}. Finished cleaning the database table " +
					 "XI_SEC_MSG" + 
					 " for " + "ACHIVE" + " column = D and " + 
                     "PERSIST_UNTIL" + 
                     " column < {1} at {2}.",
					new Object[]{ "---------------------------------------", 
								  timestamp, 
								  new Timestamp( System.currentTimeMillis() )});
			}
					
		} catch (SQLException e) {
			CATEGORY.logThrowableT (
				Severity.ERROR, 
				LOCATION, 
				"LoggingThread.run()",
				"SQLException. SQL-State: {0}; Error-Code: {1}.",
				new Object[]{ e.getSQLState(), Integer.toString(e.getErrorCode())}, 
				e);	
			// The exception is stored instead of thrown, because run() cannot throw checked
			// exceptions; callers must poll getThrowable().
			this.e = new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[] { "LoggingException", "run()", "SQLState: " +
										   e.getSQLState() + ". " +
									     "Error-Code: " +
										 Integer.toString(e.getErrorCode())}, 
					e);
		} catch (Exception e) {
			CATEGORY.logThrowableT (
					Severity.ERROR, 
					LOCATION, 
					"LoggingThread.run()",
					"Exception.",
					new Object[]{ }, 
					e);	
			// Any other failure is also stored; only the cause carries the details.
			this.e = new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[] { "LoggingException", "run()", ""}, 
					e);			
		}

	} // End of run

} // End of LoggingThread
