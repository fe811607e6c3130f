/*
 * Classifies tokens of a condition expression. Four static lists hold the operator spellings.
 * getType maps a token to a type string by case-insensitive lookup, and getPriority maps that type
 * string to a numeric rank, so callers chain them: getPriority(getType("or")) gives 2. The lists
 * are filled once in the static initializer and handed out directly by the getters, and
 * OperatorListView reads them from there to display them.
 */
package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import java.util.ArrayList;

public class OperatorsHelper {

	/**
	 * These statics are initialised before the static block further down, because class
	 * initialisation runs in textual order, so the lists exist when that block fills them. The
	 * getters return them as-is, so adding or removing entries changes what getType recognises.
	 */
	private static ArrayList operatorList = new ArrayList();
	private static ArrayList unaryoperatorList = new ArrayList();
	private static ArrayList predicateList = new ArrayList();
	private static ArrayList unarypredicatelist = new ArrayList();

	private static String PARENTHESIS_START 		= "(";
	private static String PARENTHESIS_END 			= ")";
	private static String OPERATOR_TYPE 			= "operator";
	private static String OPERATOR_TYPE_UNARY 		= "unary";
	private static String OPERATOR_TYPE_EXPR 		= "expression";
	private static String VARIABLE 					= "variable";
	private static String OPERATOR_TYPE_EXPR_UNARY 	= "unarypredicate";

	// Priority per operator type, as returned by getPriority
	private static int PRIORITY_PARENTHESIS_START 	= 1;
	private static int PRIORITY_OPERATOR_LOGICAL 	= 2;
	private static int PRIORITY_OPERATOR_PREDICATE 	= 4;
	private static int PRIORITY_OPERATOR_UNARY 		= 3;
	private static int PRIORITY_OPERATOR_UNARY_PREDICATE = 5;

	/**
	 * Linear case-insensitive scan; the four is...Operator methods differ only in which list they
	 * search.
	 */
	private static boolean isUnaryOperator(String operator) {
		int len = unaryoperatorList.size();
		for (int i = 0; i < len; i++) {
			if (((String) unaryoperatorList.get(i))
					.equalsIgnoreCase(operator))
				return true;
		}
		return false;
	}
	private static boolean isUnaryPredicateOperator(String operator) {
		int len = unarypredicatelist.size();
		for (int i = 0; i < len; i++) {
			if (((String) unarypredicatelist.get(i))
					.equalsIgnoreCase(operator))
				return true;
		}
		return false;
	}	

	private static boolean isPredicateOperator(String operator) {
		int len = predicateList.size();
		for (int i = 0; i < len; i++) {
			if (((String) predicateList.get(i))
					.equalsIgnoreCase(operator))
				return true;
		}
		return false;
	}
	private static boolean isLogicalOperator(String operator) {
		int len = operatorList.size();
		for (int i = 0; i < len; i++) {
			if (((String) operatorList.get(i)).equalsIgnoreCase(operator))
				return true;
		}
		return false;
	}

	/**
	 * Checks run in a fixed order: unary, predicate, logical, unary predicate, then "(" and ")".
	 * The first match wins, and anything else is a variable. So "not" gives "unary", "ce" gives
	 * "expression", "(" returns itself, and "amount" gives "variable". A spelling placed in two
	 * lists would take the earlier type.
	 */
	public static String getType(String operator) {
		if (isUnaryOperator(operator))
			return OPERATOR_TYPE_UNARY;
		if (isPredicateOperator(operator))
			return OPERATOR_TYPE_EXPR;
		if (isLogicalOperator(operator))
			return OPERATOR_TYPE;
		if (isUnaryPredicateOperator(operator))
			return OPERATOR_TYPE_EXPR_UNARY;
		else if (operator.equalsIgnoreCase(PARENTHESIS_START))
			return PARENTHESIS_START;
		else if (operator.equalsIgnoreCase(PARENTHESIS_END))
			return PARENTHESIS_END;
		else
			return VARIABLE;
	}

	/**
	 * Takes a type string from getType, not a raw token. Ranks ascend from "(" at 1, through
	 * logical 2, unary 3 and predicate 4, to unary predicate at 5; ")" and "variable" fall through
	 * to 0.
	 */
	public static int getPriority(String operatorType) {
		if (operatorType.equalsIgnoreCase(OPERATOR_TYPE))
			return PRIORITY_OPERATOR_LOGICAL;
		else if (operatorType.equalsIgnoreCase(OPERATOR_TYPE_UNARY))
			return PRIORITY_OPERATOR_UNARY;
		else if (operatorType.equalsIgnoreCase(OPERATOR_TYPE_EXPR))
			return PRIORITY_OPERATOR_PREDICATE;
		else if (operatorType.equalsIgnoreCase(OPERATOR_TYPE_EXPR_UNARY))
			return PRIORITY_OPERATOR_UNARY_PREDICATE;
		else if (operatorType.equalsIgnoreCase(PARENTHESIS_START))
			return PRIORITY_PARENTHESIS_START;
		else
			// VARIABLE and PARENTHESIS_END
			return 0;
	}

	static {
		// Predicates
		predicateList.add("<");
		predicateList.add(">");
		predicateList.add("<>");
		predicateList.add("=");           
		predicateList.add("<=");
		predicateList.add(">=");
		// Letter codes match case-insensitively in getType, so "ce" or "Ce" also counts as a
		// predicate.
		predicateList.add("CE");
		predicateList.add("NE");
    predicateList.add("CP");
    predicateList.add("NP");
		//unary predicates
    unarypredicatelist.add("NX");
    unarypredicatelist.add("EX");
        
	// Binary operators
    operatorList.add("and");
    operatorList.add("or");
		//Unary operators.
	unaryoperatorList.add("NOT");
    
	}

	/**
	 * Hands out the live list, not a copy; OperatorListView takes its own snapshot with toArray.
	 */
	public static ArrayList getPredicateOperators() {
		return predicateList;
	}

	public static ArrayList getLogicalOperators() {
		return operatorList;
	}	

	public static ArrayList getUnaryOperators() {
		return unaryoperatorList;
	}

	public static ArrayList getUnaryPredicateOperators() {
		return unarypredicatelist;
	}

}
