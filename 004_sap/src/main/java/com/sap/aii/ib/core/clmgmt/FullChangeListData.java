package com.sap.aii.ib.core.clmgmt;

import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;

/**
 * This class contains all data of a changelist, i.e. the header information as
 * well as references to all objects contained.
 */
public class FullChangeListData implements Serializable
{
    private static final long serialVersionUID = 42L;

	private ChangeListData clHeader;

	private XiReference[] objVersions;
	
	
	/**
	 * Creates a complete changelist data object that can be used by client layer.
	 * 
	 * @param clHeader the changelist header data
	 * @param objRefs the referenced items contained in that changelist, null is treated as empty
	 */
	public FullChangeListData( ChangeListData clHeader, 
							   XiReference[] objRefs )
	{
		this.clHeader =  clHeader; 
		if ( objRefs != null )
		{
			// The array is copied so later changes to the caller's array do not reach this object;
			// the references themselves are shared.
			this.objVersions = new XiReference[objRefs.length];
			System.arraycopy( objRefs, 0, this.objVersions, 0, objRefs.length );
		}
		else
		{
			// Null input becomes an empty array, so getObjVersions never returns null.
			this.objVersions = new XiReference[0]; 	
		}
	}
	
	/**
	 * Returns the changelist header data.
	 * 
	 * @return the changelist header data.
	 */
	public ChangeListData getChangelistHeader( )
	{
		return this.clHeader;	
	}
	
	
	/**
	 * Gets the XI references of the objects collected by that changelist.
	 * 
	 * @return a copy of the references of this changelist's members
	 */
	public XiReference[] getObjVersions( )
	{
		XiReference[] retVal = new XiReference[this.objVersions.length]; 
		System.arraycopy( this.objVersions, 0, retVal, 0, this.objVersions.length );
		return retVal;
	}
}
