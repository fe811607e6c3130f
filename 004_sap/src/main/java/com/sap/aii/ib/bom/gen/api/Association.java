package com.sap.aii.ib.bom.gen.api;

/**
 * Represents the relation between a source object and a target object. The relation is defined by a role specified by 
 * the object class type of the source.
 */
public interface Association{

  /**
   * Name of the role, defined by the source object's class, that links source to target.
   */
  public String getRole();
  public ObjectKey getSourceKey();
  public ObjectKey getTargetKey();
  
  }
