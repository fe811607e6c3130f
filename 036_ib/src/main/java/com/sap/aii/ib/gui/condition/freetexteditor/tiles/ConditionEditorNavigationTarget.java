package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.io.Serializable;

/**
 * Location inside the condition editor that a clicked message points to; it is serializable so it
 * can be carried in event properties.
 */
public class ConditionEditorNavigationTarget 
implements Serializable, NavigationTarget{
	
	/**
	 * Fixed value; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 42L;
	/**
	 * Both coordinates default to 0 and the literal defaults to null when the no-argument
	 * constructor is used.
	 */
	private int column = 0;
	private int row = 0;
	private String errorLiteral = null;

	/**
	 * Default Constructor <code> ConditionEditorNavigationTarget </code>
	 */
	public ConditionEditorNavigationTarget(){
		super();
	}
	
	/**
	 * Create <code> ConditionEditorNavigationTarget </code>
	 */
	public ConditionEditorNavigationTarget(int column, int row, String errorLiteral){
		this.column = column;
		this.row = row;
		this.errorLiteral = errorLiteral;
	}
	
	/**
	 * Get the row 
	 */
	public int getRow(){
		return row;
	}
	
	/**
	 * Get the column
	 */
	public int getColumn(){
		return column;
	}
	
	/**
	 * Get the error literal
	 */
	public String getErrorLiteral(){
		return errorLiteral;
	}
}
