/*
 * Wraps one value with a display name, an optional icon and a preselected flag, so that it can be
 * shown as an entry in the suggestion popup.
 */
package com.sap.aii.ib.gui.TextEditor.Intellisence;

import com.sap.aii.utilxi.icons.SAPIcon;

import java.awt.Component;

import javax.swing.Icon;

public class AbstractObjectModel implements ObjectModel {
	Object obj;
	String displayName;
	SAPIcon parentIcon;
	boolean isSelected;
	
	public AbstractObjectModel(Object Obj,String displayName,boolean isSelected){
		this.displayName=displayName;
		this.obj=Obj;
		this.isSelected=isSelected;
	}
	public Object getObject()
	{
		return obj;
	}

	public Component getRenderer() {
		// Returning null makes the popup's renderer build a plain label from the name and icon.
		return null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Icon getIcon() {
		return parentIcon;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isOnTop() {
				return false;
	}
	
	public void setIcon(SAPIcon Icon)
	{
		this.parentIcon=Icon;
	}
}
