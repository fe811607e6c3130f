/*
 * Entry contract for the suggestion popup: value, label, icon, optional renderer and initial
 * selection.
 */
package com.sap.aii.ib.gui.TextEditor.Intellisence;

import java.awt.Component;

import javax.swing.Icon;

public interface ObjectModel {
	
	public Object getObject();
	public Component getRenderer();
	public String getDisplayName();
	public Icon getIcon();
	public boolean isSelected();
	public boolean isOnTop();
}
