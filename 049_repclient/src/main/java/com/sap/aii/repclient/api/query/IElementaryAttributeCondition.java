package com.sap.aii.repclient.api.query;

/**
 * Condition on attribute values of a particular result object. These conditions
 * are combined to more complex conditions via ComplexAttributeCondition objects
 * (connected via conjunction or disjunction).<br>
 *
 */
public interface IElementaryAttributeCondition extends AttributeCondition
{

}
