package com.sap.aii.ib.core.clmgmt;

import com.sap.aii.ib.core.versioning.EVersionSetState;
import com.sap.aii.ib.core.versioning.EVersionSetType;
import com.sap.aii.ib.core.versioning.VersionSetData;
import com.sap.guid.IGUID;

import java.sql.Timestamp;

/**
 * A development line is an implementation of a version-set on the base of objects versions.<br>
 */
public class DevlineData extends VersionSetData
{
	/**
	 * Only the version-set ID counts in equals, while hashCode is inherited from VersionSetData.
	 */
	private static final long serialVersionUID = 42L;
	
	
	/**
	 * Creates a new, open development line data object for client access. Please be aware, 
	 * that some of the members may be set to null.
	 * 
	 * The members are directly assigned to the internally hold members.
	 */
	public DevlineData( IGUID devlineID,
					    String name, 
					    String shortDescr, 
					    String creator, 
					    IGUID baseSnapshotID, 
					    Timestamp creationTimestamp )
	{
		// A development line always starts open with no close timestamp; the base snapshot ID is
		// passed where a changelist passes its base development line.
		super(  devlineID, 
				name, 
				shortDescr, 
				creator, 
				baseSnapshotID, 
				EVersionSetState.OPEN, 
				EVersionSetType.ABSOLUTE, 
				creationTimestamp, 
				null );
	}
	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.versioning.VersionSetData#toString()
	 */
	public String toString()
	{
		return super.toString();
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
		if( that instanceof DevlineData )
		{
			DevlineData thatDev = (DevlineData) that;
			// Two development lines are equal when their version-set IDs match, whatever their
			// names or creators.
			return thatDev.getVersionSetID().equals( this.getVersionSetID() );
		}
		return false;
	}
		

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return super.hashCode();
	}
}
