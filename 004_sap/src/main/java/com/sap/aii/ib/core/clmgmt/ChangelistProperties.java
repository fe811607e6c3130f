package com.sap.aii.ib.core.clmgmt;

import java.io.Serializable;

/**
 * Holds the properties of a changelist that are to be changed: its name,
 * its short description and whether it is to become the default changelist.
 */
public class ChangelistProperties implements Serializable
{
	private static final long serialVersionUID = 42L;

	/**
	 * Name and short description stay null until set, so null means no new value was given.
	 */
	private String name;
	private String shortDescr;
	private boolean isDefault;


	/**
	 * Creates properties with the default flag unset.
	 */
	public ChangelistProperties( )
	{
	}
	
	/**
	 * Creates properties with only the default flag given; name and short description stay null.
	 */
	public ChangelistProperties( boolean isDefault )
	{
		this.isDefault = isDefault;
	}


	/**
	 * Indicates whether the changelist is to be set as default changelist.
	 * 
	 * @return the default flag
	 */
	public boolean isSetToDefaultCL()
	{
		return isDefault;
	}
	
	/**
	 * Gets the new user readable name the changelist object is to be connected with
	 * after the modification was performed.
	 * @return the new name
	 */
	public String getName( )
	{
		return name;
	}
	
	/**
	 * Gets the new user short description the changelist object is to be connected with
	 * after the modification was performed.
	 * @return the new short description
	 */
	public String getShortDescr( )
	{
		return shortDescr;
	}


	/**
	 * Sets whether the changelist is to become the default changelist.
	 * 
	 * @param isDefault the default flag
	 */
	public void setToDefaultCL( boolean isDefault )
	{
		this.isDefault = isDefault;
	}


	/**
	 * Sets the new user-readable Name of this changelist.
	 * 
	 * @param name user friendly name
	 */
	public void setName( final String name )
	{
		this.name = name;
	}

	/**
	 * Sets the new user short description of this changelist.
	 *
	 * @param shortDescr user friendly short description
	 */
	public void setShortDescr( final String shortDescr )
	{
		this.shortDescr = shortDescr;
	}
    
}
