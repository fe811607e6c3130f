package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAContainerOperationDetails</p>
 * <p>Description: This Entity is representing the composite XI step detail ContainerOperationDetails</p> 
 */

public class SAP_ITSAMSWFXINWAContainerOperationDetails {
  
  /**
   * Both fields start as null and are independent strings with no checks.
   */
  private String ResultElement = null;
  private String Operation = null;

  /**
   * Methods for ResultElement
   * 
   * @return ResultElement
   */
  public String getResultElement() {
      return ResultElement;
  }

  /**
   * Methods for ResultElement
   * 
   * @param resultElem
   */
  public void setResultElement(String resultElem) {
      this.ResultElement = resultElem;
  }
    /**
   * Methods for Operation
   * 
   * @return Operation
   */
  public String getOperation() {
      return Operation;
  }

  /**
   * Methods for Operation
   * 
   * @param op
   */
  public void setOperation(String op) {
      // Stores the operation text as given; nothing ties it to ResultElement.
      this.Operation = op;
  }

} // SAP_ITSAMSWFXINWAContainerOperationDetails
