package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

/**
 * This is a POJO used to carry Condition String,Old and new value that shall be 
 * Utilized to replace a given string in the Viewe String.
 *
 */
public class ConditionStringRefreshObject  implements IConditionRefreshObject{
	String conditionString = null;
	String oldValue = null;
	String newValue = null;
	
	public ConditionStringRefreshObject(String conString, String oldVal, String newVal){
		this.conditionString = conString;
		this.oldValue = oldVal;
		this.newValue = newVal;
	}
	
	public String getConditionString() {
		return conditionString;
	}

	public String getNewValue() {
		return newValue;
	}

	public String getOldValue() {
		return oldValue;
	}

}
