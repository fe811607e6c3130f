package com.sap.aii.ib.core.clmgmt;

import com.sap.aii.ib.core.versioning.EVersionSetState;
import com.sap.aii.ib.core.versioning.EVersionSetType;
import com.sap.aii.ib.core.versioning.VersionSetData;
import com.sap.guid.IGUID;

import java.sql.Timestamp;

/**
 * This class represents a changelist independent of its objects. <br>
 * The objects that are enclosed by a changelist are represented by 
 * {@link com.sap.aii.ib.bom.gen.XiReference}s. <br> 
 * The minimum set of information maintained in XI's native format is
 * held as {@link XiChangelistData}.
 */
public final class ChangeListData extends VersionSetData
{
	private static final long serialVersionUID = 42L;

	private final XiChangelistData xiChangelistData;
	private final EChangeListState changeListState;
	private final boolean isDefault;
	

	/**
	 * Creates a changelist data object that can be used by client layer. 
	 * 
	 * @param xiChangelistData the unique ID of the changelist for internal purposes, i.e., based on the Sync Layer
	 * @param userReadableName the user readable name of the changelist
	 * @param shortDescr a description of what changes are stored in this changelist 
	 * @param owner the ID of the user who created this changelist
	 * @param baseDevlineID the ID of the development line that is the base of this changelist
	 * @param changeListState the state the changelist is in, i.e., open if changes can be harvested into it
	 * @param creationTimestamp the time stamp of this version-set's creation
	 * @param closeTimestamp the time stamp of this version-set's closure, null if still open
	 * @param isDefault specifies whether this change list is set to default. this means that
	 * 					all harvested changes should be collected into this change list
	 */
	public ChangeListData( XiChangelistData xiChangelistData,
						   String userReadableName, 
						   String shortDescr,
						   String owner,
						   IGUID baseDevlineID, 
						   EChangeListState changeListState,
						   Timestamp creationTimestamp, 
						   Timestamp closeTimestamp,
                                      boolean isDefault )
	{
		// The version-set ID is taken from xiChangelistData, so a null argument fails here with a
		// NullPointerException before any field is set. Only OPEN maps to an open version-set;
		// SUBMITTED, CONSOLIDATED and PROCESSED all map to closed.
		super(  xiChangelistData.getChangelistID(), 
				userReadableName, 
				shortDescr, 
				owner, 
				baseDevlineID, 
				(( changeListState == EChangeListState.OPEN ) ? EVersionSetState.OPEN : EVersionSetState.CLOSED ), 
				EVersionSetType.ABSOLUTE,
				creationTimestamp, 
				closeTimestamp    );
		
		// create the new object without possible subtypes
		this.xiChangelistData = new XiChangelistData( xiChangelistData.getChangelistID(), xiChangelistData.getAssignedComponentID() );
		// The finer changelist state is kept here because the version-set state keeps only open or
		// closed.
		this.changeListState = changeListState;
		this.isDefault = isDefault;
	}


	/**
	 * Get the internal changelist data, i.e., for working with the sync layer.
	 * 
	 * @return a copy of the changelist data.
	 */
	public XiChangelistData getXiChangelistData( )
	{
		// A fresh copy is handed out each time so callers cannot share or alter the held instance,
		// and the copy never carries generatedBy.
		return new XiChangelistData( xiChangelistData.getChangelistID(), xiChangelistData.getAssignedComponentID() );
	}


	/**
	 * Returns the unique reference of this changelist's version-set.
	 *  
	 * @return the unique identifier of the changelist
	 */
	public IGUID getChangeListID( )
	{
		return xiChangelistData.getChangelistID();
	}
	
	
	/**
	 * Gets the owner of that changelist, i.e. its creator. 
	 * 
	 * @return the owner
	 */
	public String getOwner( )
	{
		return getCreator();
	}
	
	
	/**
	 * Provides unified information about the state a change-list is in.
	 * Only {@link EChangeListState#OPEN} maps to an open version-set; all other
	 * states map to a closed one.
	 * 
	 * @return state this change-list is in
	 */
	public EChangeListState getChangeListState( )
	{
		return changeListState;
	}
	
	
	/** 
	 * Indicates whether this changelist is marked as default, i.e., hosting object changes
	 * until a dedicated operation is triggered.
	 *       
	 * @return true if this changelist is the default changelist
	 */
	public boolean isDefault( )
	{
		return isDefault;
	}


	/**
	 * Gets the access-context for changelist operations that require access
	 * to this changelist.
	 * 
	 * @return the ID of the component assigned to this changelist
	 */
	public IGUID getSyncLayerAccessContext( )
	{
		return xiChangelistData.getAssignedComponentID();
	}


	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.versioning.VersionSetData#toString()
	 */
	public String toString()
	{
		// Owner comes from the version-set creator, so both names print the same value.
		StringBuffer strBuf = new StringBuffer( xiChangelistData.toString() );
		strBuf.append( " Owner: " );
		strBuf.append( getOwner() );
		strBuf.append( " Name: " );
		strBuf.append( getName() );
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
		if( that instanceof ChangeListData )
		{
			ChangeListData thatCL = (ChangeListData) that;
			// Equality rests only on the changelist ID, via XiChangelistData.equals; name, owner,
			// state and the default flag are ignored, matching hashCode below.
			return thatCL.xiChangelistData.equals( this.xiChangelistData );
		}
		return false;
	}
		
	/* (non-Javadoc)
	* @see java.lang.Object#hashCode()
	*/
	public int hashCode()
	{
		return this.xiChangelistData.hashCode();
	}
}
