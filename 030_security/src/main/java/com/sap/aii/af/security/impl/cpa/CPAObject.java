package com.sap.aii.af.security.impl.cpa;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.policy.PolicyObject;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Class CPAObject is a Data Container for CPA metadata.
 */
public class CPAObject implements Serializable
{
	//For logging message
	static final Location LOCATION 		= Location.getLocation(CPAObject.class);	
	/**
	 * Logging category shared by this class's trace output.
	 */
	static final Category CATEGORY		= Categories.SECURITY_ROOT;
	
	/**
	 * Both the timestamp and the policy are required by the constructor and by their setters, so
	 * neither becomes null again once the object is built.
	 */
	private Timestamp		persistUntil		= null;
	/**
	 * Starts as null and stays null until setWSSENamespace is called; getWSSENamespace() can
	 * return null.
	 */
	private String			wSSENamespace		= null;
	private PolicyObject	policyObject		= null;
		
	/**
	 * This is the constructor of the Object from the class CPAObject.
	 * 
	 * @param persistUntil Timestamp when this Object should be persisted
	 * @param policyObject A policyObject Object
	 * @throws IllegalArgumentException Throws an Exception if the Persist-Until Parameter or the
	 * Policy-Object Parameter is Null.
	 */	
	public CPAObject( Timestamp persistUntil, PolicyObject policyObject ) throws IllegalArgumentException
	{
		// This label names four parameters, and the messages below use it, while the constructor
		// takes only the timestamp and the policy.
		final String METHOD 	= "CPAObject( boolean, Timestamp, String, PolicyObject )";
    	
    	// The timestamp is checked before the policy, so when both are null the message names
    	// Persist-Until.
    	if (persistUntil == null)
    	{
			throw new IllegalArgumentException("IllegalArgumentException in Method: CPAObject( boolean, Timestamp, String, PolicyObject )." + " The Persist-Until == NULL.");
    	}
    	if (policyObject == null)
    	{
			throw new IllegalArgumentException("IllegalArgumentException in Method: CPAObject( boolean, Timestamp, String, PolicyObject )." + " The Policy-Object == NULL.");
    	}

		this.policyObject		= policyObject;
		this.persistUntil		= persistUntil;
	}//END of CPAObject( Timestamp, PolicyObject )
	
	/**
	 * This is the access method Set-Persist-Until from the class CPAObject.
	 * It sets the timestamp to save the current cache instance.
	 *  
	 * @param persistUntil Timestamp when the cache instance should be saved
	 * @throws IllegalArgumentException Throws an Exception if the Persist-Until Parameter is Null.
	 */		
	public void setPersistUntil( java.sql.Timestamp persistUntil ) throws IllegalArgumentException
	{
		final String METHOD 	= "setPersistUntil()";
		
		// The entering trace is written before validation, so a null argument is still traced.
		LOCATION.entering( CATEGORY, "Enter CPAObject.{0} with Persist-Until: {1}.", new Object[] { METHOD, persistUntil });
	    	
		if (persistUntil == null)
		{
			// exiting() is called before the throw so the entering and exiting trace entries stay
			// paired on the failure path.
			LOCATION.exiting();
		    	
			throw new IllegalArgumentException("IllegalArgumentException in Method: setPersistUntil()." + " The Persist-Until == NULL.");
		}
		this.persistUntil = persistUntil;
		
		LOCATION.exiting();
	}//END of setPersistUntil( Timestamp )
	
	/**
	 * This is the access method Get-Persist-Until from the class CPAObject.
	 * It returns the timestamp of the the current cache instance.
	 * 
	 * @return Timestamp from the current cache instance when it should be saved.
	 */		
	public Timestamp getPersistUntil()
	{
		final String METHOD 	= "getPersistUntil()";
		
		LOCATION.entering( CATEGORY, METHOD );
		
		// The value is traced on exit; the same reference is returned, so changes a caller makes
		// to the Timestamp reach this object.
		LOCATION.exiting( persistUntil );
		
		return this.persistUntil;
	}//END of getPersistUntil()	

	/**
	 * This is an access method Get-Persist-Until-As-String from the class CPAObject.
	 * It returns the Persist-Until Timestamp as String of the instance in an ObjectCache.
	 * 
	 * @return Persist-Until Timestamp as String from the Object in the ObjectCache.
	 */		
	public String getPersistUntilAsString()
	{
		final String METHOD 	= "getPersistUntilAsString()";
		
		LOCATION.entering( CATEGORY, METHOD );
		
		String persistUntilString = null;
		
		// This guard keeps the method from throwing if persistUntil is null, in which case it
		// returns null rather than an empty string.
		if (persistUntil != null)
		{
			persistUntilString = persistUntil.toString();
		}
		
		LOCATION.exiting( persistUntilString );
		
		return persistUntilString;
	}//END of getPersistUntilAsString()
	
	/**
	 * This is the access method Set-WSSE-Namespace from the class CPAObject.
	 * It sets the WSSE-Namespace from the CPA to the CPA object
	 * 
	 * @param wSSENamespace The WSSE-Namespace from the CPA
	 * @throws IllegalArgumentException Throws an Exception if the WSSE-Namespace Parameter is Null.
	 */		
	public void setWSSENamespace( String wSSENamespace ) throws IllegalArgumentException
	{
		final String METHOD = "setWSSENamespace()";
		
		// The trace text says PolicyObject although this method belongs to CPAObject.
		LOCATION.entering( CATEGORY, "PolicyObject.{0} with WSSE-Namespace: {1}.", new Object[] { METHOD, wSSENamespace });
		
		// This throw comes after entering() but has no exiting() call, so a null argument leaves
		// an entering trace entry with no exiting entry.
		if (wSSENamespace == null)
		{
			throw new IllegalArgumentException("setWSSENamespace().  WSSE-Namespace == NULL.");
		}
		
		this.wSSENamespace = wSSENamespace;
		
		LOCATION.exiting();		
	}//END of setWSSENamespace( String )
	
	/**
	 * This is an access method Get-WSSE-Namespace from the class CPAObject.
	 * It returns the WSSE-Namespace from the CPA from the CPAObject.
	 * 
	 * @return WSSE-Namespace from the CPA.
	 */		
	public String getWSSENamespace()
	{
		return this.wSSENamespace;
	}//END of getWSSENamespace()
	
	/**
	 * This is the access method Set-Policy-Object from the class CPAObject.
	 * It sets the Policy-Object to the CPA object.
	 * 
	 * @param policyObject The Policy-Object from the CPAObject for the CPA object
	 * @throws IllegalArgumentException Throws an Exception if the Policy-Object Parameter is Null.
	 */	
	public void setPolicyObject( PolicyObject policyObject ) throws IllegalArgumentException
	{
		final String METHOD 	= "setPolicyObject()";
    	
    	// Only null is rejected here; no further checks are made on the policy's contents.
    	if (policyObject == null)
    	{
			throw new IllegalArgumentException("IllegalArgumentException in Method: setPolicyObject()." + " The Policy-Object == NULL.");
    	}
    	
		this.policyObject = policyObject;
	}//END of setPolicyObject( PolicyObject )
	
	/**
	 * This is the access method Get-Policy-Object from the class CPAObject.
	 * It returns the Policy-Object from the CPAObject from the CPA object.
	 * 
	 * @return PolicyObject The PolicyObject within the CPAObject.
	 */	
	public PolicyObject getPolicyObject()
	{
		return this.policyObject;
	}//END of getPolicyObject()
}//END of CPAObject
