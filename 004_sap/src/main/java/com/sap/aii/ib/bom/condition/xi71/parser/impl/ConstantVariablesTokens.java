/*
 * Holds eight angle-bracketed token placeholder names and tests whether a given string is one of
 * them.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public class ConstantVariablesTokens {
	
	public static String stringConst = "<STRING_LITERAL>";
	public static String integerConst = "<INTEGER_LITERAL>";
	public static String floatConst = "<FLOATING_POINT_LITERAL>";
	public static String dateConst = "<DATE_LITERAL>";
	public static String timeConst = "<TIME_LITERAL>";
	public static String variables = "<IDENTIFIER>";
	public static String contextObjs = "<CONTEXT_OBJECT>";
	public static String multilineVars = "<MULTILINE_VARIABLE>";
	
	/**
	 * Trims value and compares it ignoring case, so " <string_literal> " returns true; besides
	 * literal names it also accepts the identifier, context-object and multiline-variable names. A
	 * null value throws NullPointerException.
	 */
	public static boolean isConstant(String value){
		
		if( value.trim().equalsIgnoreCase(stringConst)
			|| value.trim().equalsIgnoreCase(integerConst)
			|| value.trim().equalsIgnoreCase(floatConst)
			|| value.trim().equalsIgnoreCase(dateConst)
			|| value.trim().equalsIgnoreCase(timeConst)
			|| value.trim().equalsIgnoreCase(variables)
			|| value.trim().equalsIgnoreCase(contextObjs)
			|| value.trim().equalsIgnoreCase(multilineVars)
		){
			return true;}
		else{
			return false;
		}
	}
}
