package com.sap.aii.ib.sbeans.clmgmt;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;

/**
 * Remote contract for changelist handling; methods are keyed by the changelist IGUID and throw
 * ChangeListMgmtException when the list is missing or the caller may not use it.
 */
public abstract interface ChangeListMgmtBI extends GeneralBusinessInterface
{
	/**
	 * Returns data for given changelist data
	 * Calling user must be owner of the corresponding changelist
	 * Calling user must be developer (has permission to see changelist content)  returns additionally contents of the changelist
	 * @param changeListId - Id of Changelist  
	 * @return ChangeListData object
	 * @throws ChangeListMgmtException  if no changelist exists or current user is not owner
	 */
	public abstract ChangeListData getChangeListData(IGUID changeListId) throws ChangeListMgmtException,  RemoteException;
  /**
   * Revert the given change list. Changes are reverted and removed
   * 
   * @param changeListId
   * @throws ChangeListMgmtException
   * @throws RemoteException
   */
	public abstract void revertChangeList(IGUID changeListId) throws ChangeListMgmtException,  RemoteException;
	/**
	 * Commits the changes in the defined Changelist<br>
	 * After commit the corresponding runtime objects will be synchronized<br>
	 * If no version manager exists a ChangeListMgntException will be thrown
	 * @param changeListId
	 * @return IntegrationResults, containing informations about success/failure of the commit operation
	 */
	public abstract IntegrationResult submitChangeList(IGUID changeListId) throws ChangeListMgmtException, ConsistencyException, RemoteException;

	/**
	 * Commits the changes in the defined Changelist<br>
	 * After commit the corresponding runtime objects will be synchronized<br>
	 * If no version manager exists a ChangeListMgntException will be thrown
	 * @param changeListId
	 * @param bComment
	 * @return IntegrationResults, containing informations about success/failure of the commit operation
	 */
	public abstract IntegrationResult submitChangeList(IGUID changeListId, boolean bComment) throws ChangeListMgmtException, ConsistencyException, RemoteException;

	
  /**
   * Check if given changelist is default changelist
   * 
   * @param changeListId
   * @return true if given changelist is default changelist
   * @throws ChangeListMgmtException
   * @throws RemoteException
   */
	public abstract boolean isDefaultChangeList(IGUID changeListId) throws ChangeListMgmtException,  RemoteException;
	  /**
 * Set default flag to given change list
 * 
 * @param changeListId
 * @param setToDefault
 * @throws ChangeListMgmtException
 * @throws RemoteException
 */
  public abstract void setToDefaultChangeList(IGUID changeListId, boolean setToDefault) throws ChangeListMgmtException, RemoteException;
    	
	/**
	 * Gets ids and description of all changelists, matching the filter 
	 * If changelist are not consistent, i.e. associated tenant doesn't exist the changelist will be excluded
	 * @param filter filter criteria for selection of changelists 
	 * @return   avalilable Changelists 
	 * @throws ChangeListMgmtException
	 * @throws RemoteException
	 */
	public abstract ChangeListData[] getChangeLists(ChangelistSearchFilter filter) throws ChangeListMgmtException, RemoteException;
	
	/**
	 * Sets Changelist name and value according to given properties.
	 * If given change list is default change list current change list will be returned
	 * 
	 * @param changeListId change list id
	 * @param properties change list properties to set
	 * @throws ChangeListMgmtException
	 * @throws RemoteException
	 */
	public abstract ChangeListData setChangelistProperties(IGUID changeListId, ChangelistProperties properties)  throws ChangeListMgmtException, RemoteException;
	
	/**
	 * Gets the change list owners, matching the filter 
	 * If the iFuturePending property is set to true, it returns all the userids who have pending change lists.
	 * And if the iFuturePending property is set to false, it returns all the userids who have future change lists.
	 *  
	 * @param filter filter criteria for selection of changelists 
	 * @return   current change list owners 
	 * @throws ChangeListMgmtException
	 * @throws RemoteException
	 */
	public abstract String[] getChangelistOwners(ChangelistSearchFilter filter) throws ChangeListMgmtException, RemoteException;
		
	
	/**
	 * Adds a ChangeList to the changelist table
	 * The changelist should have an id, a name and optional a description 
	 * if one of these parameters are missing a ChangeListException will be thrown
	 * 
	 * @param changeListId
	 * @param name  
	 * @param description
	 * @throws ChangeListMgmtException
	 * @throws RemoteException
	 */
	public abstract ChangeListData createChangeList(IGUID changeListId, String name, String description) throws ChangeListMgmtException, RemoteException;
	
	/**
	 * Takes over a foreign changelist 
	 * A foreign changelist ist a changelist of an other changeList owner
	 * 
	 * @param changelistId
	 * @throws ChangeListMgmtException
	 * @throws RemoteException
	 */
	public abstract IGUID takeOverForeignChangelist(IGUID changelistId)  throws ChangeListMgmtException, RemoteException;

	/**
	 * Reads the objectset in the defined changelist according to the read mode
	 * 
	 * @param changeListData changelist list
	 * @param changelistObjectKind type of objects to be returned
	 * @param local specifies for non physical objects whether shared local or transported items will be retrieved
	 * @return objectlist with objectmembers
	 */
	public abstract XiReference[] getChangelistObjects(XiChangelistData changeListData, int changelistObjectKind, boolean local)throws ChangeListMgmtException, RemoteException;
	/**
	 * Reads the xi items in the defined changelist according to the read mode
	 * 
	 * @param objectId changelist id
	 * @param mode read mode
	 * @return Array with XiSeverItems
	 */
	public abstract XiServerItem[] getChangelistItems(XiChangelistData objectId, int mode, boolean local) throws XiServerItemException, ChangeListMgmtException, RemoteException;
  

	  /**
	   * Gets the number of items needed to update from given changelist
	   */
	  public abstract int getChangelistSize(IGUID changeListId, int changelistObjectKind) throws ChangeListMgmtException, RemoteException;
	  
}
