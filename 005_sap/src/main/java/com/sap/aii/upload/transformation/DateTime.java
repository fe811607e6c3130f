package com.sap.aii.upload.transformation;

/* package */ class DateTime {
  /**
   * indicator for the existence of the sap-xsd-Type DATE
   */
  private boolean dateTypeExists = false;

  /**
   * indicator for the existence of the sap-xsd-Type TIME
   */
  private boolean timeTypeExists = false;

  public DateTime() {
    super();
  }
  
  public void setDateExists() {
    dateTypeExists = true;
  }
  
  public void setTimeExists() {
    timeTypeExists = true;
  }

  public boolean timeTypeExists() {
    return this.timeTypeExists;
  }

  public boolean dateTypeExists() {
    return this.dateTypeExists;
  }

}
