/*
 * Carries three version strings (system major, system minor and code version) as independent
 * settable properties, plus four descriptive fields fixed at construction. The versions are kept
 * as strings, so no numeric parsing or comparison happens here.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/** Class that represents the system info of a XI message
 */

public class SAP_ITSAMXISystemInfo
{ 
  /**
   * Stays null until set, so the getter returns null rather than an empty string in that case.
   */
  private String SystemMajorVersion = null;
  private String SystemMinorVersion = null;
  private String CodeVersion = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * With this constructor the four descriptive fields stay null permanently, because the class
   * offers getters but no setters for them.
   */
  public SAP_ITSAMXISystemInfo() {};

  public SAP_ITSAMXISystemInfo(String MethodParametersId,
    String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public String getSystemMajorVersion() { return SystemMajorVersion; }
  public void setSystemMajorVersion(String SystemMajorVersion) {
    this.SystemMajorVersion = SystemMajorVersion; }

  public String getSystemMinorVersion() { return SystemMinorVersion; }
  public void setSystemMinorVersion(String SystemMinorVersion) {
    this.SystemMinorVersion = SystemMinorVersion; }

  public String getCodeVersion() { return CodeVersion; }
  public void setCodeVersion(String CodeVersion) {
    this.CodeVersion = CodeVersion; }

  public String getMethodParametersId() { return MethodParametersId; }

  public String getCaption() { return Caption; }

  public String getDescription() { return Description; }

  public String getElementName() { return ElementName; }
}
