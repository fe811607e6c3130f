/*
 * Represents one node of the AKH tree with a parent link, ID, name, full name, description and a
 * children container keyed by ID. Child traversal is delegated to that container's cursor. The
 * empty-subtree flag starts as true and changes only through setIsEmptySubTree.
 */
package com.sap.aii.upload.sap.akhUpload;

import com.sap.aii.upload.sap.api.SAPUploadAKHNode;
import com.sap.aii.upload.sap.api.SAPUploadAKHNodes;

import java.io.Serializable;

public class SAPUploadAKHNodeImpl
    implements SAPUploadAKHNode, Serializable {

  private static final long serialVersionUID = 42L;  
      
  private SAPUploadAKHNode parent;
  private String id;
  private String description;
  private String name;
  private String fullName;
  /**
   * Stays true until a later check calls setIsEmptySubTree, so an unchecked node reports an empty
   * subtree.
   */
  private boolean isEmptySubTree = true; // initially empty until checked
  private SAPUploadAKHNodes children;
  
  //constructor
  public SAPUploadAKHNodeImpl (
      SAPUploadAKHNode parent,  String id,
      String description, String name,  String absDirName
    ) {
      this.parent = parent;
      this.id = id;
      this.description = description;
      this.name = name;
      // The absDirName argument is what getFullName returns.
      this.fullName = absDirName;
      children = new SAPUploadAKHNodesImpl();
  }
  
  
  // getter
  public String getID () {
    return id;
  }
  
  public String getDescription () {
    return description;
  }
  
  public SAPUploadAKHNode getParent () {
    return parent;
  }
  
  public SAPUploadAKHNodes getChildren (){
    return children;
  }
  
  /**
   * Traversal state lives in the shared children container, so starting a second traversal of the
   * same node resets the first one.
   */
  public SAPUploadAKHNode getFirstChild(){
    return children.getFirstChild();
  }
  
  public SAPUploadAKHNode getNextChild(){
    return children.getNextChild();
  }

  public String getName(){
    return name;
  }
  
  public String getFullName(){
    return fullName;
  }
  
  public boolean isEmptySubTree() {
    return isEmptySubTree;
  }
  
  // setter
  public void setIsEmptySubTree(boolean isEmptySubTree){
    this.isEmptySubTree = isEmptySubTree;
  }
  
  
  /**
   * Replaces the whole container, dropping any traversal in progress.
   */
  public void setChildren(
      SAPUploadAKHNodesImpl children){
      this.children = children;
  }
  
  //convenience methods
  public void addChild(SAPUploadAKHNode n) {
    // Children are keyed by ID, so adding a node whose ID is already present replaces the earlier
    // child; a null node is ignored.
    this.children.addNode(n);
  }
}
