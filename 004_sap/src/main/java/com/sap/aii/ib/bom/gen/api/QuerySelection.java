package com.sap.aii.ib.bom.gen.api;

/**
 * An instance of this interface specifies the component Xi objects which will be searched for
 * in a query against a container. The query selection is composed from type IDs and and conditions 
 * on attributes.
 */
public interface QuerySelection {
  
  /**
   * Adds an object type ID to the ones that should be considered as subset of all ccomponents
   * of the container. This method has no effect if one or more conditions have been
   * specified.
   * @param typeID object type ID
   */
  public void addType(String typeID);
  
  /**
   * Adds multiple object type IDs to the list of those types that should be considered 
   * as subset of all components of the conainer. This methods effect is identical to multiple
   * calls of addType(java.lang.String). This method has no effect if one or more conditions 
   * have been specified.
   * @param typeIDs list of object type IDs of components
   */
  public void addTypes(String[] typeIDs);
  
  /**
   * Adds the top level container of a workspace and optionally all it's subworkspaces
   * to the ones that should be considered as subset of all ccomponents of the container. 
   * This method has no effect if one or more conditions have been specified.
   * @param wspace top level workspace object
   * @param withSubs true if all subworkspaces should be searched also
   */
  public void addWorkspace(Workspace wspace, boolean withSubs);
  
  /**
   * Adds an attribute name with a pattern to be queried for in the container. The pattern
   * specified may contain the placeholder '%' (many characters) and '*' (one character).
   * Different conditions are linked as logical AND as well as multiple conditions on the 
   * the attribute with the same name. This means that an object will only be accepted
   * if it fullfills all conditions.
   * @param name name of attribute to be checked
   * @param pattern pattern to be checked
   */
  public void addCondition(String name, String pattern);

}
