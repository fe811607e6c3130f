package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.MonitorSchedule;
import com.sap.aii.af.lib.scheduler.Schedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.sld.ISData;
import com.sap.aii.af.lib.sld.SLDAccess;
import com.sap.aii.af.lib.sld.SLDAccessFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;

/**
 * This Task Class Reads the ISData from SLD 
 * repeatedly in given intervals.
 */

public class SLDReader implements Task {

    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/SLDReader.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    
    /**
     * Retry interval in milliseconds used before the first successful read and after every failed
     * one.
     */
    private static long ERROR_DEFAULT_INTERVAL = 30000L;

  
    /**
     * The current interval in milliseconds between two runs of the task.
     */
    private long interval = ERROR_DEFAULT_INTERVAL;
    
    /**
     * The interval in milliseconds given to the constructor, used after a
     * successful read.
     */
    private long confInterval = Long.MAX_VALUE;
    
    /**
     * Time in milliseconds during which failed reads from the SLD are retried.
     * Can be overridden by the property sld.polling.timeout.default.
     */ 
    private long readFromSLDTimeout = 3600000L;

    /**
     * Based on the readFromSLDTimeout, max number of read attempts from SLD
     * are calculated.
     */ 
    private long readFromSLDAttempts = readFromSLDTimeout / interval;

    /**
     * Number of read attempts from SLD till now.
     */ 
    private long readAttemptCounter;
    
       
    // Job Pool
    private JobPool jobPool_;
    // Schedule Job
    private Job sldReaderJob_;
   
    // Next scheduled attempt
    private long nextAttempt;
    

   /**
     * This Constructor does the following:<br>
     * <ul>
     * <li>Stores the interval to be used after a successful read.</li>
     * <li>Calculates the max number of read attempts from the SLD
     * polling timeout.</li>
     * </ul>
     * @param intervalValue Interval in minutes.
     */
    public SLDReader(int intervalValue){
	    final String SIGNATURE = "SLDReader(int)";
		TRACE.entering(SIGNATURE,new Object[] { new Integer(intervalValue)});
      
		// The parameter is overwritten with the interval in milliseconds, e.g. 5 minutes gives
		// 300000; the int cast overflows above about 35791 minutes. The field interval is
		// untouched and stays at the 30000 ms error default.
		confInterval = intervalValue = (int) (intervalValue * 60000L);
        
        TRACE.debugT(SIGNATURE,"Interval: {0}",new Object[] { new Long(interval)});

        
        try { 
            // A missing or non-numeric property ends up in the catch block, which keeps the
            // 3600000 ms default.
            readFromSLDTimeout = new Long(
                XIAdapter.getProperty("sld.polling.timeout.default")).longValue();
        } catch (Exception ex) {
            TRACE.errorT(SIGNATURE, 
                    "Incorrect value of property sld.polling.timeout.default"
                        + ". SLDReader will start with its default value " + readFromSLDTimeout
                        + ". Reason: " + ex.getMessage(), ex);
        }

        TRACE.debugT(SIGNATURE, "SLD poll attempts timeout=" + readFromSLDTimeout + " [msec]");
                
        // Divides by the error interval, not the configured one, because failed reads are retried
        // every 30 seconds; with the default timeout this gives 120 attempts.
        this.readFromSLDAttempts = readFromSLDTimeout / interval;
        
        TRACE.debugT(SIGNATURE, "SLD read attempts=" + this.readFromSLDAttempts);
       
		TRACE.exiting("SLDReader(int)");
    }
    
    /**
     * Stops the task.
     * 
     * @see com.sap.aii.af.lib.scheduler.Task#release()
     */
    public void release() {
        
        final String SIGNATURE = "release()";
        TRACE.entering(SIGNATURE); 
        
        stop();
        
        TRACE.exiting(SIGNATURE);
        
    }//End of method release..
 
    /**
     * This method does the following:<br>
     * <ul>
     * <li>Reads the SLD information.</li>
     * <li>Populates ISAccess with the values read.</li>
     * </ul>
     */    
    public void fire() throws Exception {
       
        final String SIGNATURE = "fire()";
        
		TRACE.entering(SIGNATURE);

        TRACE.infoT(SIGNATURE,"Reading Integration Server access information from SLD and Exchange Profile ...");
                
        try { 
        	
        	SLDAccess sldAccess = SLDAccessFactory.getSLDAccess();
        	
        	ISData isData = sldAccess.getISData();
        	
        	String isURL = isData.getURL();
        	String isSecureURL = isData.getSecureURL();
        	String isClientId = isData.getLogonClient();
        	String isLanguage = isData.getLogonLanguage();
        	String isSysId = isData.getSysId();
        	
        	String afServiceUserName =  sldAccess.getAFWServiceUserId();
        	String afServiceUserPwd =  sldAccess.getAFWServiceUserPwd();
        	String isServiceUserName =  sldAccess.getISServiceUserId();
        	
        	// All ISAccess fields and the secure flag are written while holding the configuration
        	// write lock, so readers never see a half-updated set; the finally block always
        	// releases it.
        	SharedLockTicket lockTicket = XIAdapter.beginConfigurationWrite();
	        try {
	        	
		        // Each null field is skipped so the previously stored ISAccess value stays in
		        // place, and its name is collected for one warning.
		        String nullFields = "";
	        	if (isURL != null) {  
	        		ISAccess.setIntegrationServerURL(isURL);
	        	} else {
	        		nullFields += "URL, "; 
	        	}
	        	
	        	if (isSecureURL != null) {  
	        		ISAccess.setSecureIntegrationServerURL(isSecureURL);
	        	} else {
	        		nullFields += "SecureURL, "; 
	        	}
	        	
	        	if (isClientId != null) {  
	        		ISAccess.setISClientId(isClientId);
	        	} else {
	        		nullFields += "ClientId, "; 
	        	}
	        	
	        	if (isLanguage!= null) {  
	        		ISAccess.setISLogonLanguage(isLanguage);
	        	} else {
	        		nullFields += "LogonLanguage, "; 
	        	}
	        	
	        	if (isSysId != null) {  
	        		ISAccess.setISSysId(isSysId);
	        	} else {
	        		nullFields += "SysId, "; 
	        	}

	        	if (afServiceUserName != null) {  
	        		ISAccess.setAFServiceUserName(afServiceUserName);
	        	} else {
	        		nullFields += "AFServiceUser, "; 
	        	}

	        	if (afServiceUserPwd != null) {  
	        		ISAccess.setAFServiceUserPwd(afServiceUserPwd);
	        	} else {
	        		nullFields += "AFServiceUserPwd, "; 
	        	}

	        	if (isServiceUserName != null) {  
	        		ISAccess.setInboundUserCheckName(isServiceUserName);
	        	} else {
	        		nullFields += "ISServiceUser, "; 
	        	}
	        	
	        	if (nullFields.length() > 0) {
	        		// Strips the trailing ", " left by the last appended name.
	        		nullFields =  nullFields.substring(0, nullFields.length()-2);
			       	TRACE.warningT(SIGNATURE, "The SLDAccess returned null values for the following fields: {0}", new Object[] {nullFields});
	        	}
			
		       	String myAFInstanceName = sldAccess.getSLDInstanceName("AFW");
		       	XIAdapter.setMyAFInstanceName(myAFInstanceName);
		       	
	        //check the security acces info
			     
        	TRACE.infoT(SIGNATURE, "Checking secure connection configuration.");
			
	       	String isSLDInstName = sldAccess.getSLDInstanceName("IS");
			TRACE.debugT(SIGNATURE, "AFW SLD instance name: {0}, IS SLD instance name: {1} ",
			        new Object[] {myAFInstanceName, isSLDInstName});		
	
    		 // "is.null.null" is treated like a missing instance name; without both names the
    		 // secure connection check cannot run, so the read counts as failed.
    		 if (myAFInstanceName == null || isSLDInstName== null || "is.null.null".equals(isSLDInstName)) { // empty or wrong (default)
    			 Exception e = new Exception("AFW or IS SLD instance name could not be read from from SLD to check the secure connection configuration.");
    			 TRACE.throwing(SIGNATURE, e);
    			 throw e;
    		 }
    		 	
             //now check if it's secured connection
		     boolean isSecure = ConnectUtil.useSecureConnection(myAFInstanceName, isSLDInstName, "messaging"); 
	
             ISAccess.setIsSecure(isSecure);
    			 	
             TRACE.infoT(SIGNATURE, "Connection is secure: {0}.", new Object[] {new Boolean(isSecure)});	    		 		           
			
        	// Set only after every value and the secure flag are stored; an exception before this
        	// leaves the flag unchanged.
        	ISAccess.setWasRead(true);
    		
	        } finally {
	        	lockTicket.release();
	        }
	        
		    TRACE.debugT(SIGNATURE, "SLDAccess succeded. Using the configured interval of {0} minutes.", new Object[] {new Long(confInterval/60000L)} );
		    interval = confInterval;
		    
		    // After a successful read, the next attempt uses the configured interval
		    readAttemptCounter = 0;
		    nextAttempt = System.currentTimeMillis() + interval;
		    
        } catch(Exception ex) {
        			
        	// Logs the failure only on the first attempt and on the last allowed attempt, which
        	// keeps repeated retries out of the trace.
        	if ((readAttemptCounter == 0L) || (readAttemptCounter == readFromSLDAttempts)) {
        		TRACE.catching(SIGNATURE, ex);
        	    TRACE.warningT(SIGNATURE, "Reading Integration Server access information from SLD or EP failed, due to {0}. Please refer to OSS note 1026319.", new Object[] { ex.getMessage() });
        	}
           
        	TRACE.debugT(SIGNATURE, "Trying to read from SLD will be repeated all 30 seconds.");
			       	

		    /* If sldReader was invoked first time or fails for subsequently time due to 
		     * any Exception, the interval is set to 30 secs. If it fails
		     * for given number of times, the Task is aborted.
		     */
		    interval = ERROR_DEFAULT_INTERVAL;
		    
		    // The scheduler reads nextAttempt through SLDReaderSchedule.next(), so this sets the
		    // retry time even though the exception is rethrown.
		    nextAttempt = System.currentTimeMillis() + interval;
        	    	
        	throw ex;
        }
 
	    TRACE.debugT(SIGNATURE, "The SLDReader Task is scheduled to run again in {0} minutes.", new Object[] {new Long(interval/60000L)});

	    TRACE.debugT(SIGNATURE,"Interval: {0}",new Object[] { new Long(interval)});
		

	    TRACE.infoT(SIGNATURE,"Read info from SLD.");
        
		TRACE.exiting(SIGNATURE);
		
    }//End of method fire
    
    
    /**
     * This method is used to invoke the method fire. <br>
     * <ul>
     * <li>Based on the attempts allowed, it checks with the
     * number of attempts done and decides whether to continue the reading
     * from SLD or not.</li>
     * <li>Calls the method fire.</li>
     * </ul>
     * 
     * @throws InterruptedException
     * @throws TaskException
     */
    public void invoke() throws InterruptedException,TaskException{
        
        final String SIGNATURE = "SLDReader:invoke()";
        TRACE.entering(SIGNATURE);
        
        TRACE.infoT(SIGNATURE, "SLDReader Task started.");
        
     
        TRACE.infoT(SIGNATURE, "readAttempts=" + readFromSLDAttempts);
		// readAttemptCounter is incremented before fire() and reset only by a successful read or
		// start(), so consecutive failures use up the budget.
		if (readAttemptCounter<readFromSLDAttempts) {
			
			readAttemptCounter++;
			
			// Invoke SLDReader task's fire method to read from SLD
			try {
				fire();
			} catch (Exception ex) {
				TRACE.errorT(SIGNATURE, "An Exception occurred while invoking the task"
						+ ex.getMessage(), ex);
				// The checked exception is wrapped because invoke only declares
				// InterruptedException and TaskException.
				throw new RuntimeException(ex);
			}
		} else {
			TRACE.errorT(SIGNATURE, "ExchangeProfile or SLD not available after "
					+ readFromSLDTimeout
					+ " milli seconds."
					+ " Restart the XPI Adapter Service when ExchangeProfile and SLD are available.");
			// The budget is used up: the updated flag is cleared and the job terminates itself,
			// and only start() schedules it again.
			ISAccess.setUpdated(false);
			// Simply stop itself
			stop();
		}
	     
        TRACE.exiting(SIGNATURE);
    }
    
    public void onInterrupt(){        
        //Do nothing.
    }

    public void onTerminate(){
		
        //Do nothing
    }
    
    public String toString(){
        return "SLDReaderTask";
    }

    /**
     * Start SLDReader. 
     * Schedules the task, which sets the values in the ISAccess
     * on each run.
     */
    public void start() {
    	
        final String SIGNATURE = "start()";
        
        TRACE.debugT(SIGNATURE, "Start SLD Reader Task.", new Object[0]);
        // Resets the state so the task can be restarted after the attempt budget ran out.
        // nextAttempt is set to now so the first read runs immediately.
        this.readAttemptCounter = 0;
        ISAccess.setUpdated(true);

        nextAttempt = System.currentTimeMillis();

        jobPool_ = Scheduler.getInstance().getPool();

        sldReaderJob_ = new Job(this, new SLDReaderSchedule());
        jobPool_.submit(sldReaderJob_);

        TRACE.debugT(SIGNATURE, "SLD Reader Task Started", new Object[0]);
    }
    
   
    /**
     * Stop SLDReader
     */
    public void stop()
    {
        final String SIGNATURE = "stop()";

        // Does nothing when the task was never started or is already stopped, so release() and
        // invoke() may both call it.
        if (sldReaderJob_ == null || sldReaderJob_.isTerminated()) { return; }

        TRACE.debugT(SIGNATURE, "Stop SLD Reader Task.", new Object[0]);

        sldReaderJob_.setTerminated(true, true);
        sldReaderJob_ = null;
        
        TRACE.debugT(SIGNATURE, "SLD Reader Task stoped.", new Object[0]);
    }
    
    class SLDReaderSchedule implements Schedule, MonitorSchedule
    {
        public void activate()
        {
            //Do nothing
        }

        public void deactivate()
        {
            //Do nothing
        }

        /**
         * Returns the absolute time in milliseconds for the next run, as kept up to date by
         * fire().
         */
        public long next()
        {
        	return nextAttempt;
        }

        public long timelimit()
        {
            // -1 is passed to the scheduler as the time limit; getReadableSchedule() describes
            // this as uninterrupted.
            return -1;
        }

        /**
         * @see com.sap.aii.af.lib.scheduler.MonitorSchedule#getReadableSchedule()
         */
        public String getReadableSchedule()
        {
            return "Job is scheduled for [Unlimited recurrences, interval in milliseconds:" 
            	+ interval + ", interruption time in milliseconds: Uninterrupted]";
        }
    } // inner class SLDReaderSchedule

}
