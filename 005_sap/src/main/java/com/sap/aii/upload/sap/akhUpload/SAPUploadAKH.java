/*
 * Holds a reduced AKH tree: its root node, a map from node IDs to the nodes that replace them
 * after reduction, and system, client, release and description strings. The root is set after
 * construction, and the map given to the constructor is stored as is, not copied.
 */
package com.sap.aii.upload.sap.akhUpload;

import com.sap.aii.upload.sap.api.SAPUploadAKHAccess;
import com.sap.aii.upload.sap.api.SAPUploadAKHNode;
import com.sap.aii.util.log.api.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SAPUploadAKH
    implements SAPUploadAKHAccess, Serializable {
  private static final transient Logger log = Logger.getLogger(SAPUploadAKH.class.getName());
  
  private Map nodeID2ReducedNode = new HashMap();
  private SAPUploadAKHNode rootNode = null;
  private String systemID = "";
  private String client = "";
  private String sapRelease = "";
  private String description = "";
  
  
  //constructors
  public SAPUploadAKH (
      Map nodeID2ReducedNode,
      String systemID,
      String client,
      String sapRelease,
      String description
    ) {
    this.nodeID2ReducedNode = nodeID2ReducedNode;
    this.systemID = systemID;
    this.client = client;
    this.sapRelease = sapRelease;
    this.description = description;
  }
  
  
  // setter
  public void setRootNode (
      SAPUploadAKHNode rootNode) {
    // Passing null also discards the reduction map, so after setRootNode(null)
    // getNodeID2ReducedNodeMap returns an empty map.
    this.rootNode = rootNode;
    // SAPUploadAKH without valid root node is no valid AKH,
    // so an empty map is returned for the reduced nodes in that case
    if(rootNode == null)
      this.nodeID2ReducedNode = new HashMap();
  }
  
  //getter
  public Map getNodeID2ReducedNodeMap(){
    // The stored map itself is returned, so changes the caller makes are seen by every later
    // reader.
    return nodeID2ReducedNode;
  }
  public SAPUploadAKHNode getAKHRoot () {
    return rootNode;
  }
  public String getSystemID () {
    return systemID;
  }
  public String getClient () {
    return client;
  }
  public String getSapRelease () {
    return sapRelease;
  }
  public String getDescription () {
    return description;
  }
}
