package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Holds the cluster node names as plain strings, together with the result of the operation that
 * listed them.
 */
public class SAP_ITSAMXIAEClusterNodes implements java.io.Serializable {

	/**
	 * The cluster nodes.
	 */
	private String[] Clusters = null;

	/**
	 * The result of the operation.
	 */
	private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult = null;
	
	/**
	 * The method result's unique id.
	 */
	private String MethodParametersId = null;
	
	/**
	 * The caption of the method result, which is given to this object.
	 */
	private String Caption = null;
	
	/**
	 * The description of the method result, which is given to this object.
	 */
	private String Description = null;

	/**
	 * The element name is provided only when this object is an element of an
	 * array, otherwise it is null.
	 */
	private String ElementName = null;
	
	
	/**
	 * no-argument constructor
	 */
	public SAP_ITSAMXIAEClusterNodes() {}
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAEClusterNodes(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  // Clusters and OperationResult remain null until set.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}
	
	
	/**
	 * Returns the cluster nodes.
	 */
	public String[] getClusters(){
		// The array is returned without copying and is null if it was never set.
		return Clusters;
	}
  
	/**
	 * Sets the cluster nodes.
	 */
	public void setClusters(String[] Clusters){
	    // The names are stored as given, and neither duplicates nor an empty array are checked.
	    this.Clusters = Clusters;
	}
  
	/**
	 * Returns the result of the operation.
	 */
	public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult(){
      	return OperationResult;
  	}
  
	/**
	 * Sets the result of the operation.
	 */					  
	public void setOperationResult(SAP_ITSAMXIAEEngineStatusOperationResult OperationResult){
	    // This is kept separate from Clusters, so a result can be set while the node list is still
	    // null.
	    this.OperationResult = OperationResult;
	}
  
	/**
	 * Returns the unique id of the result's parameters.
	 * 
	 * @return Unique id of the result's parameters.
	 */
	public String getMethodParametersId() {
		return MethodParametersId;
	}

	/**
	 * Returns the caption of the method result, which is given to this object.
	 * 
	 * @return Caption of the result's parameters.
	 */
	public String getCaption() {
		return Caption;
	}

	/**
	 * Returns the description of the method result, which is given to this object.
	 * 
	 * @return Description of the result's parameters.
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * Returns the element name of the result's parameters. Such name is provided
	 * only, when this object is an element of an array, otherwise it returns null.
	 * 
	 * @return Element name of the result's parameters.
	 */
	public String getElementName() {
		return ElementName;
	}	  
}
