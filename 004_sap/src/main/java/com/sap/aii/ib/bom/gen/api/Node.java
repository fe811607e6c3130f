/*
 * Tree node exposing children, leaf flag, object key and caption.
 */
package com.sap.aii.ib.bom.gen.api;

public interface Node {
  
  public Node[] getSubNodes();

  public boolean isLeaf();
  
  public ObjectKey getKey();
  
  public String getCaption();
  
}
