package com.sap.aii.ib.sbeans.versioning.integration;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.RetValContainer;
import com.sap.aii.ib.core.versioning.integration.EMergeSelection;
import com.sap.aii.ib.core.versioning.integration.EVersionConflictState;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.versioning.integration.VSIID;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;
import com.sap.aii.ib.core.versioning.integration.VersionSetIntegrationException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;

/**
 * Conflict lists are grouped by version set integration (VSIID) and by component GUID; the queries
 * below read the same data either way.
 */
public interface ConflictResolutionBI extends GeneralBusinessInterface {

  /**
   *  Returns if any version conflict lists exist.
   *
   */
  public boolean hasVersionConflictLists()
	    throws VersionSetIntegrationException, RemoteException;

  /**
   *  Returns all version conflict lists.
   *
   */
  public VersionConflictList[] getVersionConflictLists()
      throws VersionSetIntegrationException, RemoteException;

  /**
   *  Returns the version conflict lists for a certain component.
   *
   * @param  component  guid of the component
   *
   */
  public VersionConflictList[] getVersionConflictLists(IGUID component)
      throws VersionSetIntegrationException, RemoteException;

  /**
   *  Returns the guid of all components that have at least one version conflict.
   *
   */
  public IGUID[] getComponentsWithConflicts()
      throws VersionSetIntegrationException, RemoteException;

  /**
   *  Returns the version conflict list for a certain version set integration.
   *
   * @param  vsiID  identifier of the version set integration
   *
   */
  public VersionConflictList getVersionConflictList(VSIID vsiID)
      throws VersionSetIntegrationException, RemoteException;

  /**
   *  Returns the version conflicts of a certain version set integration in a certain state.
   *
   * @param  vsiID  identifier of the version set integration
   * @param  state  state of the conflicts to search for.
   *
   */
  public VersionConflict[] getVersionConflicts(VSIID vsiID, EVersionConflictState state)
      throws VersionSetIntegrationException, RemoteException;

  /**
   *  Selects a conflict und returns the modified conflict envelope.
   *
   * @param  pEnvelope  conflict envelope
   * @param  pSelection  selection
   * @param  pUser  user
   *
   */
  public VersionConflict selectForConflictResolution(VersionConflict pEnvelope, EMergeSelection pSelection, IGUID pUser)
      throws VersionSetIntegrationException, RemoteException;

  /**
   *  Selects a whole version set integration list through the vsiID for a conflict resolution mechanism.
   *
   * @param  vsiID  identifier of the version set integration
   * @param  mergeSelection  selection
   * @param  pUser  user
   *
   */
  public void selectForConflictResolution(VSIID vsiID, EMergeSelection mergeSelection, IGUID pUser)
      throws VersionSetIntegrationException, RemoteException;

  /**
   *  Selects a version (from or to)
   *
   * @param  pEnvelope  conflict-envelope of a conflict
   * @param  pRef  versionReference to be selected
   * @param  pUser  user
   *
   */
  public XiObject selectVersionForConflictResolution(VersionConflict pEnvelope, XiReference pRef, IGUID pUser)
      throws VersionSetIntegrationException, RemoteException;

  /**
   *  Stores a merged version.
   *
   * @param  pObject  object to be stored
   * @param  pEnvelope  conflict-envelope of a conflict
   * @param  pUser  user
   *
   */
  public RetValContainer saveForConflictResolution(XiObject pObject, VersionConflict pEnvelope, IGUID pUser)
	throws VersionSetIntegrationException, ConsistencyException, NotFoundException.DeletionConflict, RemoteException;

  /**
   *  Performs an automatic conflict resolution.
   *
   * @param  vsiID  identifier of the version set integration
   *
   */
   public IntegrationResult automaticConflictResolution(VSIID vsiID)
      throws VersionSetIntegrationException, RemoteException;

}
