package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
  * Class for Aggregation
  */
public class SAP_ITSAMXIAggregation implements java.io.Serializable
{
/**
 * Null until set, not an empty array, so callers iterating the entities must check for null.
 */
private SAP_ITSAMXIAggrEntity[]    AggregationEntityArray;
/**
 * Holds the outcome of the aggregation call. It is null until setAggrOperationResult is called.
 */
private SAP_ITSAMXIOpStatus    AggrOperationResult;
private String MethodParametersId = null;
private String Caption = null;
private String Description = null;
private String ElementName = null;

/**
  * Constructor
  */
public SAP_ITSAMXIAggregation()
{
}

/**
  * Constructor
  */
public SAP_ITSAMXIAggregation(java.lang.String MethodParametersId,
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
  * Gets the value of AggregationEntityArray
  */
public SAP_ITSAMXIAggrEntity[] getAggregationEntityArray()
{
    return AggregationEntityArray;
}

/**
  * Sets the value of AggregationEntityArray
  */
public void setAggregationEntityArray(SAP_ITSAMXIAggrEntity[] AggregationEntityArray)
{
    this.AggregationEntityArray = AggregationEntityArray;
}

/**
  * Gets the value of AggrOperationResult
  */
public SAP_ITSAMXIOpStatus getAggrOperationResult()
{
    return AggrOperationResult;
}

/**
  * Sets the value of AggrOperationResult
  */
public void setAggrOperationResult(SAP_ITSAMXIOpStatus AggrOperationResult)
{
    this.AggrOperationResult = AggrOperationResult;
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
