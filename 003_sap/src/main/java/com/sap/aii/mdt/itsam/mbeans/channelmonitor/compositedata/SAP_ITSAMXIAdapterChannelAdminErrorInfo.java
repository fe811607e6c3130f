package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

/**
 * Holds one admin error entry per cluster node. All fields are strings and start null.
 */
public class SAP_ITSAMXIAdapterChannelAdminErrorInfo implements java.io.Serializable {

	private String          Status        = null;
	private String          ClusterNodeID        = null;
	private String          ErrorInfo         = null;
	private String          MethodParametersId        = null;
	private String          Caption          		  = null;
	private String          Description               = null;
	private String          ElementName               = null;
	
	/**
	 * @return the status
	 */
	public String getStatus() {
		return Status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		Status = status;
	}
	/**
	 * @return the clusterNodeID
	 */
	public String getClusterNodeID() {
		return ClusterNodeID;
	}
	/**
	 * @param clusterNodeID the clusterNodeID to set
	 */
	public void setClusterNodeID(String clusterNodeID) {
		ClusterNodeID = clusterNodeID;
	}
	/**
	 * @return the errorInfo
	 */
	public String getErrorInfo() {
		return ErrorInfo;
	}
	/**
	 * @param errorInfo the errorInfo to set
	 */
	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}
	/**
	 * @return the methodParametersId
	 */
	public String getMethodParametersId() {
		return MethodParametersId;
	}
	/**
	 * @return the caption
	 */
	public String getCaption() {
		return Caption;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}
	/**
	 * @return the elementName
	 */
	public String getElementName() {
		return ElementName;
	}
	
	/**
	 * Leaves the four descriptive fields null for good, because they have no setters.
	 */
	public SAP_ITSAMXIAdapterChannelAdminErrorInfo(){
		
	}
	
	/**
	 * Sets the four read-only descriptive fields. The other fields still need their setters.
	 */
	public SAP_ITSAMXIAdapterChannelAdminErrorInfo(String MethodParametersId, String Caption, String Description, String ElementName){
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
}
