package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

/**
 * Holds the CPA object names as parallel string arrays plus an operation-info result. Every field
 * starts null, and the arrays are stored and returned by reference.
 */
public class SAP_ITSAMXIAdapterCPAObjects implements java.io.Serializable {

	private String[] Channel = null;
	private String[] Adapter = null;
	private String[] Namespace = null;
	private String[] Party = null;
	private String[] Component = null;
	
	private SAP_ITSAMXIAdapterChannelOperationInfo CPAOperationInfo;
	private String          MethodParametersId        = null;
	private String          Caption          		  = null;
	private String          Description               = null;
	private String          ElementName               = null;
	/**
	 * @return the channel
	 */
	public String[] getChannel() {
		// Returns the caller's array as stored, so edits to its elements show up in this object.
		return Channel;
	}
	/**
	 * @param channel the channel to set
	 */
	public void setChannel(String[] channel) {
		// The array is kept by reference, not copied. A later change to it by the caller changes
		// what getChannel returns.
		Channel = channel;
	}
	/**
	 * @return the adapter
	 */
	public String[] getAdapter() {
		return Adapter;
	}
	/**
	 * @param adapter the adapter to set
	 */
	public void setAdapter(String[] adapter) {
		Adapter = adapter;
	}
	/**
	 * @return the namespace
	 */
	public String[] getNamespace() {
		return Namespace;
	}
	/**
	 * @param namespace the namespace to set
	 */
	public void setNamespace(String[] namespace) {
		Namespace = namespace;
	}
	/**
	 * @return the party
	 */
	public String[] getParty() {
		return Party;
	}
	/**
	 * @param party the party to set
	 */
	public void setParty(String[] party) {
		Party = party;
	}
	/**
	 * @return the component
	 */
	public String[] getComponent() {
		return Component;
	}
	/**
	 * @param component the component to set
	 */
	public void setComponent(String[] component) {
		Component = component;
	}
	/**
	 * @return the cPAOperationInfo
	 */
	public SAP_ITSAMXIAdapterChannelOperationInfo getCPAOperationInfo() {
		return CPAOperationInfo;
	}
	/**
	 * @param cPAOperationInfo the cPAOperationInfo to set
	 */
	public void setCPAOperationInfo(
			SAP_ITSAMXIAdapterChannelOperationInfo cPAOperationInfo) {
		CPAOperationInfo = cPAOperationInfo;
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
	 * Leaves the four descriptive fields null. None of them has a setter, so they stay null for
	 * the object's whole life.
	 */
	public SAP_ITSAMXIAdapterCPAObjects(){
		
	}
	
	/**
	 * Only this constructor can set MethodParametersId, Caption, Description and ElementName. They
	 * are read-only after construction.
	 */
	public SAP_ITSAMXIAdapterCPAObjects(String MethodParametersId, String Caption, String Description, String ElementName){
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
}
