package com.sap.aii.upload.sap.akhUpload;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.sap.InvalidAKHException;
import com.sap.aii.upload.sap.api.SAPUploadAKHNodes;
import com.sap.aii.upload.sap.api.SAPUploadAKHPopAccess;
import com.sap.aii.util.log.api.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SAPUploadAKHPop
    implements SAPUploadAKHPopAccess, Serializable {

  private static final transient Logger log = Logger.getLogger(SAPUploadAKHPop.class.getName());
  
  private static final long serialVersionUID = 42L;
  private String systemID = "";
  private String client = "";
  private String sapRelease = "";
  private String description = "";
  // references from AKH nodes (String NodeID) to maps of eok objects
  private Map akhNodeID2eoks = new HashMap();
  private Set rootsOfEmptySubTrees = new HashSet();

  
  
  /** private initial constructor for serialization,
   */
  private SAPUploadAKHPop() {
  }

  
  
  /**
   * Creates a new SAPUploadAKHPop, using the result of a population of
   * the related akh structure.
   * <p>
   * The references to eok objects are adjusted to the reduced nodes,
   * then the roots of empty subtrees are determined.
   *
   * @param reducedAKH The reduced AKH, that should be a valid SAPUploadAKH for this SAPUploadAKHPop
   * @param akhNodeID2eoks Map NodeID, Map of EOK objects
   * @param systemID destination system
   * @param client destination client
   * @param sapRelease destination SAP release
   * @param description description of the population
   * @exception InvalidAKHException if the AKH has no root node
   */
  public SAPUploadAKHPop(SAPUploadAKH reducedAKH, Map akhNodeID2eoks, String systemID,
      String client, String sapRelease, String description)
      throws ConnectionException, InvalidAKHException {
    // The population map is kept by reference and is changed in place by reduceNodeRefs.
    this.akhNodeID2eoks = akhNodeID2eoks;
    this.systemID = systemID;
    this.client = client;
    this.sapRelease = sapRelease;
    this.description = description;
    
    //first redirect the references to eok objects of reduced nodes
    //to the nodes that replace them
    this.reduceNodeRefs(reducedAKH);
    SAPUploadAKHNodeImpl rootNode = (SAPUploadAKHNodeImpl) reducedAKH.getAKHRoot();
    if (rootNode != null) {
      this.buildRefToEmptySubTrees(rootNode);
    }
    else {
      // Both collections are cleared before throwing, so the object holds no partial population.
      this.akhNodeID2eoks = new HashMap();
      this.rootsOfEmptySubTrees = new HashSet();
      throw new InvalidAKHException(InvalidAKHException.createMsg_CAN_NOT_POPULATE_AKH());
    }

  }


  
  /**
   * Moves the eok references of every reduced node to the node
   * that replaces it.
   */
  private void reduceNodeRefs(SAPUploadAKH reducedAKH) {
    Iterator iter = reducedAKH.getNodeID2ReducedNodeMap().keySet().iterator();
    Object potentialSet = null;
    String nodeID = null, newNodeID = null;
    SAPUploadAKHNodeImpl nextNode = null;
    
    while (iter.hasNext()) {
      nodeID = (String) iter.next();
      // The map value is the node that replaces nodeID. When its ID equals nodeID the node was not
      // reduced and its entries stay put.
      nextNode = (SAPUploadAKHNodeImpl) reducedAKH.getNodeID2ReducedNodeMap().get(nodeID);
      newNodeID = nextNode.getID();
      if (!nodeID.equals(newNodeID)) {
        // only in case of a reduction (changed NodeID) we have to
        // redirect the references for the eok objects
        potentialSet = akhNodeID2eoks.get(nodeID);
        if (potentialSet != null) {
          // nodeID has related eoks, so redirect them to new reduced node
          if (akhNodeID2eoks.containsKey(newNodeID)){ 
            ((Map) akhNodeID2eoks.get(newNodeID)).putAll((Map) akhNodeID2eoks.get(nodeID));
          } else
            akhNodeID2eoks.put(newNodeID, akhNodeID2eoks.get(nodeID));
          akhNodeID2eoks.remove(nodeID);
        }
      }
    }
  }  // End of reduceNodeRefs


  

  
  
  /**
   * Post-order walk: a node is empty only if all its children are empty and it holds no objects.
   * Every empty node's ID is recorded, not only the topmost one. Example: a leaf with no objects
   * under a parent holding one object records only the leaf.
   */
  private boolean buildRefToEmptySubTrees(
      SAPUploadAKHNodeImpl node
    ) {
    boolean subTreeIsEmpty = true;
    SAPUploadAKHNodeImpl child = null;
    SAPUploadAKHNodes children = node.getChildren();
    
    // The walk relies on the shared child iterator. The recursive call iterates the child's own
    // collection, so this loop's iterator is not disturbed.
    for (child = (SAPUploadAKHNodeImpl) children.getFirstChild();
         child != null;
         child = (SAPUploadAKHNodeImpl) children.getNextChild()) {
      // check all children, to determine the own status:
      // if at least one child has a non-empty subtree, then
      // the own subtree contains objects as well
      if (!buildRefToEmptySubTrees(child))
        subTreeIsEmpty = false;
    }
    if (!getObjectsInNode(node.getID()).isEmpty())
      subTreeIsEmpty = false;
    node.setIsEmptySubTree(subTreeIsEmpty);
    if (subTreeIsEmpty)
      rootsOfEmptySubTrees.add(node.getID());
    return subTreeIsEmpty;
  } // end of buildRefToEmptySubTrees()

  
  
  public Map getPopulation() {
    return akhNodeID2eoks;
  }

  public Set getEmptySubTrees() {
    return rootsOfEmptySubTrees;
  }
  
  
  public String getSystemID() {
    return systemID;
  }

  public String getClient() {
    return client;
  }

  public String getSapRelease() {
    return sapRelease;
  }

  public String getDescription() {
    return description;
  }

  /**
   * An unknown node yields a new empty set, never null.
   */
  public Set getObjectsInNode(String nodeID) {
    if (akhNodeID2eoks.containsKey(nodeID))
      return ((Map)akhNodeID2eoks.get(nodeID)).keySet();
    return new HashSet();
  }

  public Map getObjectInfos(String nodeID) {
    if (akhNodeID2eoks.containsKey(nodeID))
      return (Map)akhNodeID2eoks.get(nodeID);
    return new HashMap();
  }
  
  public boolean isEmptySubTree(String nodeID) {
    return rootsOfEmptySubTrees.contains(nodeID);
  }
}
