package com.sap.aii.af.service.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.UsageType;
import com.sap.engine.frame.RuntimeProperties;

/**
 * Static helpers for the current engine user and the PI usage type.
 */
public class Util {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/util/Util.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID); 

	/**
	 * Retrieves the user executing the current thread from the engine's runtime
	 * properties. If the engine cannot provide the user, a warning is traced and
	 * "unknown" is returned.
	 * 
	 * @return the user that executes the thread
	 */
	public static String getCurrentUser() {

		final String SIGNATURE = "getCurrentUser()";
		TRACE.entering(SIGNATURE);

		// Default returned when the engine lookup throws, so callers never see an exception from
		// this method.
		String currentUser = "unknown";
		try {

			// 2 selects the user name property
			currentUser = RuntimeProperties.get(2);
		} catch (Exception ex) {

			TRACE.catching(SIGNATURE, ex);
			TRACE.warningT(SIGNATURE, "Could not retrieve current user from engine. Reason: {0}", new Object[] { ex.getMessage() });
		}

		TRACE.exiting(SIGNATURE, currentUser);
		return currentUser;
	}
	
	/**
	 * Get the usage type to determine whether the communication channels ought to be started (CE vs XPI usage) or not <br>
	 * @return whether or not adapters should be registered and started at server startup 
	 */
	public static boolean startAFServices() {
		
		final String SIGNATURE = "startAFServices()";
		
		final UsageType usageType = AIIProperties.getPIUsageType();
		final boolean start;
		// Only CE turns adapter start off; any usage type not listed falls to default and starts
		// adapters.
		switch (usageType) {
			// Adapter Engine Extended or XPI: start adapters
			case XPI : /* fall through */
			case AEX :
				start = true;
				break;
			
			// CORE ENGINE: do not start adapters
			case CE :
				start = false;
				break;	
				
			// by default: start adapters!
			default :
				start = true;
		}
		TRACE.infoT(SIGNATURE, "PI Usage Type \"" + usageType + "\" --> startAFServices=" + start);
		
		return start;
	}
	
	/**
	 * Get the information whether the server was started in Adapter Engine Extended ("AEX") mode, which is determined via AII
	 * Properties
	 * 
	 * @return true, if Adapter Engine Extended mode was set, false otherwise (for example, Standard XPI usage was selected)
	 */
	public static boolean isAEX () {
		final String SIGNATURE = "isAEX()";

		// Compared with == since enum constants are singletons; a null usage type simply yields
		// false here.
		boolean isAEX = UsageType.AEX == AIIProperties.getPIUsageType();
		
		// 100 is the debug severity
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, ((isAEX) ? "engine running in AEX mode" : "engine running in standard mode"));
		}

		return isAEX;
	}
}
