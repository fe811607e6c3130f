package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.gui.xiitem.XiItem;

import java.sql.Timestamp;

/**
 * Holds the methods necessary to access the data
 * which is shown in the header of a document.
 */
public interface HeaderInteraction {
	/**
	 * Whether the header shows a changelist status.
	 */
	public boolean supportsStatus();
	public String getChangelistStatus();
	public XiItem getXiItem();	
	public XiObject getXiObject();
	public String getModifyUser();
	public Timestamp getModifyDate(); 
	public String getOwner();
	public String getTitleCaption();
	/**
	 * Indicates if a combo-box to choose the language should be shown.
	 * This is not shown for objects with an own language handling.
	 */ 
	public boolean supportsLanguageBox();
	
	/**
	 * True when the document is opened read-only rather than for editing.
	 */
	public boolean isDisplayMode();
}
