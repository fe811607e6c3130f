/*
 * Adds UNKNOWN and UNREGISTERED channel states to the inherited ChannelState constants. valueOf
 * checks these two texts first and hands any other text to ChannelState.valueOf. readResolve uses
 * valueOf so that deserialized objects resolve to the shared constants of either class.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.monitoring.ChannelState;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ExtendedChannelState
    extends ChannelState
        implements Serializable, Comparable {


	private static final String _UNKNOWN_TEXT = "UNKNOWN";
	private static final int _UNKNOWN_VALUE = 0;
	
	private static final String _UNREGISTERED_TEXT = "UNREGISTERED";
	/**
	 * UNREGISTERED carries the same numeric value as UNKNOWN, 0, so only the text tells the two
	 * apart.
	 */
	private static final int _UNREGISTERED_VALUE = 0;
	
	public static final ExtendedChannelState UNKNOWN = new ExtendedChannelState(_UNKNOWN_TEXT, _UNKNOWN_VALUE);
    public static final ExtendedChannelState UNREGISTERED = new ExtendedChannelState(_UNREGISTERED_TEXT, _UNREGISTERED_VALUE);
	


	
	protected ExtendedChannelState(String text, int value)
	{
		super(text, value);
	}

	
	/**
	 * The return type is ChannelState because text other than these two is resolved by the base
	 * class; null is rejected before any delegation.
	 */
	public static ChannelState valueOf(String statusString) {
		if(statusString == null)
		{
			throw new NullPointerException("Argument was null");
		}
		else if(statusString.equals(_UNKNOWN_TEXT))
		{
			return UNKNOWN;
		}
		else if(statusString.equals(_UNREGISTERED_TEXT))
		{
			return UNREGISTERED;
		}
		else
		{
			return ChannelState.valueOf(statusString);
		}
	}

	
	protected Object readResolve() throws ObjectStreamException{
		try
		{
			return valueOf( this.text );
		}
		catch( Exception e )
		{
			throw new InvalidObjectException("Invalid value: " + text );
		}
	}
	
	
}
