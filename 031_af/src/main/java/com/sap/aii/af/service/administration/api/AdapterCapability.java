package com.sap.aii.af.service.administration.api;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * An enumeration of possible capabilities of a J2EE Connector
 * like status information of channel instances.
 */
public class AdapterCapability implements Serializable
{
	/**
	 * Name of the capability.
	 */
	private String name_;
	
	
	/**
	 * For internal use only.
	 */
	private static final String _PUSH_CHANNEL_STATUS = "PUSH_CHANNEL_STATUS";
	
	/**
	 * A declaration for the capability of the adapter.
	 * The adapter is able to push the channel state to the adapter framework. 
	 */
	public static final AdapterCapability PUSH_CHANNEL_STATUS =
		new AdapterCapability(_PUSH_CHANNEL_STATUS);
	

	/**
	 * For internal use only.
	 */
	private static final String _PUSH_PROCESS_STATUS = "PUSH_PROCESS_STATUS";

	/**
	 * A declaration for the capability of the adapter.
	 * The adapter is able to push the process status to the adapter framework. 
	 */
	public static final AdapterCapability PUSH_PROCESS_STATUS =
		new AdapterCapability(_PUSH_PROCESS_STATUS);
	
	
	/**
	 * For internal use only.
	 */
	private static final String _CHANNEL_SELFTEST = "CHANNEL_SELFTEST";
	
	/**
	 * A declaration for the capability of the adapter.
	 * The adapter is able to test the channels.
     */
	public static final AdapterCapability CHANNEL_SELFTEST =
		new AdapterCapability(_CHANNEL_SELFTEST);
	
	/**
	 * An array containing no instances of AdapterCapability.
	 */
	public static final AdapterCapability[] NONE = new AdapterCapability[0];
	
	
	
	/**
	 * Constructor is private.
	 */
	private AdapterCapability(String name)
	{
		// The name is the only state; readResolve and valueOf map it back to one of the shared
		// constants, so instances can be compared with ==.
		name_ = name;
	}
	

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Returns exactly the string valueOf accepts, so valueOf(c.toString()) yields c again.
		return name_;
	}

	
	
	/**
	 * Returns an AdapterCapability instance representing the specified capability.
	 *  
	 * @param capability the name of the AdapterCapability you want.
	 * @return an AdapterCapability instance representing the specified capability.
	 * @throws IllegalArgumentException if it was not possible to reconstruct
	 *    an AdapterCapability from the specified string.
	 * @throws NullPointerException if the argument is null
	 */
	public static AdapterCapability valueOf(String capability)
	{
		// Matching is exact and case-sensitive; "push_channel_status" is rejected with
		// IllegalArgumentException.
		if (capability == null)
			throw new NullPointerException("Argument was null");
		
		if (capability.equals(_PUSH_CHANNEL_STATUS))
			return PUSH_CHANNEL_STATUS;
		if (capability.equals(_PUSH_PROCESS_STATUS))
			return PUSH_PROCESS_STATUS;	
		if (capability.equals(_CHANNEL_SELFTEST))
			return CHANNEL_SELFTEST;
		throw new IllegalArgumentException("Unknown capability string: "+capability);
	}
	
	
	/**
	 * See JavaDoc and the <code>java.io.Serializable</code> specification for more information.
	 *
	 * @throws ObjectStreamException
	 */
	protected Object readResolve()
		throws ObjectStreamException
	{
		try
		{
			// Replaces the freshly deserialized copy with the matching constant, keeping one
			// instance per capability across serialization.
			return AdapterCapability.valueOf(name_);
		}
		catch(Exception e)
		{
			// Any failure, including a null name, is reported as InvalidObjectException because
			// readResolve may only throw ObjectStreamException.
			InvalidObjectException ee = new InvalidObjectException("Invalid value: " + name_);
			throw ee;
		}	
	}
	
	
}
