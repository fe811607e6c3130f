/*
 * Holds a security policy for a message: an array of policy elements and a type string fixed at
 * construction, plus settings for archiving, a WS-Security version, a WSSE namespace and a WSU
 * timestamp with an optional expiration. The setters for the version and namespace reject null
 * with this package's IllegalArgumentException. Most setters write a debug trace only when debug
 * is enabled on LOCATION. The timestamp flags can only change from false to true: setWSUTimestamp
 * and setWSUTimestampExpirationTime both turn the timestamp on, and nothing turns it off.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.io.Serializable;

public class PolicyObject implements Serializable {
	
	
	/**
	 * The Class is resolved once through loadClass and cached in policyObjectClass, so LOCATION is
	 * keyed by this class's name. A failed lookup surfaces as NoClassDefFoundError during class
	 * initialization.
	 */
	static final Location LOCATION = Location.getLocation(PolicyObject.policyObjectClass == null ? (PolicyObject.policyObjectClass = loadClass("com.sap.aii.af.security.impl.policy.PolicyObject")) : PolicyObject.policyObjectClass);
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	private String type = null;
	/**
	 * Archiving stays on unless setArchive(false) is called.
	 */
	private boolean archive = true;
	private boolean wsuTimestamp = false;
	private boolean wsuTimestampExpires = false;
	/**
	 * getWSUTimestampExpiresTime returns this default of 60 even when no expiration was ever set,
	 * so check getWSUTimestampExpiration before using the time.
	 */
	private int wsuTimestampExpiresTime = 60;
	private String wSSecurityVersion = null;
	private String wsseNamespace = null;
	/**
	 * The constructor always replaces this empty array with the caller's non-null array.
	 */
	private PolicyElement[] aPolicyElement = new PolicyElement[0];
	static Class policyObjectClass;

	public PolicyObject(PolicyElement[] aPolicyElement, String type) throws IllegalArgumentException {
		String METHOD = "PolicyObject( PolicyElement[], String )";
		// Only null is rejected here; an empty array passes and is stored.
		if (aPolicyElement == null) {
			final String errorMessage = "PolicyObject( PolicyElement[], String ). Policy-Element-Array == NULL.";
			throw new IllegalArgumentException(errorMessage);
		}
		if (type == null) {
			final String errorMessage = "PolicyObject( PolicyElement[], String ). Type == NULL.";
			throw new IllegalArgumentException(errorMessage);
		}
		// The level check comes first, so the argument array is only built when debug tracing is
		// on.
		if (((LogController) LOCATION).beDebug()) {
			LOCATION.debugT(CATEGORY, "PolicyObject." + METHOD, "PolicyElement: {0}; Policy-Type: {1}.", new Object[] { aPolicyElement, type });
		} 
		// The caller's array is kept by reference, so later changes to its elements are visible
		// through getPolicyElements.
		this.aPolicyElement = aPolicyElement;
		this.type = type;
	}
	
	public PolicyElement[] getPolicyElements() {
		return aPolicyElement;
	}
	
	public String getPolicyType() {
		return type;
	}
	
	public void setWSSecurityVersion(String wSSecurityVersion) throws IllegalArgumentException {
		String METHOD = "setWSSecurityVersion( String )";
		if (wSSecurityVersion == null) {
			final String errorMessage = "setWSSecurityVersion( String ).  WSSecurity-Version == NULL.";
			throw new IllegalArgumentException(errorMessage);
		}
		if (((LogController) LOCATION).beDebug()) {
			LOCATION.debugT(CATEGORY, "PolicyObject." + METHOD, "WSSecurity-Version: {0}.", new Object[] { wSSecurityVersion });
		} 
		this.wSSecurityVersion = wSSecurityVersion;
	}
	
	public String getWSSecurityVersion() {
		String METHOD = "getWSSecurityVersion()";
		if (((LogController) LOCATION).beDebug()) {
			LOCATION.debugT(CATEGORY, "PolicyObject." + METHOD, "WSSecurity-Version: {0}.", new Object[] { wSSecurityVersion });
		} 
		return wSSecurityVersion;
	}
	
	public void setWSSENamespace(String wsseNamespace) throws IllegalArgumentException {
		String METHOD = "setWSSENamespace( String )";
		if (wsseNamespace == null) {
			final String errorMessage = "setWSSENamespace( String ).  WSSE-Namespace == NULL.";
			throw new IllegalArgumentException(errorMessage);
		}
		if (((LogController) LOCATION).beDebug()) {
			LOCATION.debugT(CATEGORY, "PolicyObject." + METHOD, "WSSE-Namespace: {0}.", new Object[] { wsseNamespace });
		} 
		this.wsseNamespace = wsseNamespace;
	}
	
	public String getWSSENamespace() {
		String METHOD = "getWSSENamespace()";
		if (((LogController) LOCATION).beDebug()) {
			LOCATION.debugT(CATEGORY, "PolicyObject." + METHOD, "WSSE-Namespace: {0}.", new Object[] { wsseNamespace });
		} 
		return wsseNamespace;
	}
	
	public void setArchive(boolean archive) {
		String METHOD = "setArchive( boolean )";
		if (((LogController) LOCATION).beDebug()) {
			LOCATION.debugT(CATEGORY, "PolicyObject." + METHOD, "Archive mode: {0}.", new Object[] { new Boolean(archive).toString()});
		}
		this.archive = archive;
	}
	
	public boolean getArchive() {
		return archive;
	}
	
	public void setWSUTimestamp() {
		wsuTimestamp = true;
	}
	
	public boolean getWSUTimestamp() {
		return wsuTimestamp;
	}
	
	/**
	 * Any int is accepted, including zero or a negative value. For example,
	 * setWSUTimestampExpirationTime(300) leaves getWSUTimestamp() and getWSUTimestampExpiration()
	 * both true and getWSUTimestampExpiresTime() at 300.
	 */
	public void setWSUTimestampExpirationTime(int wsuTimestampExpiresTime) {
		String METHOD = "setWSUTimestampExpirationTime( int )";
		if (((LogController) LOCATION).beDebug()) {
			LOCATION.debugT(CATEGORY, "PolicyObject." + METHOD, "WSU:Timestamp expiration time: {0}.", new Object[] { Integer.toString(wsuTimestampExpiresTime) });
		} 
		wsuTimestamp = true;
		wsuTimestampExpires = true;
		this.wsuTimestampExpiresTime = wsuTimestampExpiresTime;
	}
	
	public boolean getWSUTimestampExpiration() {
		return wsuTimestampExpires;
	}
	
	public int getWSUTimestampExpiresTime() {
		return wsuTimestampExpiresTime;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the method can be
	 * called inside a static field initializer.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		} 
	}
}
