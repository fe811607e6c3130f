/*
 * A HashMap from node ID to node that also acts as a one-pass cursor over its values:
 * getFirstChild starts a key iterator and getNextChild advances it, returning null at the end. The
 * order follows the hash map, not insertion order.
 */
package com.sap.aii.upload.sap.akhUpload;

import com.sap.aii.upload.sap.api.SAPUploadAKHNode;
import com.sap.aii.upload.sap.api.SAPUploadAKHNodes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class SAPUploadAKHNodesImpl
    extends HashMap
    implements SAPUploadAKHNodes, Serializable {

  private static final long serialVersionUID = 42L;
  /**
   * Transient, so after deserialization getNextChild returns null until getFirstChild is called
   * again.
   */
  private transient Iterator childIterator = null;
  
  
  
  //constructor
  public SAPUploadAKHNodesImpl(){
  }
  
  
  // getter
  public SAPUploadAKHNode getNode (String id) {
    Object node = this.get(id);
    if (node != null)
      return (SAPUploadAKHNode) node;
    else
      return null;
  }

  public SAPUploadAKHNode getFirstChild(){
    childIterator = this.keySet().iterator();
    return getNextChild(); 
  }
  
  
  /**
   * Returns null before the first getFirstChild call and once all keys are used. Adding entries
   * mid-traversal makes the next call throw ConcurrentModificationException.
   */
  public SAPUploadAKHNode getNextChild(){ 
    Object nextChild = null;
    if ((childIterator != null) && childIterator.hasNext()
        && (nextChild = this.get(childIterator.next())) != null)
      return (SAPUploadAKHNode) nextChild;
    else
      return null; 
  }
  
  
  public void addNode (SAPUploadAKHNode node) {
    if (node != null)
      this.put(node.getID(), node);
  }
  
}
