package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.pvcadapt.IPvcTransactionRequired;
import com.sap.guid.IGUID;

/**
 * This interface must be used for conflict resolution in the IntegrationWorkbench of Designtime infrastructure.
 * Does NOT extend IPvcImmediateTransaction interface. In case a complete COMMIT is needed in pvc.commitImmediately,
 * the interface IPvcImmediateTransaction could be used !! 
 */
public interface IConflictResolution_PvcTx extends IPvcTransactionRequired
{
  /**
   * Indicates if an integration has already been done and WHICH result it has. 
   * PLEASE NOTE: Checks only if any VersionConflictLists exist. 
   */
  public boolean hasVersionConflictLists()
    throws VersionSetIntegrationException;

  /**
   * At first a the list of ALL components belonging to the currently processed integration case is returned.
   *
   * In case of a activation integration case, also targetside deleted DC's are contained. (This is important, because 
   * for these DC's a ChangeList is created in the development landscape, therefor you cannot restore it by "use active version" automatically).
   */
  public IGUID[] getComponentsWithConflicts()
    throws VersionSetIntegrationException;

  /**
   * Gerneral list of VersionConflictLists for the previously created VersionSet if any.
   * Please note that in this case NO DC_DELETED conflicts are contained!!
   */
  public VersionConflictList[] getVersionConflictLists()
    throws VersionSetIntegrationException;

  /**
   * Returns all VersionConflictLists for a given DevComponent
   */
  public VersionConflictList[] getVersionConflictLists( IGUID componentId )
    throws VersionSetIntegrationException;

  /**
   * Returns a specific VersionCOnflictList
   */
  public VersionConflictList getVersionConflictList(VSIID vsiId)
    throws VersionSetIntegrationException;

  /**
   * Returns the VersionConflicts for a given VersionConflictList in specific (sub)states
   *
   * An empty VersionConflict array indicates that no conflicts exists regarding your
   * filter criterion
   */
  public VersionConflict[] getVersionConflicts(VSIID vcId,
                                               EVersionConflictState state)
    throws VersionSetIntegrationException;

  /**
   * Notifies the system to use a version that was selected for usage in the target
   * version set.
   *
   * The returned VersionConflict can be null if there is no more unresolved conflict for that dedicated onject.
   * The version depends on the EMergeSelection that can be
   *    - EMergeSelection.KEEP_IMPORTED_VERSION  => the importedVersionCopy of the VersionConflict to resolve
   *    - EMergeSelection.KEEP_ACTIVEVERSION => the activeVersionCopy of the VersionConflict to resolve
   *    - EMergeSelection.USE_COLLIDING_AS_MERGEVERSION => the version of the VersionConflict that is also used in another non-resolved conflict
   *    - EMergeSelection.USE_NEWMERGEVERSION => throws assertion, because in this case you must call selectVersionForConflictResolution(VersionConflict, XiReference, IGUID).
   *                                             This method requires a new version as parameter.
   */
  public VersionConflict selectForConflictResolution(
                                 VersionConflict versionConflict,
                                 EMergeSelection usedVersion,
                                 IGUID selectionChangeList
                                 )
      throws VersionSetIntegrationException;

  /**
   * Used to define the version used in this VersionConflict by passing the
   * version ID selected by the user. This must be used with MergeSelection USE_NEWMERGEVERSION.
   *
   * Please note, that afterwards ALL other file belonging to this VersionConflict
   * are automatically resolved.
   */
  public void selectForConflictResolution(VSIID vsId,
                                          EMergeSelection usedVersion,
                                          IGUID selectionChangeList
                                          )
      throws VersionSetIntegrationException;

  /**
   * This method has the same function as the method selectForConflictResolution. In addition it provides the possibility
   * to allow a caller to handover a new version object. This version is then used instead calcuted merge version of the
   * Versioning framework.
   */
  public XiObject selectVersionForConflictResolution(
                                               VersionConflict conflict,
                                               XiReference newVersion,
                                                IGUID selectionChangeList
                                                )
      throws VersionSetIntegrationException;

  /**
   * Method to resolve version conflicts automatically
   * the method always assumes, that on all components there are conflicts.
   */
  public IntegrationResult automaticConflictResolution(VSIID vsId)
    throws VersionSetIntegrationException;
}
