package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

/**
 * Filter criteria for selecting channels. Every String criterion starts null and MaxChannels
 * starts at 0.
 */
public class SAP_ITSAMXIAdapterChannelFilter implements java.io.Serializable {
  private String ChannelName = null;
  private String Status = null;
  private String AdapterType = null;
  private String Direction = null;
  private String Namespace = null;
  private String Party = null;
  private String Component = null;
  /**
   * A value of 0 is the same as never calling setMaxChannels, so code that reads it cannot tell
   * the two cases apart.
   */
  private long MaxChannels = 0;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAdapterChannelFilter() {
  }

  /**
   * The descriptive metadata can only be given here, because there are no setters for these four
   * values.
   */
  public SAP_ITSAMXIAdapterChannelFilter(String MethodParametersId,
                                         String Caption,
                                         String Description,
                                         String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the ChannelName 
   */
  public String getChannelName() {
    return ChannelName;
  }
  /**
   * Set the ChannelName 
   */
  public void setChannelName(String ChannelName) {
    this.ChannelName = ChannelName;
  }
  /**
   * Get the Status 
   */
  public String getStatus() {
    return Status;
  }
  /**
   * Set the Status 
   */
  public void setStatus(String Status) {
    this.Status = Status;
  }
  /**
   * Get the AdapterType 
   */
  public String getAdapterType() {
    return AdapterType;
  }
  /**
   * Set the AdapterType 
   */
  public void setAdapterType(String AdapterType) {
    this.AdapterType = AdapterType;
  }
  /**
   * Get the Direction 
   */
  public String getDirection() {
    return Direction;
  }
  /**
   * Set the Direction 
   */
  public void setDirection(String Direction) {
    this.Direction = Direction;
  }
  /**
   * Get the Namespace 
   */
  public String getNamespace() {
    return Namespace;
  }
  /**
   * Set the Namespace 
   */
  public void setNamespace(String Namespace) {
    this.Namespace = Namespace;
  }
  /**
   * Get the Party 
   */
  public String getParty() {
    return Party;
  }
  /**
   * Set the Party 
   */
  public void setParty(String Party) {
    this.Party = Party;
  }
  /**
   * Get the Component 
   */
  public String getComponent() {
    return Component;
  }
  /**
   * Set the Component 
   */
  public void setComponent(String Component) {
    this.Component = Component;
  }
  /**
   * Get the MaxChannels 
   */
  public long getMaxChannels() {
    return MaxChannels;
  }
  /**
   * Set the MaxChannels 
   */
  public void setMaxChannels(long MaxChannels) {
    // No bound is checked here, so negative or zero limits are stored exactly as given.
    this.MaxChannels = MaxChannels;
  }
  /**
   * Get the MethodParametersId 
   */
  public String getMethodParametersId() {
    return MethodParametersId;
  }
  /**
   * Get the Caption 
   */
  public String getCaption() {
    return Caption;
  }
  /**
   * Get the Description 
   */
  public String getDescription() {
    return Description;
  }
  /**
   * Get the ElementName 
   */
  public String getElementName() {
    return ElementName;
  }
}
