/*
 * Serializable value object that reports one attribute's state, name and message; the constructor
 * sets all three fields and nothing changes them afterwards.
 */
package com.sap.esr.core.metamodel.api;

import java.io.Serializable;

public class AttributeStateInfo 
implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum STATE
	{
		//deleted from metamodel
		DELETED,
		//attribute cannot be found in metamodel (not deleted)
		MISSING, 
		VALID
	}
	
	private STATE state;
	private String name;
	private String message;
	
	/**
	 * All three arguments are stored as given, without null checks.
	 */
	public AttributeStateInfo(STATE state, String name, String message)
	{
		this.state = state;
		this.name = name;
		this.message = message;
	}
	
	public STATE getState()
	{
		return state;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getMessage()
	{
		return message;
	}
}
