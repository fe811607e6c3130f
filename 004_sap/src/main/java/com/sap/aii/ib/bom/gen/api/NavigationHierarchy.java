/*
 * Describes a named tree of nodes with a root and key-based node lookup.
 */
package com.sap.aii.ib.bom.gen.api;

public interface NavigationHierarchy {
  
  public String getID();
  
  public String getCaption();
  
  public String getDescription();

  public Node getRootNode();
  
  public Node[] findNode(Key key, boolean recursive);

}
