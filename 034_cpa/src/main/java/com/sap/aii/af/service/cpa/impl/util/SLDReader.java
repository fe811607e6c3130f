package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryAccess;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.sld.SLDAccess;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;

/**
 * Reads directory configuration from SLD.
 */

public class SLDReader implements Runnable {

	/**
	 * Source control version identifier.
	 */
	 public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_cpa/" +
		"java/com/sap/aii/af/service/cpa/impl/util/SLDReader.java" +
		"#1 $";

	/**
	 * The Trace for the SLDReader.
	 */
	private static final Trace TRACE =
		new Trace(VERSION_ID);	
	
	// the default intervall in minutes
	private static final long DEFAULT_INTERVAL = 15;
	
	// current polling interval in milliseconds, 30 seconds until SLD was read successfully
	private long interval = 30000L;
	
	/**
	 * Stays in milliseconds after the constructor; only copied into interval once SLD reads
	 * succeed.
	 */
	private long confInterval = Long.MAX_VALUE;
	
	
	/**
	 * Read across threads without synchronization or volatile, so the running thread may not see
	 * release() promptly; it is checked only between sleeps.
	 */
	private boolean release = false;
	
	/**
	 * Constructor.
	 */
	public SLDReader() {
		final String SIGNATURE = "SLDReader()";
		TRACE.entering(SIGNATURE);		
		
		// Get interval from eclipse properties.
		String intervalStr = StartupManager.getProperty("SLDReader.pollInterval", "15");
		confInterval = DEFAULT_INTERVAL;
		try {
			// A non-numeric value keeps the 15 minute default. Example: "5" becomes 5 * 60000 =
			// 300000 ms.
			confInterval = Long.parseLong(intervalStr);
		} catch (Exception ex) {
			TRACE.warningT(SIGNATURE, "Invalid value for SLDReader.pollInterval. Using internal default.");
		}
		confInterval = confInterval*60000;
		
		TRACE.exiting(SIGNATURE);
	}
	
	
	/**
	 * Releases the SLDReader. A call to <code>release()</code> in effect
	 * terminates the reader thread.
	 */
	public void release() 	{
		final String SIGNATURE = "release()";
		TRACE.entering(SIGNATURE);		
		release = true;		
		TRACE.exiting(SIGNATURE);	
	}
	
	/**
	 * Run method - implements Runnable.
	 */
	public void run() {

		final String SIGNATURE = "run()";
		TRACE.entering(SIGNATURE);
		TRACE.infoT(SIGNATURE, "SLDReader thread started.");
		
		Thread currentThread = Thread.currentThread();
		while (!release) {
			try {
				TRACE.debugT(SIGNATURE, "Syncing Exchange Profile.");
				SLDAccess.syncExchangeProfile();

				TRACE.debugT(SIGNATURE, "Checking secure connection configuration.");
				// Read technical system names and check if connection is secure.
				try {
					String afwSLDInstName = null;
					String dirSLDInstName = null;
					
					afwSLDInstName = SLDAccess.getSLDInstanceName("AFW");
					dirSLDInstName = SLDAccess.getSLDInstanceName("DIR");
					TRACE.debugT(SIGNATURE, "AFW SLD instance name: {0}, DIR SLD instance name: {1} ",
						new Object[] {afwSLDInstName, dirSLDInstName});
					// Both names are required for the secure check; a missing one jumps to the
					// warning below and the previous secure flag stays in effect.
					if ((afwSLDInstName == null) || (dirSLDInstName == null)) {
						Exception e = new Exception (
							"AFW or DIR SLD instance name could not be read from from SLD.");
				    	TRACE.throwing(SIGNATURE, e);
				    	throw e;
					}
					boolean isSecure = ConnectUtil.useSecureConnection(
						afwSLDInstName, dirSLDInstName, "all"); 
					TRACE.debugT(SIGNATURE, "Connection is secure: {0}.", new Object[] {new Boolean(isSecure)});
					DirectoryAccess.setIsSecure(isSecure);
				} catch (Exception ex) {
					// if the technical system name could not be read, or if
					// isSecure could not be determined, log a warning and continue
					// reading the directoryURL from SLD.
					TRACE.warningT(SIGNATURE, "Couldn''t check secure connection configuration, due to {0}.",
						new Object[] { ex.getMessage() });
				}
				

				TRACE.debugT(SIGNATURE, "Reading directory URL from SLD.");
				// read directory url
				try {
					String directoryURL;
					// Chooses the URL by the secure flag just set above, or by the earlier flag if
					// that check failed.
					if (DirectoryAccess.isSecure()) {
						directoryURL = SLDAccess.getSecureDirectoryCacheRefreshURL();
						DirectoryAccess.setDirectoryURL(directoryURL);
					} else {
						directoryURL = SLDAccess.getDirectoryCacheRefreshURL();					
						DirectoryAccess.setDirectoryURL(directoryURL);
					}				

					TRACE.debugT(SIGNATURE, "SLDAccess succeded. Using the configured interval of {0} minutes.", 
						new Object[]{new Long(confInterval / 60000)});
					// Switches from the 30 second retry to the configured interval only after a
					// successful URL read.
					interval = confInterval;

				} catch (Exception ex) {
					TRACE.warningT(SIGNATURE, "Reading directoryURL from SLD failed, due to {0}.",
						new Object[] { ex.getMessage() });
					TRACE.debugT(SIGNATURE, "Trying to read from SLD will be repeated all 30 seconds.");
					// Try again in 30 seconds.
					interval = 30000;
				}	
				
				TRACE.debugT(SIGNATURE, "Reading AF service user/pwd from Exchange Profile.");					
				// read AFWServiceUser and password from SLD
				try {
					String afServiceUserName = SLDAccess.getAFWServiceUserId();
					String afServiceUserPwd = SLDAccess.getAFWServiceUserPwd();
					DirectoryAccess.setAFServiceUserName(afServiceUserName);
					DirectoryAccess.setAFServiceUserPwd(afServiceUserPwd);
				} catch (Exception ex) {
					TRACE.warningT(SIGNATURE, "Reading AF service user/pwd from SLD failed, due to {0}.",
						new Object[] { ex.getMessage() });
				}
				
		        // interval is in milliseconds; 30000 ms logs as 0 minutes because of integer
		        // division.
		        TRACE.debugT(SIGNATURE, "The SLDReader thread is scheduled to run again in {0} minutes.", 
		        	new Object[]{new Long(interval / 1000 / 60)});
                // The "release" flag is checked before the next iteration starts.
		        Thread.sleep(interval);                    
			} 
			catch (InterruptedException e) {
				// An interrupt only shortens the wait; the loop ends only when release is set.
				TRACE.catching(SIGNATURE, e);
				TRACE.warningT(SIGNATURE, "Thread {0} was interrupted.", new Object[] {currentThread});
			}
			catch (Exception t) {
			    TRACE.catching(SIGNATURE, t);					
                try {
                    // wait for the current interval, if any exception occurs
                    Thread.sleep(interval);
                }
                catch (InterruptedException e) {
                    TRACE.catching(SIGNATURE, e);
                }
			} 
		}
		
		TRACE.infoT(SIGNATURE, "SLDReader thread released.");
		TRACE.exiting(SIGNATURE);
	}

}
