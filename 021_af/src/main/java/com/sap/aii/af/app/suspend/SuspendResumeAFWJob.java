package com.sap.aii.af.app.suspend;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.internal.suspend.SuspendManager;
import com.sap.scheduler.runtime.JobContext;
import com.sap.scheduler.runtime.JobParameter;
import com.sap.scheduler.runtime.mdb.MDBJobImplementation;

import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class implements the job provider that suspends or resumes all channels of the AFW.
 * It takes AFW's suspend option as parameter and performs suspend or resume.
 */
public class SuspendResumeAFWJob extends MDBJobImplementation {
    public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/suspend/SuspendResumeAFWJob.java#1 $";
	
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
	
	//definition of job parameters
	private static final String PARAM_CHANNELS_SUSPENDED = "channelsSuspended";	
	
	/**
	 * Suspend or resume all channels 
	 * 
	 * @param ctx Job execution context.
	 * @exception Exception caused by internal errors
	 */
	public void onJob(JobContext ctx) throws Exception {
		final String SIGNATURE = "SuspendResumeAAEJob.onJob(JobContext)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] {ctx});

		Logger log = ctx.getLogger(); //use root logger of framework

        log.info("Entering onJob method"); //$NON-NLS-1$
        
		JobParameter channelsSuspendedParam = ctx.getJobParameter(PARAM_CHANNELS_SUSPENDED);
		// A missing Boolean value would fail on unboxing at the branch below; that
		// NullPointerException is outside both catch clauses.
		Boolean channelsSuspended = channelsSuspendedParam.getBooleanValue();
		log.info("Parameter channelsSuspended is set to " + channelsSuspended);
		TRACE.debugT(SIGNATURE, "Input parameters is channelsSuspended {0}", new Object[] {channelsSuspended});
		
		try {
			InitialContext initialContext = new InitialContext();
			// The suspend manager is looked up by JNDI name on every run; a failed lookup is
			// logged and rethrown as NamingException.
			SuspendManager suspendManager = (SuspendManager) initialContext.lookup("AAM_SuspendManager");
			// The current state is read once before acting, so a request that matches the current
			// state only logs a severe message and changes nothing.
			boolean aaeSuspended = suspendManager.isSuspended();
			// True suspends all channels; false resumes them.
			if (channelsSuspended) {
				if (!aaeSuspended) {
					log.info("Start suspend all channels.");
					suspendManager.suspendAllChannels();
				} else {
					log.severe("AFW is already suspended.");
				}
				
			} else {
				if (aaeSuspended) {
					log.info("Start resume all channels.");
					suspendManager.resumeAllChannels();
				} else {
					log.severe("AFW is already resumed.");
				}
			}			
		}  catch (NamingException e) {
		    String errorText = "Error while setting channelsSuspended = " + channelsSuspended + " due to: " + e.getMessage(); //$NON-NLS-1$
            TRACE.traceThrowable(500, errorText, e);
	        log.severe(errorText);
	        throw e;
		} catch (AdminRuntimeException ex) {
		    String errorText = "Error while setting channelsSuspended = " + channelsSuspended + " due to: " + ex.getMessage(); //$NON-NLS-1$
            TRACE.traceThrowable(500, errorText, ex);
            log.severe(errorText);
            throw ex;
		} 
		
		// everything OK
		log.info("Job execution completed"); //$NON-NLS-1$
        TRACE.exiting(SIGNATURE);
	}

}
