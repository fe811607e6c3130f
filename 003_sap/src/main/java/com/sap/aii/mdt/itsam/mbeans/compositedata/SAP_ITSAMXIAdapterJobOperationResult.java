/*
 * Reports an operation's outcome as two strings, a success flag and a message; IsSuccess is a
 * String, so callers compare text rather than test a boolean.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIAdapterJobOperationResult implements java.io.Serializable {
	private String IsSuccess = null;
	private String OperationText = null;
	
	public String getIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		IsSuccess = isSuccess;
	}
	public String getOperationText() {
		return OperationText;
	}
	public void setOperationText(String operationText) {
		OperationText = operationText;
	}
}
