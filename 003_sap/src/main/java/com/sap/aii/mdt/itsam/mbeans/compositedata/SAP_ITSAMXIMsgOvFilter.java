package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** This class contains structure information of the restricted area for
  * the current filtered operation.
  * ApplicationKey Application properties needed for the repository query
  * filter object (e.g application type and node)
  * AggProperties List of aggregation properties that is used for further
  * filter configuration
  * ProfileKey Profile key of the selected profile data from which the
  * repository query is created
  * UIPeriod Timerange that is displayed on the UI
  */
public class SAP_ITSAMXIMsgOvFilter implements java.io.Serializable {

  private String ApplicationKey = null;
  private String[] AggProperties = null;
  private String ProfileKey = null;
  /**
   * Has no initializer, but as a reference field it starts null like the other fields.
   */
  private SAP_ITSAMXIMsgOvPeriod UIPeriod;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIMsgOvFilter() { }
  /**
   * Sets only the descriptive fields; the application key, aggregation properties, profile key and
   * period stay null until set.
   */
  public SAP_ITSAMXIMsgOvFilter(String MethodParametersId,
                                String Caption,
                                String Description,
                                String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public String getApplicationKey() {
    return ApplicationKey;
  }

  public void setApplicationKey(String ApplicationKey) {
    this.ApplicationKey = ApplicationKey;
  }

  public String[] getAggProperties() {
    return AggProperties;
  }

  /**
   * Stores the caller's array itself, so later changes to it show through this filter.
   */
  public void setAggProperties(String[] AggProperties) {
    this.AggProperties = AggProperties;
  }

  public String getProfileKey() {
    return ProfileKey;
  }

  public void setProfileKey(String ProfileKey) {
    this.ProfileKey = ProfileKey;
  }

  public SAP_ITSAMXIMsgOvPeriod getUIPeriod() {
    return UIPeriod;
  }

  /**
   * Stores the period object itself, so changes made to it later show through this filter.
   */
  public void setUIPeriod(SAP_ITSAMXIMsgOvPeriod UIPeriod) {
    this.UIPeriod = UIPeriod;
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
