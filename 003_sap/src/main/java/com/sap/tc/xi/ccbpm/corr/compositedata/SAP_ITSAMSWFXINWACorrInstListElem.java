/*
 * Carries one correlation instance row as plain strings: its identifier, name, creation timestamp,
 * and the service interface, namespace and operation it belongs to. The development correlation
 * view creates each row with the no-argument constructor and copies the values field by field from
 * an RFC result row, so the four standard properties stay null on that path. Each setter simply
 * overwrites its field; no value is checked, trimmed or converted.
 */
package com.sap.tc.xi.ccbpm.corr.compositedata;

public class SAP_ITSAMSWFXINWACorrInstListElem {
  private String CorrelationID;
  private String CorrelationName;
  /**
   * Kept as the text delivered by the RFC call; nothing here parses it into a date.
   */
  private String CorrelationCreationTsUTC;
  private String ServiceInterface;
  private String ServiceInterfaceNamespace;
  private String OperationName;

  // fields for standard properties
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMSWFXINWACorrInstListElem() {
  }

  /**
   * Sets only the standard properties; the six correlation fields start null and must be filled
   * through the setters.
   */
  public SAP_ITSAMSWFXINWACorrInstListElem(String MethodParametersId,
                                           String Caption,
                                           String Description,
                                           String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public String getCorrelationID() {
    return CorrelationID;
  }

  public void setCorrelationID(String CorrelationID) {
    this.CorrelationID = CorrelationID;
  }

  public String getCorrelationName() {
    return CorrelationName;
  }

  public void setCorrelationName(String CorrelationName) {
    this.CorrelationName = CorrelationName;
  }

  public String getCorrelationCreationTsUTC() {
    return CorrelationCreationTsUTC;
  }

  public void setCorrelationCreationTsUTC(String CorrelationCreationTsUTC) {
    this.CorrelationCreationTsUTC = CorrelationCreationTsUTC;
  }

  public String getServiceInterface() {
    return ServiceInterface;
  }

  public void setServiceInterface(String ServiceInterface) {
    this.ServiceInterface = ServiceInterface;
  }

  public String getServiceInterfaceNamespace() {
    return ServiceInterfaceNamespace;
  }

  public void setServiceInterfaceNamespace(String ServiceInterfaceNamespace) {
    this.ServiceInterfaceNamespace = ServiceInterfaceNamespace;
  }

  public String getOperationName() {
    return OperationName;
  }

  public void setOperationName(String OperationName) {
    this.OperationName = OperationName;
  }

  /**
   * The standard properties have getters only, so once an object is built they cannot change.
   */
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
