/*
 * Type-safe enumeration of three activation states, each a shared constant identified by its text.
 * valueOf maps that text back to its constant, and readResolve routes deserialized objects through
 * valueOf so that == comparisons against the constants keep working.
 */
package com.sap.aii.af.service.administration.monitoring;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ActivationState implements Serializable {
	


	private static final String _UNKNOWN = "UNKNOWN";
	private static final String _STARTED = "STARTED";
	private static final String _STOPPED = "STOPPED";

	public static final ActivationState UNKNOWN = new ActivationState(_UNKNOWN);
	public static final ActivationState STARTED = new ActivationState(_STARTED);
	public static final ActivationState STOPPED = new ActivationState(_STOPPED);

	private String text = null;
	
	

	private ActivationState( String text ) {
		this.text = text;
	}
	
	
	public String toString() {
		return this.text;
	}
	
	/**
	 * Matching is exact and case-sensitive: "started" throws IllegalArgumentException, and null
	 * throws NullPointerException.
	 */
	public static ActivationState valueOf(String activationState) {
		if(activationState == null)
		{
			throw new NullPointerException("Argument was null");
		}
		else if(activationState.equals(_UNKNOWN))
		{
			return UNKNOWN;
		}
		else if(activationState.equals(_STARTED))
		{
			return STARTED;
		}
		else if(activationState.equals(_STOPPED))
		{
			return STOPPED;
		}
		else
		{
			throw new IllegalArgumentException( "Unknown ActivationState string: " + activationState );
		}
	}

	protected Object readResolve() throws ObjectStreamException {
		try
		{
			return valueOf( this.text );
		}
		catch( Exception e )
		{
			// Any failure from valueOf, including one caused by a null text, is reported as
			// InvalidObjectException, so the stream reader sees a serialization error.
			throw new InvalidObjectException("Invalid value: " + text );
		}
	}	
}
