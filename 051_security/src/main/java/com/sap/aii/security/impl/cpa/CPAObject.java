/*
 * Pairs a security policy object with the timestamp until which it is to be persisted, plus an
 * optional WSSE namespace. The constructor requires both the timestamp and the policy. The setters
 * for the timestamp, the namespace and the policy each reject null. As a result, persistUntil and
 * policyObject are never null once constructed, while wSSENamespace stays null until it is set.
 */
package com.sap.aii.security.impl.cpa;

import com.sap.aii.security.lib.policy.PolicyObject;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.sql.Timestamp;

public class CPAObject
implements Serializable
{
	// Prepare for logging and tracing
	private static final Location LOCATION = Location.getLocation(CPAObject.class);
	private static final Category CATEGORY  = Categories.SECURITY_ROOT;
	/**
	 * Never null after construction, because both the constructor and setPersistUntil reject null.
	 * getPersistUntilAsString depends on this.
	 */
	private Timestamp persistUntil			= null;
	/**
	 * Stays null until setWSSENamespace is called, since no constructor sets it.
	 */
	private String wSSENamespace			= null;
	
	private PolicyObject policyObject		= null;
	
	
	
	/**
	 * The timestamp is checked before the policy, so when both are null the exception names
	 * Timestamp.
	 */
	public CPAObject(Timestamp persistUntil, PolicyObject policyObject)
	throws com.sap.aii.security.lib.exception.IllegalArgumentException
	{
		final String METHOD = "CPAObject( Timestamp, PolicyObject )";
		
		if ( persistUntil == null )
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException(	LOCATION,
																					"IllArgResourceAccessor_0100",
																					new Object[] { "IllegalArgumentException", METHOD, "NULL", Timestamp.class.getName() },
																					null);

		if ( policyObject == null )
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException(	LOCATION,
																					"IllArgResourceAccessor_0100",
																					new Object[] { "IllegalArgumentException", METHOD, "NULL", PolicyObject.class.getName() },
																					null);

		// Only the timestamp is traced, not the policy object.
		if ( LOCATION.beDebug() )
			LOCATION.debugT(CATEGORY, "CPAObject CPAObject( Timestamp, PolicyObject )", "Persist-Until: {0}.", new Object[] { persistUntil });

		this.policyObject = policyObject;
		this.persistUntil = persistUntil;
	}
	

	public void setPersistUntil(Timestamp persistUntil)
	throws com.sap.aii.security.lib.exception.IllegalArgumentException
	{
		final String METHOD = "setPersistUntil( Timestamp )";
		
		if ( persistUntil == null )
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException(	LOCATION,
																					"IllArgResourceAccessor_0100",
																					new Object[] { "IllegalArgumentException", METHOD, "NULL", Timestamp.class.getName() },
																					null);
		
		
		if ( LOCATION.beDebug() )
			LOCATION.debugT(CATEGORY, "CPAObject setPersistUntil( Timestamp )", "Persist-Until: {0}.", new Object[] { persistUntil });



		this.persistUntil = persistUntil;
	}

	
	public Timestamp getPersistUntil()
	{
		return this.persistUntil;
	}		
	
	
	/**
	 * Uses Timestamp.toString, which gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff.
	 */
	public String getPersistUntilAsString()
	{
		return this.persistUntil.toString();
	}		
	
	
	public void setWSSENamespace(String wSSENamespace)
	throws com.sap.aii.security.lib.exception.IllegalArgumentException
	{
		final String METHOD = "setWSSENamespace( String )";
		
		// Only null is rejected, so an empty namespace string is accepted and stored.
		if ( wSSENamespace == null )
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException(	LOCATION,
																					"IllArgResourceAccessor_0100",
																					new Object[] { "IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace" },
																					null);
		
		
		if ( LOCATION.beDebug() )
			LOCATION.debugT(CATEGORY, "CPAObject setWSSENamespace( String )", "WSSE-Namespace: {0}.", new Object[] { wSSENamespace });
		
		this.wSSENamespace = wSSENamespace;
	}


	public String getWSSENamespace()
	{
		return this.wSSENamespace;
	}
	
	
	/**
	 * Unlike setPersistUntil and setWSSENamespace, this setter writes no debug trace.
	 */
	public void setPolicyObject(PolicyObject policyObject)
	throws com.sap.aii.security.lib.exception.IllegalArgumentException
	{
		final String METHOD = "setPolicyObject( PolicyObject )";
		
		if ( policyObject == null )
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException(	LOCATION,
																					"IllArgResourceAccessor_0100",
																					new Object[] { "IllegalArgumentException", METHOD, "NULL", "Policy-Object" },
																					null);
		
		this.policyObject = policyObject;
	}


	public PolicyObject getPolicyObject()
	{
		return this.policyObject;
	}

}
