package com.sap.aii.ib.core.clmgmt;

import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Internal representation of a changelist, identified by its ID. <br>
 * <i>For the client layer refer to {@link ChangeListData}.</i>
 */
public class XiChangelistData implements Serializable
{
	private static final long serialVersionUID = 42L;
	
	private IGUID changelistID;
	private IGUID assignedComponentID;
	private IGUID generatedBy;
	
	
	/**
	 * Creates a new changelist data object.
	 * 
	 * @param changelistID unique ID of this changelist
	 * @param assignedComponentID unique ID of the Sync Layer component that manages this changelist
	 */
	public XiChangelistData( final IGUID changelistID, final IGUID assignedComponentID )
	{
		this( changelistID, assignedComponentID, null );
	}
	
	/**
	 * Creates a new changelist data object.
	 * 
	 * @param changelistID unique ID of this changelist
	 * @param assignedComponentID unique ID the Sync Layer component that manages this changelist
	 * @param generatedBy unique ID of the Sync Layer component to trace creation of this changelist to
	 */
	public XiChangelistData( final IGUID changelistID, 
							 final IGUID assignedComponentID,
							 final IGUID generatedBy )
	{
		this.changelistID = changelistID;
		
		// the ID identifies the changelist in equals and hashCode, so null and nil IDs are rejected
		if (changelistID == null) 
		{
			throw new InvalidArgumentException("changelistID", "null");
		}
        // A nil ID is rejected as well, since equals and hashCode use it to identify the
        // changelist.
        if ( changelistID.isNil() )
		{
			throw new InvalidArgumentException("changelistID", changelistID.toHexString() );
		}
        
        // A missing component becomes the null GUID, so getAssignedComponentID never returns null.
        this.assignedComponentID = ( assignedComponentID != null ) ? assignedComponentID : GUIDFactory.NULL_GUID;
        this.generatedBy = generatedBy;
	}
	
	
	/**
	 * Gets the ID of the changelist.
	 * 
	 * @return the changelist ID
	 */
	public IGUID getChangelistID( )
	{
		return changelistID;
	}
	
	/**
	 * Gets the sub-component in sync layer this changelist is assigned to. 
	 * 
	 * @return the assigned component ID, the null GUID if none was given
	 */
	public IGUID getAssignedComponentID( )
	{
		return assignedComponentID;
	}
	
	/**
	 * Gets the ID of the entity that created this changelist, which may be <code>null</code>.
     * 
	 * @return the generator of that changelist
	 */
	public IGUID getGeneratedBy( )
	{
		return generatedBy;
	}
	
	
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer( "ID: " );
		strBuf.append( changelistID.toHexString() );
		
		// The component is printed only when it is not the nil GUID, which is also the placeholder
		// used for a missing one.
		if( assignedComponentID != null && !assignedComponentID.isNil() )
		{
			strBuf.append( " Component: " );
			strBuf.append( assignedComponentID );
		}
		
		return strBuf.toString();
	}


	/* (non-Javadoc)
	* @see java.lang.Object#equals(java.lang.Object)
	*/
	public boolean equals( Object that )
	{
		if( this == that )
		{ 
			return true;
		}
		if( that instanceof XiChangelistData )
		{
			XiChangelistData thatCL = (XiChangelistData) that;
			// Equality uses only the changelist ID; component and generatedBy are ignored.
			return thatCL.changelistID.equals( this.changelistID );
		}
		return false;
	}
		
	/* (non-Javadoc)
	* @see java.lang.Object#hashCode()
	*/
	public int hashCode()
	{
		return this.changelistID.hashCode();
	}
}
