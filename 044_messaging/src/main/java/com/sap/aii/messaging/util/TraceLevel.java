/*
 * Defines six fixed trace levels, from OFF to DEBUG, as shared constants that each wrap their
 * display name. valueOf maps a name back to its constant without regard to case. readResolve
 * replaces any deserialized copy with the matching constant, so levels can be compared with ==
 * even after serialization.
 */
package com.sap.aii.messaging.util;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * TraceLevel specific to Exchange Infrastructure.
 */
public class TraceLevel implements Serializable{

	private static final String _OFF="Off";
	private static final String _FAT="Fatal";
	private static final String _ERR="Error";
	private static final String _WAR="Warning";
	private static final String _INF="Information";
	private static final String _DEB="Debug";
	public  static final TraceLevel OFF=new TraceLevel(_OFF);
	public  static final TraceLevel FATAL=new TraceLevel(_FAT);
	public  static final TraceLevel ERROR=new TraceLevel(_ERR);
	public  static final TraceLevel WARNING=new TraceLevel(_WAR);
	public  static final TraceLevel INFORMATION=new TraceLevel(_INF);
	public  static final TraceLevel DEBUG=new TraceLevel(_DEB);
	
	private String value;

	/**
	 * Protected, so only this class and subclasses can create levels; valueOf and readResolve
	 * still resolve to the six constants alone.
	 */
	protected TraceLevel(String value) {
		final String SIGNATURE="TraceLevel(String)";
		this.value=value;
	}

	public String toString() {
		final String SIGNATURE="toString()";
		return value;
	}

	/**
	 * Matches without regard to case, so "debug" and "DEBUG" both give DEBUG. A null name throws
	 * NullPointerException and any other unknown name throws IllegalArgumentException.
	 */
	public static TraceLevel valueOf(String s) {
		final String SIGNATURE="valueOf(String)";
		if (s==null) {
			NullPointerException e=new NullPointerException("Status is <null>.");
			throw e;
		}
		TraceLevel type=null;
		if (s.equalsIgnoreCase(_OFF)) {
			type=OFF;
		} else if (s.equalsIgnoreCase(_FAT)) {
			type=FATAL;
		} else if (s.equalsIgnoreCase(_ERR)) {
			type=ERROR;
		} else if (s.equalsIgnoreCase(_WAR)) {
			type=WARNING;
		} else if (s.equalsIgnoreCase(_INF)) {
			type=INFORMATION;
		} else if (s.equalsIgnoreCase(_DEB)) {
			type=DEBUG;
		} else {
			IllegalArgumentException e=new IllegalArgumentException("Unknown status: "+s);
			throw e;
		}
		return type;
	}

	/**
	 * Returns the canonical constant for the name read from the stream, so a deserialized ERROR is
	 * == ERROR. An unknown name turns into InvalidObjectException.
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE="readResolve()";
		try{
			return valueOf(value);
		}catch(Exception ee){
			InvalidObjectException e=new InvalidObjectException("Invalid value "+value);
			throw e;
		}
	}

}
