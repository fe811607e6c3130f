package com.sap.aii.repclient.api.query;

/**
 * Condition on one attribute of a result object: attribute key, operator (such as "EQ") and the
 * value compared with (a String, Boolean, Integer, Date, BinValue or Language).
 */
public class SingleAttributeCondition implements IElementaryAttributeCondition
{
	private String key;
	private String operator;
	/**
	 * Stored as given. The setters check neither type nor null, and nothing ties the value to the
	 * key or the operator.
	 */
	private Object value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
