package com.sap.aii.ib.core.clmgmt;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.pvcadapt.IPvcTransactionRequired;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

/**
 * This interface represents a generalized way to access changelists. <br>
 * Its operations require a PVC transaction.
 */
public interface IChangeListMgmtCommon_PvcTx extends IPvcTransactionRequired
{
	
	/**
	 * Gets the header data of the given changelist.
	 *   
	 * @param chgLiId the id of the changelist
	 * @return the changelist data
	 * @throws ChangeListMgmtException
	 */
	ChangeListData getChangeListData( final IGUID chgLiId )
		throws ChangeListMgmtException;
	
	
/**
 * Reverse any modifications to the entities listed in the given changelist.
 * 
 * @param chgLiId a changelist whose scope is to be reverted
 * @throws ChangeListMgmtException
 */
	void revertChangeList( final IGUID chgLiId ) 
	throws ChangeListMgmtException;


	/**
	 * Marks the changeList as submitted, making any entities in the changeList to
	 * qualify for participation in activation. This also means that any changes to
	 * objects in the changeList are no longer possible. <p>
	 * 
	 * @param chgLiId the changeList to be submitted
	 * @return the result of the submission
	 * @throws ChangeListMgmtException
	 */
	IntegrationResult submitChangeList( final IGUID chgLiId ) 
	throws ChangeListMgmtException, ConsistencyException;


	/**
	 * Marks the changeList as submitted, making any entities in the changeList to
	 * qualify for participation in activation. This also means that any changes to
	 * objects in the changeList are no longer possible. <p>
	 * 
	 * @param changeListId the changeList to be submitted
	 * @param isDefault true if this is the default changeList
	 * @return the result of the submission
	 * @throws ChangeListMgmtException
	 */
	IntegrationResult submitChangeList( final IGUID changeListId, 
									    final boolean isDefault ) 
	throws ChangeListMgmtException, ConsistencyException;        

	/**
	 * Find out, whether or not the given changelist has been marked to be
	 * the 'default' changelist. 
	 * 
	 * @param changeListId the changelist to be checked for its DefaultCL-flag
	 * 
	 * @return <tt>true</tt> if the given changelist is marked to be the default changelist
	 * 
	 * @throws ChangeListMgmtException if no results could be obtained
	 */ 
	boolean isDefaultChangeList( final IGUID changeListId )
	throws ChangeListMgmtException;

	
	/**
	 * Set or unset the given changelist to be the default changelist.  
	 * 
	 * @param changeListId the changelist
	 * @param isDefault whether the changelist is to be the default changelist
	 * @throws ChangeListMgmtException
	 */
	void setToDefaultChangeList( final IGUID changeListId, final boolean isDefault ) 
	throws ChangeListMgmtException;


	/**
	 * Applies the filter specified to look up a set of changelists complying to that
	 * criterion.
	 * 
	 * @param lookupPattern the specification of the filter contents
	 * @see ChangelistSearchFilter
	 * 
	 * @return an array of the changelists complying to the given criterion. If nothing matches
	 *         the array should be an empty one.
	 * @throws ChangeListMgmtException if no results could be obtained
	 */
	ChangeListData[] getChangeLists( final ChangelistSearchFilter lookupPattern )
		throws ChangeListMgmtException;
	
	
	/**
	 * Applies a set of properties that are to be set for the changelist identified by its ID.
	 * 
	 * @param chgLIId the id of the changelist that should be modified by the new properties
	 * @param chlPropertyPattern the properties to be applied
	 * @return the changed changelist as applied
	 * @throws ChangeListMgmtException
	 */
	ChangeListData setChangelistProperties( final IGUID chgLIId, final ChangelistProperties chlPropertyPattern )
		throws ChangeListMgmtException;


	/**
	 * Returns the list of changelist owners that meet the given criterion.
	 * 
	 * @param filter the criterion each changelist has to meet to have its owner included 
	 * @return  a unique list of owners the found changelists belong to 
	 * @throws ChangeListMgmtException
	 */
	String[] getChangelistOwners( final ChangelistSearchFilter filter )
		throws ChangeListMgmtException;
	
  
	/**
	 * Create a changelist associated with the given development line.
	 *   
	 * @param devlineID the development line that changes are derived from
	 * @param name the user friendly name of that changelist
	 * @param description an additional short description 
	 * @return the created changelist
	 * @throws ChangeListMgmtException
	 */
	ChangeListData createChangeList( final IGUID devlineID, 
									 final String name, 
									 final String description )
		throws ChangeListMgmtException;

  
	/**  
	 * Take over a foreign changeList.
	 * 
	 * @param foreignChgLi the changelist to be taken over
	 * @return the resulting changelist ID
	 * @throws ChangeListMgmtException
	 */
	IGUID takeOverForeignChangelist( final IGUID foreignChgLi )
		throws ChangeListMgmtException;
  

	/**
	 * Gets the objects which are contained in a given changelist.
	 * 
	 * @param chgLi the known changeList reference
     * @param blockSize the block size
     * @param useChgLiExclusively whether the entries from the given changelist should exclusively 
     *                  be processed
	 * @return XI references to the contained objects
	 * @throws ChangeListMgmtException
	 */
	XiReference[] getChangelistObjects( final XiChangelistData chgLi, 	
										final int blockSize,
										final boolean useChgLiExclusively )
		throws ChangeListMgmtException;
  
  
	/**
	 * Gets the complete content of a changelist.
	 * 
	 * @param chgLi the known changeList reference
	 * @return XI references to the contained objects
	 * @throws ChangeListMgmtException
	 */
	XiReference[] getChangelistObjects( final XiChangelistData chgLi )
		throws ChangeListMgmtException;


	/**
	 * Return the size of the changeList.
	 * 	  
	 * @param changeListId the known changelist reference
	 * @param blockSize the block size
	 * @return the size of the changelist
	 * @throws ChangeListMgmtException
	 */
	int getChangelistSize( final IGUID changeListId, final int blockSize )
		throws ChangeListMgmtException;

  
}
