/*
 * Holds a query condition made of an array of complex conditions linked by AND or OR, plus an
 * optional additional condition, and keeps both references exactly as passed. It exposes no
 * generic keys or operator, so consumers must read the parts through the dedicated getters.
 */
package com.sap.aii.ib.core.query;

import java.util.List;

/**
 * SpecialQueryCondition
 */
public class SpecialQueryCondition implements QueryCondition {
	private static final long serialVersionUID = 42L;

	/**
	 * The array reference is stored as passed in.
	 */
	private ComplexQueryCondition[] orAndCondition;
  // optional parameter
	private QueryCondition additionalCondition;

	
	//* constructors
	//**********************************************************
	/**
	 * createSpecialQueryCondition
	 * Special query condition has a QueryCondition (optional) and an array of 
	 * Query Conditions linked with AND or OR.
	 */
	public SpecialQueryCondition(ComplexQueryCondition[] orAndCondition, QueryCondition additionalConditon){
		this.orAndCondition     = orAndCondition;
		this.additionalCondition= additionalConditon;
	}
	

	//* QueryCondition implementation
	//*******************************************************
	public List getKeys(){ return null; };
	
	/**
	 * Like getKeys, this returns null; the content is reached only through getOrAndConditions and
	 * getAdditionalQueryCondition.
	 */
	public String getOperator(){ return null; };

	public ComplexQueryCondition[] getOrAndConditions(){ 
			return orAndCondition;
	};

	public QueryCondition getAdditionalQueryCondition() { return additionalCondition; }


	//* public methods
	//*******************************************************
	/**
	 * toString
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer("SpecialQueryCondition:\n");	
		// The additional condition is printed only inside this branch, so a null array yields just
		// the header line.
		if(this.orAndCondition != null){
			buf.append("orAndConditions\n");
			for (int i = 0; i<orAndCondition.length; i++){
				// Each entry is prefixed with its index, for example "(0) (NAME EQ x null)".
				buf.append("(" + i + ") " + orAndCondition[i].toString() +"\n");	
			}
			buf.append("additional\n "+ additionalCondition);
		}
		return buf.toString();
	}

}
