package com.sap.aii.ib.core.versioning.integration;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Filterkriterien to get VersionConflicts and/orVersionConflictLists 
 */
public class ConflictSearchFilter implements Serializable
{

  static final private long serialVersionUID = 42L;
  
  //current state of resolution
  private EVersionConflictState stateFilter;
  //filteres conflicts for object (result ConfictListe over all objects
  private IGUID objectFilter;
  //is only relevant for activate version sets
  private IGUID targetDevlineFilter;
  //filter conflicts wich was already locked by given change list
  private IGUID lockingChangelistFilter;

  /**
   * Every filter field starts as null and has no default; a null field presumably means that
   * criterion is not applied, so set only the filters you want.
   */
  public void setStateFilter(EVersionConflictState state)
  {
    stateFilter = state;
  }
  
  public EVersionConflictState getStateFilter()
  {
    return stateFilter;
  }
  

  public void setObjectFilter(IGUID object)
  {
    objectFilter = object;
  }
  
  public IGUID getObjectFilter()
  {
    return objectFilter;
  }
  
  /**
   * The target devline filter is documented as relevant only for activating version sets.
   */
  public void setTargetDevlineFilter(IGUID targetDevline)
  {
    targetDevlineFilter = targetDevline;
  }
  
  public IGUID getTargetDevlineFilter()
  {
    return targetDevlineFilter;
  }
  
  
  public void setLockingChangelistFilter(IGUID lockingChangeList)
  {
    lockingChangelistFilter = lockingChangeList;
  }
  
  public IGUID getLockingChangelistFilter()
  {
    return lockingChangelistFilter;
  }
  
  
}
