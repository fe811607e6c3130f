/*
 * Holds one user-defined search attribute condition as attribute, operator and value, and turns
 * lists of them into one string and back: each entry is written as "attribute/operator/value",
 * entries are separated by "&&", and parseFromString reads what the static toString writes.
 */
package com.sap.aii.af.service.cpa;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AlertUdsAttribute {
	private String attribute;
	private String operator;
	private String value;

	/**
	 * Empty constructor
	 */
	public AlertUdsAttribute() {
	}

	public AlertUdsAttribute(String attribute, String operator, String value) {
		this.attribute = attribute;
		this.operator = operator;
		this.value = value;
	}

	/**
	 * @return the attribute
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * @param attribute
	 *            the attribute to set
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * @param operator
	 *            the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return attribute + "/" + operator + "/" + value;
	}
	
	/**
	 * Always ends with "&&", so an empty list gives "&&" and two entries give "a/=/1&&b/=/2&&".
	 */
	public static String toString(List<AlertUdsAttribute> alertUdsAttributes) {
		StringBuilder result = new StringBuilder();
		for (AlertUdsAttribute alertUdsAttribute : alertUdsAttributes) {
			if (result.length() > 0) {
				result.append("&&");
			}
			result.append(alertUdsAttribute.toString());
		}
		result.append("&&");
		return result.toString();
	}
	
	public static List<AlertUdsAttribute> parseFromString(String udsAttributesStr) {
		List<AlertUdsAttribute> result = new ArrayList<AlertUdsAttribute>();
		
		// Splits at each "&&"; split drops the empty piece left after the final separator.
		String[] tokens = udsAttributesStr.split("[&]{2}?");
		StringTokenizer udsAttribToken;
		for (String udsAttribStr : tokens) {
			udsAttribToken = new StringTokenizer(udsAttribStr, "/");
			// StringTokenizer skips empty fields, so an entry with a blank part or a "/" inside a
			// field does not give three tokens and is dropped without error.
			if (udsAttribToken.countTokens() == 3) {
				AlertUdsAttribute alertUdsAttribute = new AlertUdsAttribute(udsAttribToken.nextToken().trim(), udsAttribToken.nextToken().trim(), udsAttribToken.nextToken().trim());
				result.add(alertUdsAttribute);
			}
		}
		
		return result;
	}
}
