package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result object for cross transport operations.
 * 
 */
public class CrossTpResult extends ATransportResult implements Serializable {
  private static final long serialVersionUID = 42L;

  private VersionConflictList conflictList = null;

  private ArrayList<ChangeListData> changelistList = null;

  /**
   * These two flags start as false and are only changed through their setters.
   */
  private boolean isReversibleReloc = false;
  private boolean isActRelocCL = false;

  public CrossTpResult() {

  }

  public void setVersionConflictList(VersionConflictList aList) {
    conflictList = aList;
  }

  public VersionConflictList getVersionConflictList() {
    return conflictList;
  }

  /**
   * Sets the change lists of the reversible relocation.
   * 
   * @param aList
   */
  public void setReversibleRelocationChangelist(ArrayList<ChangeListData> aList) {
    // The list is stored by reference and returned unchanged, or null if it was never set.
    changelistList = aList;
  }

  public ArrayList<ChangeListData> getReversibleRelocationChangelist() {
    return changelistList;
  }

  /**
   * Sets the indicator for reversible relocation capability of objects of the
   * landscape.
   * 
   * @param isRevReloc
   *          {link true} if the changes made by the relocation of landscape
   *          objects can be reverted.
   */
  public void setReversibleReloc(boolean isRevReloc) {
    isReversibleReloc = isRevReloc;
  }

  /**
   * Sets the indicator for objects that are already relocated in the active
   * version of a change list.
   * 
   * @param isActRelocCL
   *          {link true} if the relocation done by the import was performed in
   *          the active version of the change list.
   */
  public void setActRelocCL(boolean isActRelocCL) {
    this.isActRelocCL = isActRelocCL;
  }

  /**
   * Gets the indicator for reversible relocation capability of objects of the
   * landscape.
   * 
   * @return {link true} if the changes made by the relocation of landscape
   *         objects can be reverted, {link false} if the relocation is
   *         irreversible.
   */
  public boolean isReversibleReloc() {
    return isReversibleReloc;
  }

  /**
   * Gets the indicator, i.e. whether the objects relocated by an import are
   * already active.
   * 
   * @return {link true} if the relocation done by the import was performed in
   *         the active version of the change list and the objects are activated
   *         by the import. {link false} if the import creates a new change list
   *         for the relocation.
   */
  public boolean isActRelocCL() {
    return isActRelocCL;
  }
}
