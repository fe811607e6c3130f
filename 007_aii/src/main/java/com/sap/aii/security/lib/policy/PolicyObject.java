/*
 * Bundles an array of PolicyElement with a policy type string and message-level options: archive
 * flag, WSU timestamp settings, WS-Security version and WSSE namespace. The only constructor
 * requires a non-null array and type and keeps the caller's array itself, so later changes to that
 * array are seen through getPolicyElements. Version and namespace start null and their setters
 * refuse null, so once set they cannot be cleared. The timestamp can only be switched on, either
 * alone or together with an expiration time, never off. Most methods log entry and exit through
 * LOCATION.
 */
package com.sap.aii.security.lib.policy;

import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

// =====================================================================================================================
/**
* <b>PolicyObject</b> with PolicyElement-Array and PolicyObject's-Type.
*/
public class PolicyObject implements Serializable {
	// Create Location.
	private static final Location LOCATION										= Location.getLocation( PolicyObject.class );
	// Set SECURITY_ROOT Category.
	private static final Category CATEGORY										= Categories.SECURITY_ROOT;
	// Declaration.
	private String type														= null;
	// Boolean, if Message shall be archived.
	private boolean archive													= true;
	/**
	 * Off until setWSUTimestamp or setWSUTimestampExpirationTime is called; nothing in the class
	 * turns either flag back off.
	 */
	private boolean wsuTimestamp											= false;
	private boolean wsuTimestampExpires										= false;
	/**
	 * Default of 60; getWSUTimestampExpiresTime returns it even when no expiration was requested,
	 * so read getWSUTimestampExpiration first.
	 */
	private int wsuTimestampExpiresTime										= 60;
	/**
	 * Null until setWSSecurityVersion is called.
	 */
	private String wSSecurityVersion										= null;
	// WSSE-Namespace.
	private String wSSENamespace                                            = null;
	/**
	 * The constructor always replaces this empty array with a non-null one, so getPolicyElements
	 * never returns null.
	 */
	private PolicyElement[] aPolicyElement									= new PolicyElement[ 0 ];
	// =================================================================================================================
	/**
	* Provides the PolicyObject with Type and its PolicyElements in Array.
	*/
	public PolicyObject( PolicyElement[] policyElement, String type ) throws IllegalArgumentException {
		// Method-Name.
		final String METHOD = "PolicyObject( PolicyElement[], String type )";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, "Construct {0} with Type: {1}.", new Object[] { METHOD, type } );
		// Only the array reference is checked; an empty array or one with null entries is
		// accepted.
		if ( ( policyElement == null ) ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] { "IllegalArgumentException", METHOD, "NULL", "PolicyElement[]" }, null );
		}
		// Any non-null string is accepted; it is not checked against the PolicyConstants types.
		if ( type == null ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] {"IllegalArgumentException", METHOD, "NULL", "Policy-Type" }, null );
		}
		// The reference is stored as is, with no copy made.
		aPolicyElement			= policyElement;
		this.type				= type;
		// Log Method-Exit.
		LOCATION.exiting();
	}
	// ==============================================================================================================
	/**
	* Set the PolicyObject's-Type.
	*/
	public void setType( String type ) throws IllegalArgumentException {
		// Method-Name.
		final String METHOD = "setType()";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, "PolicyObject.{0} with Type: {1}.", new Object[] { METHOD, type } );
		// The same check as in the constructor, so the type is never null once the object exists.
		if ( type == null ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] { "IllegalArgumentException", METHOD, "NULL", "Policy-Type" }, null );
		}
		this.type = type;
		// Log Method-Exit.
		LOCATION.exiting();
	}
	// ==============================================================================================================
	/**
	* Returns the PolicyObject's-Type.
	*/
	public String getPolicyType() {
		// Method-Name.
		final String METHOD = "getPolicyType()";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, METHOD );
		// Log Method-Exit.
		LOCATION.exiting( type );
		// Never null, because both the constructor and setType reject null.
		return type;
	}
	// ==============================================================================================================
	/**
	* Set the WSSecurity-Version.
	*/
	public void setWSSecurityVersion( String wSSecurityVersion ) throws IllegalArgumentException {
		// Method-Name.
		final String METHOD = "setWSSecurityVersion()";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, "PolicyObject.{0} with WSSecurity-Version: {1}.", new Object[] { METHOD, wSSecurityVersion } );
		// Null is refused, so the version cannot be reset to its initial null once set.
		if ( wSSecurityVersion == null ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] {"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version" }, null );
		}
		this.wSSecurityVersion = wSSecurityVersion;
		// Log Method-Exit.
		LOCATION.exiting();
	}
	// ==============================================================================================================
	/**
	* Returns the WSSecurity-Version.
	* @return String WSSecurityVersion 
	*/
	public String getWSSecurityVersion() {
		// Method-Name.
		final String METHOD = "getWSSecurityVersion()";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, METHOD );
		// Log Method-Exit.
		LOCATION.exiting( this.wSSecurityVersion );
		// Null until setWSSecurityVersion has been called.
		return this.wSSecurityVersion;
	}
	// ==============================================================================================================
	/**
	* Set the Archive flag.
	*/
	public void setArchive( boolean archive ) {
		// Method-Name.
		final String METHOD = "setArchive()";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, "PolicyObject.{0} with Archive: {1}.", new Object[] { METHOD, new Boolean( archive ) } );
		// Archiving defaults to true, so it stays on unless this is called with false.
		this.archive = archive;
		// Log Method-Exit.
		LOCATION.exiting();
	}
	// ==============================================================================================================
	/**
	* Get the Archive flag.
	*/
	public boolean getArchive() {
		// Method-Name.
		final String METHOD = "getArchive()";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, METHOD );
		// Log Method-Exit.
		LOCATION.exiting( new Boolean( this.archive ) );
		return this.archive;
	}
	// ==============================================================================================================
	/**
	* Set the WSSE-Namespace.
	*/
	public void setWSSENamespace( String wSSENamespace ) throws IllegalArgumentException {
		// Method-Name.
		final String METHOD = "setWSSENamespace()";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, "PolicyObject.{0} with WSSE-Namespace: {1}.", new Object[] { METHOD, wSSENamespace } );
		// Null is refused, so a namespace once set can only be replaced, never cleared.
		if ( wSSENamespace == null ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] {"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace" }, null );
		}
		this.wSSENamespace = wSSENamespace;
		// Log Method-Exit.
		LOCATION.exiting();
	}
	// ==============================================================================================================
	/**
	* Returns the WSSE-Namespace.
	* @return String WSSENamespace 
	*/
	public String getWSSENamespace() {
		// Log Method-Exit.
		LOCATION.exiting( wSSENamespace );
		// Null until setWSSENamespace has been called.
		return this.wSSENamespace;
	}
	// ==============================================================================================================
	/**
	* Returns the PolicyElements.
	*/
	public PolicyElement[] getPolicyElements() {
		// Returns the same array passed to the constructor, so changes through it reach this
		// object and any other holder of that array.
		return aPolicyElement;
	}
	// ==============================================================================================================
	/**
	* WSSE.
	*/
	public void setWSUTimestamp() {
		// Only switches the timestamp on, leaving expiration and its time as they were.
		this.wsuTimestamp = true;
	}
	public boolean getWSUTimestamp() {
		return this.wsuTimestamp;
	}
	public void setWSUTimestampExpirationTime( int wsuTimestampExpiresTime ) {
		// Method-Name.
		final String METHOD = "setWSUTimestampExpirationTime( int )";
		// Log Method-Entering.
		LOCATION.entering( CATEGORY, "PolicyObject. {0} with WSU-Timestamp expiration time: {1}.", new Object[] { METHOD, Integer.toString( wsuTimestampExpiresTime ) } );
		// Setting an expiration also switches on the timestamp itself, so setWSUTimestamp need not
		// be called first; the time is not range-checked, so zero or negative values are stored as
		// given. For example, passing 300 makes getWSUTimestamp and getWSUTimestampExpiration
		// return true and getWSUTimestampExpiresTime return 300.
		this.wsuTimestamp				= true;
		this.wsuTimestampExpires		= true;
		this.wsuTimestampExpiresTime	= wsuTimestampExpiresTime;
	}
	public boolean getWSUTimestampExpiration() {
		return this.wsuTimestampExpires;
	}
	/**
	 * Returns the stored time whether or not expiration is on, 60 if it was never set.
	 */
	public int getWSUTimestampExpiresTime() {
		return this.wsuTimestampExpiresTime;
	}
}
// =====================================================================================================================
