package com.sap.aii.af.lib.mp.processor;

import com.sap.aii.af.lib.trace.Trace;

import javax.naming.InitialContext;

/**
 * The <code>ModuleProcessorFactory</code> is responsible for providing access to a 
 * ModuleProcessorBean.   The Bean can be configured to be local or remote to the caller.  
 *
 */

public class ModuleProcessorFactory {
	/** $Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/mp/processor/ModuleProcessorFactory.java#1 $ */
	private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/mp/processor/ModuleProcessorFactory.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);

	private ModuleProcessorFactory() {}

	/**
	 * Method for accessing a ModuleProcessorBean
	 * It will try a single time to acquire the MP.
	 * @param local  set to true if local lookup
	 * @return a ModuleProcessor that has been lookedUp locally or remotely
	 * @throws ModuleProcessorException if the lookup fails
	 */
	public static ModuleProcessor getModuleProcessor (boolean local) throws ModuleProcessorException {
		
		// A single attempt; waitTime 0 means no pause after a failed lookup.
		return new ModuleProcessorImpl(lookUpModuleProcessor(local, 1 , 0));
	}

	/**
	 * Method for accessing ModuleProcessorBean.
	 * This method allows to configure the retries when looking up the module processor.
	 * @param local  set to true if local lookup
	 * @param numRetries number of lookup attempts
	 * @param waitTime Time in ms
	 * @return a ModuleProcessor that has been lookedUp locally or remotely
	 * @throws ModuleProcessorException if the lookup fails
	 */
	public static ModuleProcessor getModuleProcessor(boolean local, int numRetries, int waitTime) throws ModuleProcessorException {
		
		return new ModuleProcessorImpl(lookUpModuleProcessor(local, numRetries, waitTime));
	}

	/**
	 * Returns either a ModuleProcessorLocal or a ModuleProcessorRemote; ModuleProcessorImpl tells
	 * them apart by instanceof.
	 */
	private static Object lookUpModuleProcessor (boolean local, int numTries, int waitTime) throws ModuleProcessorException {
		String SIGNATURE = "lookUpModuleProcessor()";
		TRACE.entering(SIGNATURE);
				
		Object ref = null;
		int retryCounter = 0;
		boolean lookupOK = false;
		Object mp = null;		
		InitialContext ctx = null;
	
		// With numTries of 0 or less the loop never runs and the method throws without any lookup.
		while(retryCounter < numTries && lookupOK == false) {
			retryCounter++;
			TRACE.debugT(SIGNATURE, "Try to lookup XI AF MP ejb. " + "Try: " + Integer.toString(retryCounter) + " of " + Integer.toString(numTries));
		
			try {
				// A new context on every attempt, so a failure to create one is retried like a
				// failed lookup.
				ctx = new InitialContext();
			
				if ( local ) {
					ref = ctx.lookup("localejbs/ModuleProcessorBean");				
					// A lookup result of the wrong type fails this cast with ClassCastException,
					// which is caught below and retried.
					ModuleProcessorLocalHome mpHome = (ModuleProcessorLocalHome) ref;
					mp = mpHome.create();
				
				} else {					
					ref = ctx.lookup("ModuleProcessorBean");
					ModuleProcessorHome mpHome =(ModuleProcessorHome) ref;
					mp =  mpHome.create();
				}

				lookupOK = true;
			
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Cannot lookup the XI AF module processor");
				if(ctx == null) {
					TRACE.errorT(SIGNATURE, "Initial context cannot be retrieved.");
				}
				// ref keeps its value from an earlier attempt, so these messages may describe a
				// previous lookup rather than the current one.
				if(ref == null) {
					TRACE.errorT(SIGNATURE, "JNDI lookup returned null reference.");
				}
				if(ref != null) {
					TRACE.errorT(SIGNATURE, "JNDI lookup returned object of class " + ref.getClass().toString()  +  " and string representation: " + ref.toString());
				}							
			
				try {
					// Also sleeps after the last failed attempt, before the exception is thrown; a
					// negative waitTime makes sleep throw, which is only traced.
					Thread.sleep(waitTime);
				
				} catch (Exception ex2) {
					TRACE.catching(SIGNATURE, ex2);
				}
			}
		}
	
		// The cause of the last failure is only traced, not attached to this exception.
		if(lookupOK == false) {
			ModuleProcessorException re = new ModuleProcessorException("Cannot lookup the XI AF module processor.");
			TRACE.throwing(SIGNATURE, re);
			throw re;	
		}
		
		TRACE.debugT(SIGNATURE, "Lookup of XI AF module processor was succesfully.");
		TRACE.exiting(SIGNATURE, mp);
	
		return mp;
	}
}
