/*
 * Supplies editor header data by delegating to an XiDocument. Item, object, changelist status and
 * display mode are passed straight through, while modify user, modify date and owner are read from
 * the document's admin info. The title caption combines the item type's caption with an optional
 * header message from the XiObject, and picks display or edit wording from the document's current
 * mode.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.sql.Timestamp;

public class HeaderInteractionImpl implements HeaderInteraction {

	
	/**
	 * Prefix for label keys in the XiDocument resource bundle; getTitleCaption appends the
	 * LABEL_OBJECT_* key names.
	 */
	private static final String GUI_LABEL_RESOURCE_BUNDLE_ID =
		"com.sap.aii.ib.gui.editor.rb_XiDocument.";
	
	/**
	 * The document every accessor reads from; it is protected so subclasses can reach it.
	 */
	protected XiDocument doc;
	
	
	public HeaderInteractionImpl (XiDocument doc) {
		this.doc = doc;
	}
	
	
	public String getChangelistStatus() {
		return doc.getChangelistStatus();
	}
	
	public XiItem getXiItem() {
		return doc.getXiItem();	
	}
		
	public XiObject getXiObject() {
		return doc.getXiObject();	
	}
	
	public String getModifyUser() {
		// A document without admin info yields null for user, date and owner alike rather than an
		// exception.
		AdminInfo ai = doc.getAdminInfo();
		if (null != ai) 
			return ai.getModifyUser();
		else
			return null;
	}
	
	public Timestamp getModifyDate() {
		AdminInfo ai = doc.getAdminInfo();
		if (null != ai) 
			return ai.getModifyDate();
		else
			return null; 		
	}
	
	public String getOwner() {
		AdminInfo ai = doc.getAdminInfo();
		if (null != ai) {
			return ai.getOwner();
		}
		else
			return null;
	}
	
	/**
	 * Null when the document holds no XiObject; getTitleCaption then uses the label variants
	 * without a message.
	 */
	protected BabelMessage getHeaderMsg() {
		XiObject obj = doc.getXiObject(); 
		if (null != obj) {
			return obj.getHeaderMsg();
		}
		else
			return null;
		
	}
	
	public boolean supportsStatus() {
		return true;
	}
	
	public String getTitleCaption() {
		// val is the type caption of the document's item and is the first argument of every label
		// format.
		String val = doc.getXiItem().getTypePresentationSet().getCaption(); 
		String editText = "";
		String displayText = "";
		
		BabelMessage headerMsg = getHeaderMsg();
		
		// With a header message, both labels get the arguments {caption, message}; without one
		// they get only {caption}.
		if (null != headerMsg) {
			displayText = BabelMessage.createString(
				GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_OBJECT_DISPLAY_HMSG",
				new Object[] {val,headerMsg.toString()});
				
			editText = BabelMessage.createString(
				GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_OBJECT_EDIT_HMSG",
				new Object[] {val,headerMsg.toString()});
		}
		else {
			displayText = BabelMessage.createString(
				GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_OBJECT_DISPLAY",
				new Object[] {val});
				
			editText = BabelMessage.createString(
				GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_OBJECT_EDIT",
				new Object[] {val});
		}
		
		// Both texts are built first and the current mode then picks one, so edit mode returns the
		// EDIT label.
		if (!doc.isDisplayMode())
			return editText;
		else 
			return displayText;
	}
	
	public boolean isDisplayMode() {
		return doc.isDisplayMode();
	}
	
	/**
	 * The language box is hidden for document classes that have their own language handling.
	 */
	public boolean supportsLanguageBox() {
		return !doc.getContainer().getDocumentClassInfo().hasOwnLanguageHandling();
	}
}
