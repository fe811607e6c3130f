/*
 * Holds one token of a condition expression: its text, the index passed in with it, and a type
 * label taken from the TYPE_ constants below.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.utils;

/**
 * Represents a token in the String(condition expression).
 *
 */
public class TokenString
{
	int index = -1;
	String value = "";
	/**
	 * The constructor leaves this empty, so a token has no type until setType is called.
	 */
	String type = "";
	public TokenString(String value,int index)
	{
		this.index = index;
		this.value = value;
	}
	
	public int getIndex()
	{
		return index;
	}
	public String getValue()
	{
		return value;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String tokenType)
	{
		type=tokenType;
	}
	public static final String TYPE_OPERATOR ="OPERATOR";
	public static final String TYPE_VARAIBLE ="VARIABLE";
	public static final String TYPE_PARANTHESIS ="PARANTHESIS";
	public static final String TYPE_CONSTANT ="CONSTANT";
	public static final String TYPE_COMMENT ="COMMENT";
	public static final String TYPE_INVALID ="INVALID";
	public static final String TYPE_CONTEXTOBJECT ="CONTEXT_OBJECT";
	public static final String TYPE_INDEXEXPRESSION ="INDEX_EXPRESSION";
}
