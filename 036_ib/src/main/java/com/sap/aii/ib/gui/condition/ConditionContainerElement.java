/*
 * Holds a name, a multiline flag and a category tag for one element that a condition can refer to.
 * Each constructor sets the tag: the first to "DXSDSIMP", the third to "DXILINK", and the second
 * to whatever string the caller passes. The is... methods classify the element by that tag alone.
 * Only the first constructor sets the data type and only the third sets the interface, so the
 * other constructors leave those fields null.
 */
package com.sap.aii.ib.gui.condition;

import com.sap.aii.ib.bom.condition.Interface;

public class ConditionContainerElement {
	
	private String name;
	private Interface interf;
	private String dataType;
	private String myType;
	private boolean multi = false;
	
	/**
	 * Constructor
	 * 
	 * @param n      (name)
	 * @param dt     (data type name)
	 * @param isMulti(is the container element multiline)
	 */
	
	public ConditionContainerElement(String n, String dt, boolean isMulti) {
		this.name = n;
		this.dataType = dt;
		this.multi = isMulti;
		this.myType = "DXSDSIMP";
	}

	public ConditionContainerElement(String n, boolean isMulti, String type) {
		this.name = n;
		this.multi = isMulti;
		this.myType = type;
	}

	public ConditionContainerElement(String n, Interface inf, boolean isMulti) {
		this.name = n;
		this.interf = inf;
		this.multi = isMulti;
		this.myType = "DXILINK";
	}
    
	/**
	 * Compares on myType, so a null type given to the second constructor makes this method throw
	 * NullPointerException.
	 */
	public boolean isInterface(){
		return myType.equals("DXILINK");
	}
    
	public boolean isSimpleType(){
		return myType.equals("DXSDSIMP");
	}
	
	public boolean isOther(){
		// True for any tag other than the two known ones, which covers every tag the second
		// constructor might receive.
		return ! isSimpleType() && !isInterface();
	}

    
	public boolean isMultiLine() {
		return this.multi;
	}
    
	public Interface getInterface() {
		return this.interf;
	}
	
	public String getDataType() {
		return this.dataType;
	}
    
	public String getName() {
		return this.name;
	}
	
}
