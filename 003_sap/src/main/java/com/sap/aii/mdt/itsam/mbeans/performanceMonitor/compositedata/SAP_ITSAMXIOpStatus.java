package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
  * Class for Operational Status
  */
public class SAP_ITSAMXIOpStatus implements java.io.Serializable
{
	
/**
 * Defaults to false, so a status whose setter was never called reads as not successful.
 */
private boolean    Status = false;
private String    ErrorInfo= null;

private String MethodParametersId = null;
private String Caption = null;
private String Description = null;
private String ElementName = null;

public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append("Status=" + Status);
	// A missing ErrorInfo prints as "<null>" so that it can be told apart from an empty string.
	sb.append("; ErrorInfo=" + (ErrorInfo != null ? ErrorInfo : "<null>"));
	return getClass().getName() + ": " + sb.toString();
}

/**
  * Constructor
  */
public SAP_ITSAMXIOpStatus()
{
}

/**
  * Constructor
  */
public SAP_ITSAMXIOpStatus(java.lang.String MethodParametersId,
													 java.lang.String Caption,
													 java.lang.String Description,
													 java.lang.String ElementName)
{
	this.MethodParametersId =  MethodParametersId;
	this.Caption =  Caption;
	this.Description =  Description;
	this.ElementName =  ElementName;
}

/**
  * Gets the value of Status
  */
public boolean getStatus()
{
    return Status;
}

/**
  * Sets the value of Status
  */
public void setStatus(boolean Status)
{
    this.Status = Status;
}

/**
  * Gets the value of ErrorInfo
  */
public String getErrorInfo()
{
    return ErrorInfo;
}

/**
  * Sets the value of ErrorInfo
  */
public void setErrorInfo(String errorInfo)
{
    this.ErrorInfo = errorInfo;
}

/**
  * Gets the value of MethodParametersId
  */
public java.lang.String getMethodParametersId()
{
    return MethodParametersId;
}

/**
  * Gets the value of Caption
  */
public java.lang.String getCaption()
{
    return Caption;
}

/**
  * Gets the value of Description
  */
public java.lang.String getDescription()
{
    return Description;
}

/**
  * Gets the value of ElementName
  */
public java.lang.String getElementName()
{
    return ElementName;
}

}
