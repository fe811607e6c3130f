/*
 * Receives a chosen popup value, and a call whenever the popup closes.
 */
package com.sap.aii.ib.gui.TextEditor.Intellisence;

public interface SelectionListener {

public void setSelectedValue(Object result);
public void afterSelection();	
}
