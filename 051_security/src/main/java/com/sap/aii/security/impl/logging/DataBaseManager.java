package com.sap.aii.security.impl.logging;

import com.sap.aii.security.SecurityServiceFrame;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

/**
 * Provides functions to manage the Log-Framework database objects like deleting
 * messages from the database table XI_SEC_MSG depending on the <code>PERSIST_UNTIL</code> parameter
 * from this table.
 * 
 * @see com.sap.aii.security.SecurityServiceFrame#getApplicationServiceContext()
 * @see com.sap.engine.frame.core.thread.ThreadSystem
 */
public class DataBaseManager {

	// *************************************************************************
	// Members
	//
	
	private static final Location LOCATION = Location.getLocation(DataBaseManager.class);
	
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	
	// *************************************************************************
	// Methods
	//

	/**
	 * Method to clean up the Log-Framework database, particularly delete all messages
	 * with the latest point in time to be stored attribute <code>PERSIST_UNTIL</code>
	 * before the current system date / time. The deletion runs in a separate thread.
	 * 
	 * @throws LoggingException if the application service context or the thread system
	 * is not available, or the cleaning thread couldn't be started.
	 */
	public void cleanDatabase() throws LoggingException {
		
			final String METHOD = "cleanDatabase()";
		
			// Both context and thread system are checked first, so the failure names the missing
			// piece instead of surfacing as a NullPointerException.
			ApplicationServiceContext aServiceContext = SecurityServiceFrame.getApplicationServiceContext();
			if (aServiceContext == null) {
				throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0101",
					new Object[] { "LoggingException", "cleanDatabase()", "NULL", ApplicationServiceContext.class.getName()}, 
					null);
			}
			// Only the thread system is null-checked; a null core context would throw here, before
			// the try block, so it is neither logged nor wrapped.
			ThreadSystem threadSystem = aServiceContext.getCoreContext().getThreadSystem();
			
			if (threadSystem == null) {
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0101",
						new Object[] { "LoggingException", "cleanDatabase()", "NULL", ThreadSystem.class.getName()}, 
						null);
			}
		
			try {
				
				// Start the database cleaning thread
				LoggingThread loggingThread = new LoggingThread();
				// Deletion runs asynchronously, so this method returns before cleaning finishes;
				// errors inside the thread are kept in LoggingThread and never reach this caller.
				threadSystem.startThread(loggingThread,false);
		
			} catch (IllegalMonitorStateException e) {
				// Logged before rethrowing so the original stack trace is kept in the security
				// category.
				CATEGORY.logThrowableT (
					Severity.ERROR, 
					LOCATION, 
					"DataBaseManager.cleanDatabase()",
					"IllegalMonitorStateException. The current thread is not the owner of the object's monitor.",
					new Object[]{}, 
					e);	
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[] { "LoggingException", "cleanDatabase()", "The current thread is not the owner of the object's monitor."}, 
						e);
			} catch (Exception e) {
				CATEGORY.logThrowableT (
					Severity.ERROR, 
					LOCATION, 
					"DataBaseManager.cleanDatabase()",
					"Exception.",
					new Object[]{}, 
					e);	
				// Any other start failure is wrapped with an empty detail text; the cause carries
				// the information.
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[] { "LoggingException", "cleanDatabase()", ""}, 
						e);
			}
			
	} //End of cleanDatabase
	
} // End of DataBaseManager
