package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAContainerElemOverview</p>
 * <p>Description: This Entity is representing the EntitySet: ContainerElemOverview part of ContainerElement
 * Entity represents the basic attributes of a container (such as its name and type)
 * </p>
 */

public class SAP_ITSAMSWFXINWAContainerElemOverview {

  /**
   * Length is an int that starts at 0 and Multiline starts as false; nothing checks Length against
   * the size of DisplayValue or rejects negatives.
   */
  private String Name = null;
  private String DisplayValue = null;
  private String Type = null;
  private boolean Multiline = false;
  private int Length = 0;

  /**
   * Methods for Name
   * 
   * @return Name
   */
  public String getName() {
      return Name;
  }

  /**
   * Methods for Name
   * 
   * @param name
   */
  public void setName(String name) {
      this.Name = name;
  }
  /**
   * Methods for DisplayValue
   * 
   * @return DisplayValue
   */
  public String getDisplayValue() {
      return DisplayValue;
  }

  /**
   * Methods for DisplayValue
   * 
   * @param dVal
   */
  public void setDisplayValue(String dVal) {
      this.DisplayValue = dVal;
  }
  /**
   * Methods for Type
   * 
   * @return Type
   */
  public String getType() {
      return Type;
  }

  /**
   * Methods for Type
   * 
   * @param type
   */
  public void setType(String type) {
      this.Type = type;
  }
  /**
   * Methods for Multiline
   * 
   * @return Multiline
   */
  public boolean getMultiline() {
      return Multiline;
  }

  /**
   * Methods for Multiline
   * 
   * @param multiline
   */
  public void setMultiline(boolean multiline) {
      this.Multiline = multiline;
  }
   /**
   * Methods for Length
   * 
   * @return Length
   */
  public int getLength() {
      return Length;
  }

  /**
   * Methods for Length
   * 
   * @param slength
   */
  public void setLength(int slength) {
      // Accepts any int, negatives included.
      this.Length = slength;
  }

} // SAP_ITSAMSWFXINWAContainerElemOverview
