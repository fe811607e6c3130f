package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

/**
 * Flat holder for one channel's monitoring data. Strings default to null, NumberOfNodes to 0, and
 * the object arrays to null.
 */
public class SAP_ITSAMXIAdapterChannel implements java.io.Serializable {

  //Attributes

  private String          ChannelName        = null;
  private String          ChannelID          = null;
  private String          Status             = null;
  private String          ShortLog           = null;
  private String          ControlData        = null;
  private String          ProcessingErrors   = null;
  private String          Party              = null;
  private String          Component          = null;
  private String          AdapterType        = null;
  private String          Namespace          = null;
  private String          Direction          = null;
  private String          DirectionInfo      = null;
  /**
   * Set on its own and never derived from ClusterDetails.length, so the two can disagree.
   */
  private int             NumberOfNodes      = 0;
  /**
   * May be null when no cluster data was set. Callers must check before iterating.
   */
  private SAP_ITSAMXIAdapterChannelClusterData[] ClusterDetails;
  private SAP_ITSAMXIAdapterChannelAdminInfo[] AdminInformation;
  private SAP_ITSAMXIAdapterChannelConfigSetting ConfigSettings;
  /**
   * Null until set. An empty array and null are both possible, and nothing here tells them apart.
   */
  private SAP_ITSAMXIAdapterChannelAdminErrorInfo[] AdminErrorInfo;
  private String          StatusIcon         = null;

  private String          MethodParametersId        = null;
  private String          Caption           		= null;
  private String          Description               = null;
  private String          ElementName               = null;


  //Constructors

  public SAP_ITSAMXIAdapterChannel() {
  }

  /**
   * The only way to fill MethodParametersId, Caption, Description and ElementName. No setters
   * exist for them, so a no-arg instance keeps them null.
   */
  public SAP_ITSAMXIAdapterChannel(String MethodParametersId, String Caption, String Description, String ElementName ) {
	  this.MethodParametersId    = MethodParametersId;
	  this.Caption        = Caption;
	  this.Description    = Description;
	  this.ElementName    = ElementName;
	  }
  // Property getter and setter methods

  /**
   * Get attribute ChannelName
   * @return ChannelName
   */
  public String getChannelName() {
    return this.ChannelName;
  }

  /**
   * Set attribute ChannelName
   * @param ChannelName
   */
  public void setChannelName(String ChannelName) {
    this.ChannelName = ChannelName;
  }
  /**
   * Get attribute ChannelID
   * @return ChannelID
   */
  public String getChannelID() {
    return this.ChannelID;
  }

  /**
   * Set attribute ChannelID
   * @param ChannelID
   */
  public void setChannelID(String ChannelID) {
    this.ChannelID = ChannelID;
  }
  /**
   * Get attribute Status
   * @return Status
   */
  public String getStatus() {
    return this.Status;
  }

  /**
   * Set attribute Status
   * @param Status
   */
  public void setStatus(String Status) {
    this.Status = Status;
  }
  /**
   * Get attribute ShortLog
   * @return ShortLog
   */
  public String getShortLog() {
    return this.ShortLog;
  }

  /**
   * Set attribute ShortLog
   * @param ShortLog
   */
  public void setShortLog(String ShortLog) {
    this.ShortLog = ShortLog;
  }
  /**
   * Get attribute ControlData
   * @return ControlData
   */
  public String getControlData() {
    return this.ControlData;
  }

  /**
   * Set attribute ControlData
   * @param ControlData
   */
  public void setControlData(String ControlData) {
    this.ControlData = ControlData;
  }
  /**
   * Get attribute ProcessingErrors
   * @return ProcessingErrors
   */
  public String getProcessingErrors() {
    return this.ProcessingErrors;
  }

  /**
   * Set attribute ProcessingErrors
   * @param ProcessingErrors
   */
  public void setProcessingErrors(String ProcessingErrors) {
    this.ProcessingErrors = ProcessingErrors;
  }
  /**
   * Get attribute Party
   * @return Party
   */
  public String getParty() {
    return this.Party;
  }

  /**
   * Set attribute Party
   * @param Party
   */
  public void setParty(String Party) {
    this.Party = Party;
  }
  /**
   * Get attribute Component
   * @return Component
   */
  public String getComponent() {
    return this.Component;
  }

  /**
   * Set attribute Component
   * @param Component
   */
  public void setComponent(String Component) {
    this.Component = Component;
  }
  /**
   * Get attribute AdapterType
   * @return AdapterType
   */
  public String getAdapterType() {
    return this.AdapterType;
  }

  /**
   * Set attribute AdapterType
   * @param AdapterType
   */
  public void setAdapterType(String AdapterType) {
    this.AdapterType = AdapterType;
  }
  /**
   * Get attribute Namespace
   * @return Namespace
   */
  public String getNamespace() {
    return this.Namespace;
  }

  /**
   * Set attribute Namespace
   * @param Namespace
   */
  public void setNamespace(String Namespace) {
    this.Namespace = Namespace;
  }
  /**
   * Get attribute Direction
   * @return Direction
   */
  public String getDirection() {
    return this.Direction;
  }

  /**
   * Set attribute Direction
   * @param Direction
   */
  public void setDirection(String Direction) {
    this.Direction = Direction;
  }
  /**
   * Get attribute DirectionInfo
   * @return DirectionInfo
   */
  public String getDirectionInfo() {
    return this.DirectionInfo;
  }

  /**
   * Set attribute DirectionInfo
   * @param DirectionInfo
   */
  public void setDirectionInfo(String DirectionInfo) {
    this.DirectionInfo = DirectionInfo;
  }
  /**
   * Get attribute NumberOfNodes
   * @return NumberOfNodes
   */
  public int getNumberOfNodes() {
    return this.NumberOfNodes;
  }

  /**
   * Set attribute NumberOfNodes
   * @param NumberOfNodes
   */
  public void setNumberOfNodes(int NumberOfNodes) {
    // Stored as given. Negative values are not rejected.
    this.NumberOfNodes = NumberOfNodes;
  }
  /**
   * Get attribute ClusterDetails
   * @return ClusterDetails
   */
  public SAP_ITSAMXIAdapterChannelClusterData[] getClusterDetails() {
    return this.ClusterDetails;
  }

  /**
   * Set attribute ClusterDetails
   * @param ClusterDetails
   */
  public void setClusterDetails(SAP_ITSAMXIAdapterChannelClusterData[] ClusterDetails) {
    // Stores the array by reference, so later changes to its elements by the caller show through.
    this.ClusterDetails = ClusterDetails;
  }
  
  /**
   * Get attribute AdminInformation
   * @return AdminInformation
   */
  public SAP_ITSAMXIAdapterChannelAdminInfo[] getAdminInformation() {
    return this.AdminInformation;
  }

  /**
   * Set attribute AdminInformation
   * @param AdminInformation
   */
  public void setAdminInformation(SAP_ITSAMXIAdapterChannelAdminInfo[] AdminInformation) {
    // Stored by reference like the other array setters, with no copy or null check.
    this.AdminInformation = AdminInformation;
  }
  
  /**
   * Get attribute ConfigSettings
   * @return ConfigSettings
   */
  public SAP_ITSAMXIAdapterChannelConfigSetting getConfigSettings() {
    return this.ConfigSettings;
  }

  /**
   * Set attribute ConfigSettings
   * @param ConfigSettings
   */
  public void setConfigSettings(SAP_ITSAMXIAdapterChannelConfigSetting ConfigSettings) {
    this.ConfigSettings = ConfigSettings;
  }
  
  /**
   * Get attribute AdminErrorInfo
   * @return AdminErrorInfo
   */
  public SAP_ITSAMXIAdapterChannelAdminErrorInfo[] getAdminErrorInfo() {
    return this.AdminErrorInfo;
  }

  /**
   * Set attribute AdminErrorInfo
   * @param AdminErrorInfo
   */
  public void setAdminErrorInfo(SAP_ITSAMXIAdapterChannelAdminErrorInfo[] AdminErrorInfo) {
    // Stored by reference. Null clears any earlier value.
    this.AdminErrorInfo = AdminErrorInfo;
  }
  
  /**
   * Get attribute StatusIcon
   * @return StatusIcon
   */
  public String getStatusIcon() {
    return this.StatusIcon;
  }

  /**
   * Set attribute StatusIcon
   * @param StatusIcon
   */
  public void setStatusIcon(String StatusIcon) {
    this.StatusIcon = StatusIcon;
  }


  
  /**
   * Get method parameter registration ID
   * @return MethodParametersId
   */
  public String getMethodParametersId() {
    return this.MethodParametersId;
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

}
