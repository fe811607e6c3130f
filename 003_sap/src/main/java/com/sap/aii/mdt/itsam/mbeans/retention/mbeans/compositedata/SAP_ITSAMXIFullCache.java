/*
 * Serializable aggregate that bundles several name lists and an overall outcome into one object
 * for transfer. getAllCacheObjects in the retention cache utility creates one. It fills the party,
 * service, interface and namespace lists by calling the single-list lookups in that order, then
 * attaches its own result object. Each list carries its own operation result, and the aggregate
 * result is set independently of those. A caller must therefore inspect each list to know whether
 * that particular lookup succeeded. The descriptive strings are fixed by the four-argument
 * constructor and have no setters.
 */
package com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata;

public class SAP_ITSAMXIFullCache implements java.io.Serializable {

    private SAP_ITSAMXICacheObjectList FromPartyList;
    private SAP_ITSAMXICacheObjectList ToPartyList;
    private SAP_ITSAMXICacheObjectList FromServiceList;
    private SAP_ITSAMXICacheObjectList ToServiceList;
    /**
     * Built from binding action names; InterfaceNamespaceList comes from a second, separate pass
     * over the same bindings.
     */
    private SAP_ITSAMXICacheObjectList InterfaceList;
    private SAP_ITSAMXICacheObjectList InterfaceNamespaceList;
    /**
     * Aggregate outcome. getAllCacheObjects sets it false only when one of its lookups throws out
     * to it, and never reads the per-list results.
     */
    private SAP_ITSAMXIRetentionOperationResult OperationResult;

    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    // constructors
    public SAP_ITSAMXIFullCache() {
	}

	public SAP_ITSAMXIFullCache(String MethodParametersId, String Caption, String Description, String ElementName) {
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	// getters and setters
	public SAP_ITSAMXICacheObjectList getFromPartyList() {
		return FromPartyList;
	}

	public void setFromPartyList(SAP_ITSAMXICacheObjectList FromPartyList) {
		this.FromPartyList = FromPartyList;
	}

	public SAP_ITSAMXICacheObjectList getToPartyList() {
		return ToPartyList;
	}

	public void setToPartyList(SAP_ITSAMXICacheObjectList ToPartyList) {
		this.ToPartyList = ToPartyList;
	}

	public SAP_ITSAMXICacheObjectList getFromServiceList() {
		return FromServiceList;
	}

	public void setFromServiceList(SAP_ITSAMXICacheObjectList FromServiceList) {
		this.FromServiceList = FromServiceList;
	}

	public SAP_ITSAMXICacheObjectList getToServiceList() {
		return ToServiceList;
	}

	public void setToServiceList(SAP_ITSAMXICacheObjectList ToServiceList) {
		this.ToServiceList = ToServiceList;
	}

	public SAP_ITSAMXICacheObjectList getInterfaceList() {
		return InterfaceList;
	}

	public void setInterfaceList(SAP_ITSAMXICacheObjectList InterfaceList) {
		this.InterfaceList = InterfaceList;
	}
	
	public SAP_ITSAMXICacheObjectList getInterfaceNamespaceList() {
		return InterfaceNamespaceList;
	}

	public void setInterfaceNamespaceList(SAP_ITSAMXICacheObjectList InterfaceNamespaceList) {
		this.InterfaceNamespaceList = InterfaceNamespaceList;
	}
	
	public SAP_ITSAMXIRetentionOperationResult getOperationResult() {
		return OperationResult;
	}

	public void setOperationResult(SAP_ITSAMXIRetentionOperationResult operationResult) {
		OperationResult = operationResult;
	}

	public String getMethodParametersId() {
		return MethodParametersId;
	}

	public String getCaption() {
		return Caption;
	}

	public String getDescription() {
		return Description;
	}

	public String getElementName() {
		return ElementName;
	}
}
