package com.sap.aii.repclient.api.query;

/**
 * Condition on attribute values over several result object wise.<br>
 * In order to mix ResultObjectWiseAttributeCond objects use the 
 * ComplexAttributeCondition
 * 
 */
public interface AttributeCondition 
{

}
