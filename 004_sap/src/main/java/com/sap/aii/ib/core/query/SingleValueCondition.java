package com.sap.aii.ib.core.query;

import java.util.ArrayList;
import java.util.List;

/**
 * SingleValueCondition
 */
public class SingleValueCondition extends ElementaryQueryCondition {
	private static final long serialVersionUID = 42L;
	

	/**
	 * Allowed operators; this is shared static state, and membership is an exact, case-sensitive
	 * match.
	 */
	private static List<String> opList = new ArrayList<String>();
	
	static{
		opList.add("EQ");
		opList.add("NOT_EQ");
		opList.add("GE");
		opList.add("GT");
		opList.add("LE");
		opList.add("LT");
		opList.add("LIKE");	
		opList.add("NOT_LIKE");
		opList.add("IN");
		opList.add("NOT_IN");
		opList.add("IS_NULL");
		opList.add("IS_NOT_NULL");
		opList.add("SQE");

	}
	
	Object value = null;

	/////////////////////// public methods ///////////////////////////////////////

	/**
	 * create QueryCondition
	 * Create a query condition for a single value.
	 * key: the attribute to which the condition applies.
	 */
	public SingleValueCondition(String key, Object value){
		this.key = key;
		// This constructor skips operator validation and always uses EQ.
		this.op  = "EQ";
		this.value = value;
	}
	
	/**
	 * create QueryCondition
	 * Create a query condition for a single value
	 * key: the attribute to which the condition applies. 
	 * op: must be one of the elementary operations like EQ, NOT_EQ, LE... 
	 *     or SQE. The exact type of the value depends on the operation.
	 * value: The value to check for. The type depends on the operation.
	 */
	public SingleValueCondition(String key, String op, Object value) throws WrongOperatorException {
		this.key = key;
		// An operator that is not in opList, including null, is rejected before any field other
		// than key is set.
		if(checkOperator(op)){
			this.op  = op;	
			this.value = value;
		} else {
			throw WrongOperatorException.createMessage(op, 
				"SingleValueCondition");
		}
	}
	
	/**
	 * create QueryCondition
	 * Create a query condition for a single value
	 * key: the attribute to which the condition applies. 
	 * op: must be one of the elementary operations like EQ, NOT_EQ, LE... 
	 *     or SQE. The exact type of the value depends on the operation.
	 * value: The value to check for. The type depends on the operation.
	 * isCaseInsensitive: tells the adapter to make the query case insensitive
	 */
	public SingleValueCondition(String key, String op, Object value, 
								boolean isCaseInsensitive) throws WrongOperatorException {
		
		// Validation happens in the delegated constructor, so an invalid operator throws before
		// the flag is set.
		this(key, op, value);
		this.isCaseInsensitive = isCaseInsensitive;
	}

	/**
	 * create QueryCondition
	 * Create a query condition for a single value
	 * key: the attribute to which the condition applies. 
	 * op: must be one of the elementary operations like EQ, NOT_EQ, LE... 
	 *     or SQE. The exact type of the value depends on the operation.
	 * value: The value to check for. The type depends on the operation.
	 * isCaseInsensitive: tells the adapter to make the query case insensitive
	 * groupSeparateTable: specifies which table should be used to handle grouping and the condition
	 */
	public SingleValueCondition(String key, String op, Object value, 
								boolean isCaseInsensitive, String groupSeparateTable) throws WrongOperatorException {
		
		// Same delegation as above; the grouping table is stored only after the operator passes
		// the check.
		this(key, op, value);
		this.isCaseInsensitive = isCaseInsensitive;
		this.groupSeparateTable = groupSeparateTable;
	}
	
	
	//*
	//***************************************************************
	//*** Getter methods ********************************************
	//***************************************************************
	//
	/**
	 * getValue
	 */
	public Object getValue(){
		return this.value;	
	}
	
	
	/**
	 * toString
	 */
	public String toString(){
		String keyStr = (key !=null ? key : "null" );
		String opStr = (op != null ? op : "null" );
		String valueStr = (value != null ? value.toString() : "null" );
		// Null parts print as the text "null", so the output always has four space-separated
		// fields in parentheses.
		String groupSeparateTableStr = (groupSeparateTable != null ? groupSeparateTable.toString() : "null" );
		return "(" + keyStr + " " + opStr + " " + valueStr + " " + groupSeparateTableStr +")";
	}
	
	
	///////////////////////// private methods ////////////////////////////////////
	/**
	 * checkOperator
	 */
	private boolean checkOperator(String op){
		return opList.contains(op);	
	}
	
}
