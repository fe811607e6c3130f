/*
 * Wraps a result list of process instance entries with an operation info reference and four
 * descriptive strings that only the constructor can set. Entries are held as a plain array, so
 * callers read its length directly and must handle a null array when none was set.
 */
package com.sap.tc.xi.ccbpm.pilist.compositedata;

public class SAP_ITSAMSWFXINWAProcessInstanceList {

	private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;

	  /**
	   * @return the OperationInfo OperationInfo
	   */
	  public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
	    return OperationInfo;
	  }
	  /**
	   * @param OperationInfo OperationInfo to set
	   */
	  public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo OperationInfo) {
	    this.OperationInfo = OperationInfo;
	  }

	  /**
	   * The setter stores the caller's array reference and the getter returns that same reference,
	   * so changes made to the array elsewhere show up here.
	   */
	  private SAP_ITSAMSWFXINWAProcessInstanceListElem ProcessInstanceList[];
	  
	  /**
	   * @return the ProcessInstanceList ProcessInstanceList
	   */
	  public SAP_ITSAMSWFXINWAProcessInstanceListElem[] getProcessInstanceList() {
	    return ProcessInstanceList;
	  }
	  /**
	   * @param ProcessInstanceList ProcessInstanceList to set
	   */
	  public void setProcessInstanceList(SAP_ITSAMSWFXINWAProcessInstanceListElem[] ProcessInstanceList) {
	    this.ProcessInstanceList = ProcessInstanceList;
	  }

	  private String MethodParametersId = null;
	  private String Caption = null;
	  private String Description = null;
	  private String ElementName = null;
	  
	  /**
	   * Leaves the array, the operation info and the descriptive strings all null.
	   */
	  public SAP_ITSAMSWFXINWAProcessInstanceList(){
	   }
	  
	  public SAP_ITSAMSWFXINWAProcessInstanceList( String methodParametersId, String caption, String description, String elementName) {
	    this.MethodParametersId = methodParametersId;
	    this.Caption = caption;
	    this.Description = description;
	    this.ElementName = elementName;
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
