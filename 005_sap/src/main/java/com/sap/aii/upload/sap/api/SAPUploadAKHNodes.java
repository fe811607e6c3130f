package com.sap.aii.upload.sap.api;

import java.io.Serializable;

/**
 * SAPUploadAKHNodes objects represents Set of SAPUploadAKHNode objects.
 * 
 */
public interface SAPUploadAKHNodes extends Serializable {
  
  /**
   * Returns the node with the given id from this set.
   */
  SAPUploadAKHNode getNode(String id);
  
  /**
   * Starts a walk over the set; getNextChild continues it, null ends it.
   */
  SAPUploadAKHNode getFirstChild();
  
  SAPUploadAKHNode getNextChild();
  
  void addNode(SAPUploadAKHNode node);
  
}
