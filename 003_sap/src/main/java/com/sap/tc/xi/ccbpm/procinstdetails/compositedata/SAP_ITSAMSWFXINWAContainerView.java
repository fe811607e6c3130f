package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAContainerView</p>
 * <p>Description: This Entity is representing the MethodParameterView: ContainerView</p>
 */
public class SAP_ITSAMSWFXINWAContainerView {

  /**
   * Both fields start as null; a null ContainerElementList differs from an empty array.
   */
  private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
  private SAP_ITSAMSWFXINWAContainerElement[] ContainerElementList;

  //start of common Property for MethodParameterView
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  //end of common Property  for MethodParameterView

  public SAP_ITSAMSWFXINWAContainerView() {
    //Default Constructor
  }
  //Constructor for common MethodParameterView attributes
  public SAP_ITSAMSWFXINWAContainerView(String MethodParametersId, String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  /**
   * Method for OperationInfo
   * @return OperationInfo
   */
  public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
    return OperationInfo;
  }
  /**
   * Method for OperationInfo
   * @param operationInfo
   */
  public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
    // The parameter name differs from the field only in case, so the assignment reaches the field
    // even without "this".
    OperationInfo = operationInfo;
  }
  /**
   * Methods for ContainerElementList
   * 
   * @return ContainerElementList
   */
  public SAP_ITSAMSWFXINWAContainerElement[] getContainerElementList() {
      // Returns the internal array itself, so changes by callers change this view.
      return ContainerElementList;
  }

  /**
   * Methods for ContainerElementList
   * 
   * @param containerElementList
   */
  public void setContainerElementList(
      SAP_ITSAMSWFXINWAContainerElement[] containerElementList) {
      // Keeps the caller's array reference; null or empty arrays are accepted.
      this.ContainerElementList = containerElementList;
  }

  /**
   * Methods for MethodParametersId
   * 
   * @return MethodParametersId
   */
  public String getMethodParametersId() {
      return MethodParametersId;
  }
  /**
   * Methods for Caption
   * 
   * @return Caption
   */
  public String getCaption() {
      return Caption;
  }
  /**
   * Methods for Description
   * 
   * @return Description
   */
  public String getDescription() {
      return Description;
  }
  /**
   * Methods for ElementName
   * 
   * @return ElementName
   */
  public String getElementName() {
      return ElementName;
  }

} // SAP_ITSAMSWFXINWAContainerView
