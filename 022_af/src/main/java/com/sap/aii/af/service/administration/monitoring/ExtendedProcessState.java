/*
 * Adds a NONE process state to the inherited ProcessState constants. valueOf recognizes "NONE" and
 * delegates every other text to ProcessState.valueOf, and readResolve relies on it to map
 * deserialized objects back to shared constants.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.monitoring.ProcessState;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ExtendedProcessState
    extends ProcessState
        implements Serializable, Comparable {

	private static final String _NONE_TEXT = "NONE";
	private static final int _NONE_VALUE = 0;
	
	public static final ExtendedProcessState NONE = new ExtendedProcessState(_NONE_TEXT, _NONE_VALUE);
	
	
	protected ExtendedProcessState(String text, int value)
	{
		super(text, value);
	}

	
	/**
	 * Null is rejected here, so the base class never receives a null argument.
	 */
	public static ProcessState valueOf(String statusString) {
		if(statusString == null)
		{
			throw new NullPointerException("Argument was null");
		}
		else if(statusString.equals(_NONE_TEXT))
		{
			return NONE;
		}
		else
		{
			return ProcessState.valueOf(statusString);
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
