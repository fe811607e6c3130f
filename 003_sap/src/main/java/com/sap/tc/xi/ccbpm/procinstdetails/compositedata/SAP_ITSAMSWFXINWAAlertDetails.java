package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAAlertDetails</p>
 * <p>Description: This Entity is representing the MethodParameter: AlertDetails</p>
 */
public class SAP_ITSAMSWFXINWAAlertDetails {
  
  /**
   * The five alert fields are independent strings that start as null; none of the setters checks
   * its argument or relates it to the other fields.
   */
  private String AlertCategory = null;
  private String AlertCategoryType = null;
  private String AlertCategoryNamespace = null;
  private String AlertText = null;
  private String AlertID = null;


  /**
   * Methods for AlertCategory
   * 
   * @return AlertCategory
   */
  public String getAlertCategory() {
      return AlertCategory;
  }

  /**
   * Methods for AlertCategory
   * 
   * @param alert
   */
  public void setAlertCategory(String alert) {
      // Stores the argument as is; the parameter name differs from the field, but the value goes
      // straight into AlertCategory.
      this.AlertCategory = alert;
  }
  /**
   * Methods for AlertCategoryType
   * 
   * @return AlertCategoryType
   */
  public String getAlertCategoryType() {
      return AlertCategoryType;
  }

  /**
   * Methods for AlertCategoryType
   * 
   * @param alertType
   */
  public void setAlertCategoryType(String alertType) {
      this.AlertCategoryType = alertType;
  }
  /**
   * Methods for AlertCategoryNamespace
   * 
   * @return AlertCategoryNamespace
   */
  public String getAlertCategoryNamespace() {
      return AlertCategoryNamespace;
  }

  /**
   * Methods for AlertCategoryNamespace
   * 
   * @param nameSpace
   */
  public void setAlertCategoryNamespace(String nameSpace) {
      // Stores the namespace without checking it against the category or category type.
      this.AlertCategoryNamespace = nameSpace;
  }
  /**
   * Methods for AlertText
   * 
   * @return AlertText
   */
  public String getAlertText() {
      return AlertText;
  }

  /**
   * Methods for AlertText
   * 
   * @param alertText
   */
  public void setAlertText(String alertText) {
      this.AlertText = alertText;
  }
  /**
   * Methods for AlertID
   * 
   * @return AlertID
   */
  public String getAlertID() {
      return AlertID;
  }

  /**
   * Methods for AlertID
   * 
   * @param alertID
   */
  public void setAlertID(String alertID) {
      this.AlertID = alertID;
  }
} //SAP_ITSAMSWFXINWAAlertDetails
