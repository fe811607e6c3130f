/*
 * Holds the details of one processing message as a mutable value object: a numeric code, message
 * text, area, category, id and retry value, each with its own getter and setter. Four descriptive
 * fields can only be supplied through the four-argument constructor. Nothing is validated or
 * derived, and every getter returns exactly what was last stored.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/** Class that represents a processing messages of a XI message
 */

public class SAP_ITSAMXIProcessingMessage
{ 
  private int Code = 0;
  private String Message = null;
  private String Area = null;
  private String Categoy = null;
  private String Id = null;
  private String Retry = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * Leaves all four descriptive fields null for the object's whole life, since the class has no
   * setters for them; Code stays 0 until setCode is called.
   */
  public SAP_ITSAMXIProcessingMessage() {};
  
  public SAP_ITSAMXIProcessingMessage(String MethodParametersId,
    String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public int getCode() { return Code; }
  public void setCode(int Code) { this.Code = Code; }

  public String getMessage() { return Message; }
  public void setMessage(String Message) { this.Message = Message; }

  public String getArea() { return Area; }
  public void setArea(String Area) { this.Area = Area; }

  public String getCategoy() { return Categoy; }
  public void setCategoy(String Categoy) { this.Categoy = Categoy; }

  public String getId() { return Id; }
  public void setId(String Id) { this.Id = Id; }

  public String getRetry() { return Retry; }
  public void setRetry(String Retry) { this.Retry = Retry; }

  public String getMethodParametersId() { return MethodParametersId; }

  public String getCaption() { return Caption; }

  public String getDescription() { return Description; }

  public String getElementName() { return ElementName; }
}
