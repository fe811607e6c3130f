package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

/**
 *
 *the Interfance which will be used to pack the input obejcts we get in the UpdateViw mehtod of te condition editor.
 * 
 */
public interface IConditionRefreshObject {
	
	/**
	 * Text the editor shows, plus an old value to be replaced by a new one.
	 */
	public String getConditionString();
	public String getOldValue();
	public String getNewValue();

}
