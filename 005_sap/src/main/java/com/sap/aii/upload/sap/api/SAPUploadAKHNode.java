package com.sap.aii.upload.sap.api;

import java.io.Serializable;

/**
 * SAPUploadAKHNode objects represents nodes in the AppKnowledgeHierarchy (AKH).
 * 
 */
public interface SAPUploadAKHNode extends Serializable {
  
  /**
   * returns the ID of the node.
   * @return String.
   */
  String getID();
  
  /**
   * returns the description of the node.
   * @return String.
   */
  String getDescription();
  
  /**
   * returns parent of the node.
   * @return SAPUploadAKHNode object. If there is no parent for this node null will be returned.
   */
  SAPUploadAKHNode getParent();
  
  /**
   * returns the children of the node.
   * @return SAPUploadAKHNodes object.
   */
  SAPUploadAKHNodes getChildren();
  
  /**
   * returns the first child of the node.
   * @return SAPUploadAKHNode object. If there is no child for this node null will be returned.
   */
  SAPUploadAKHNode getFirstChild();
  
  /**
   * returns the next child of the node.
   * @return SAPUploadAKHNode object. If there is no next child for this node null will be returned.
   */
  SAPUploadAKHNode getNextChild();
  
  /**
   * returns the name of the node.
   * @return String.
   */
  String getName();
  
  /**
   * returns the full name of the node.
   * @return String (full path of the node).
   */
  String getFullName();
  
  /**
   * returns the result if the sub tree of this node is empty.
   * @return boolean.
   */
  boolean isEmptySubTree();
  
  /**
   * adds a child to the node.
   * @param child SAPUploadAKHNode Object.
   */
  void addChild(SAPUploadAKHNode child);
  
}
