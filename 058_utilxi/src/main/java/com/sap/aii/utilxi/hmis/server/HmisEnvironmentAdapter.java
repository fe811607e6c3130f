/*
 * Gives every HmisEnvironment method an empty body: void methods do nothing and every getter or
 * factory returns null. A subclass can override only the hooks it needs.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.misc.api.Language;

import java.security.Principal;
import java.util.Map;

/**
 * Implements HmisEnvironment methods with noop.
 * 
 */
public class HmisEnvironmentAdapter implements HmisEnvironment {

public void afterJ2eeSessionCreation() {
}

public void beforeJ2eeSessionTermination() {
}

/**
 * No exception is ever thrown here, so every service and method passes the authorization check.
 */
public void checkAuthorization(String aServiceId, String aMethodId) throws HmiCoreException {
}

public String getApplicationId() {
	return null;
}

public String getLogicalSystemName() {
	return null;
}

public String getApplicationDefinedSessionId() {
	return null;
}

public String getUserName() {
	return null;
}

public void setUserLanguage(Language aLanguage) {
}

public String getDelegationBeanLookupNamePrefix() {
	return null;
}

public void setUser(Principal aUser) {
}

public void startupApplication() {
}

public Object timerStart(
	boolean aIsRequest,
	boolean aLevelDebug,
	String aDescription) {
	// Callers that hand this result back to timerStop pass null, which the empty timerStop
	// accepts.
	return null;
}

public void timerStop(Object aTimer) {
}

public Map createMethodRegister(String aTitle) {
	// Returns null rather than an empty map, so callers must check for null before using the
	// register.
	return null;
}


} // HmisEnvironmentAdapter
