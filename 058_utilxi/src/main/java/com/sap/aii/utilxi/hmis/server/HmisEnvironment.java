/*
 * Declares what the HMI server asks of its hosting application server: application and system
 * names, user and language, session hooks, authorization checks, startup, timers and method
 * registers. Components that need an environment implement Accessor. AccessorAdapter is a reusable
 * holder for that role. It must receive a non-null environment through setEnvironment before
 * getEnvironment is called. Both methods log through the optional logger and throw
 * IllegalStateException when this order or the non-null rule is broken.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Language;

import java.security.Principal;
import java.util.Map;

/**
 * Covers methods that the HMI Server (HMIS) needs from the Application Server environment.
 * 
 */
public interface HmisEnvironment {

public String getApplicationId();

public String getLogicalSystemName();

public String getUserName();

public void setUser(Principal aUser);

public void setUserLanguage(Language aLanguage);

public String getApplicationDefinedSessionId();

public void afterJ2eeSessionCreation();

public void beforeJ2eeSessionTermination();

public String getDelegationBeanLookupNamePrefix();

public void checkAuthorization(String aServiceId, String aMethodId)
	throws HmiCoreException;

public void startupApplication();

public Object timerStart(
	boolean aIsRequest,
	boolean aLevelDebug,
	String aDescription);

public void timerStop(Object aTimer);

public Map createMethodRegister(String aTitle);

public interface Accessor {

public HmisEnvironment getEnvironment();

public void setEnvironment(HmisEnvironment aEnvironment);

} // Accessor

/**
 * Owners delegate to this holder so the fail-fast checks live in one place.
 */
public static class AccessorAdapter implements Accessor {
	private Logger iLogger;
	private Object iTarget;
	private HmisEnvironment iEnvironment;

	public AccessorAdapter(Logger aLogger) {
		iLogger = aLogger;
	}

	/**
	 * The target is only used to name the owner in error messages; without it they read "Unknown
	 * target".
	 */
	public final void setTarget(Object aTarget) {
		iTarget = aTarget;
	}

	public final HmisEnvironment getEnvironment() {
		// Calling getEnvironment before any successful setEnvironment always throws, rather than
		// handing a null environment to the caller.
		if (iEnvironment == null) {
			String lMsg = (iTarget == null ? "Unknown target" : iTarget.toString())
				+ " -- Environment is not set!";
			if (iLogger != null) {
				iLogger.error(lMsg + " ==> throwing exception now ...");
			}
			throw new IllegalStateException(lMsg);
		}
		return iEnvironment;
	}

	public final void setEnvironment(HmisEnvironment aEnvironment) {
		// Null is refused, so once set the environment stays non-null for the life of the holder.
		if (aEnvironment == null) {
			String lMsg = (iTarget == null ? "Unknown target" : iTarget.toString())
				+ " -- setEnvironment(HmisEnvironment aEnvironment) called with null as argument!";
			if (iLogger != null) {
				iLogger.error(lMsg + " ==> throwing exception now ...");
			}
			throw new IllegalStateException(lMsg);
		}
		iEnvironment = aEnvironment;
	}
} // AccessorAdapter

} // HmisEnvironment
