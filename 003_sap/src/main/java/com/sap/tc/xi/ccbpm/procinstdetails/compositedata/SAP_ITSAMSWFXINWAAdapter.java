package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAAdapter</p>
 * <p>Description: This Entity is representing the composite XI Adapter infos</p>
 */
public class SAP_ITSAMSWFXINWAAdapter {
  
  /**
   * All fields start as null, and no setter checks its argument, so any getter may return null
   * until the matching setter has run.
   */
  private String ChannelName = null;
  private String AdapterNamespace = null;
  private String AdapterName = null;
  private String Party = null;
  private String Component = null;


  /**
   * Methods for ChannelName
   * 
   * @return ChannelName
   */
  public String getChannelName() {
      // Returns the stored reference as is; a null set earlier comes back as null.
      return ChannelName;
  }

  /**
   * Methods for ChannelName
   * 
   * @param ChannelName
   */
  public void setChannelName(String ChannelName) {
      // Accepts null and empty strings without checks; a later call overwrites the earlier value.
      this.ChannelName = ChannelName;
  }
  /**
   * Methods for AdapterNamespace
   * 
   * @return AdapterNamespace
   */
  public String getAdapterNamespace() {
      return AdapterNamespace;
  }

  /**
   * Methods for AdapterNamespace
   * 
   * @param AdapterNamespace
   */
  public void setAdapterNamespace(String AdapterNamespace) {
      this.AdapterNamespace = AdapterNamespace;
  }
  /**
   * Methods for AdapterName
   * 
   * @return AdapterName
   */
  public String getAdapterName() {
      return AdapterName;
  }

  /**
   * Methods for AdapterName
   * 
   * @param AdapterName
   */
  public void setAdapterName(String AdapterName) {
      this.AdapterName = AdapterName;
  }
    /**
   * Methods for Party
   * 
   * @return Party
   */
  public String getParty() {
      return Party;
  }

  /**
   * Methods for Party
   * 
   * @param Party
   */
  public void setParty(String Party) {
      this.Party = Party;
  }
    /**
   * Methods for Component
   * 
   * @return Component
   */
  public String getComponent() {
      return Component;
  }

  /**
   * Methods for Component
   * 
   * @param Component
   */
  public void setComponent(String Component) {
      this.Component = Component;
  }

}// SAP_ITSAMSWFXINWAAdapter
