/*
 * Connects the custom attribute detail panes to the panel that holds the attribute values and to
 * an HTML error area. Value reads and writes are forwarded to the panel by attribute key, and a
 * single stored error message is rendered into the error area. Its mandatory and validity checks
 * accept everything.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;

import java.util.HashSet;
import java.util.Set;

public class DetailPaneListener {

    /**
     * Starts empty and is only handed out; nothing here adds to it.
     */
    private ICheckResult checkResult = new CheckResult();
    private boolean multiValued;
    private AccessibleHTMLArea errorPane;
    private Message message = null;
    private CustomAttributePanel customAttributePanel;

    public DetailPaneListener(CustomAttributePanel customAttributePanel, AccessibleHTMLArea errorPane) {
	this.customAttributePanel = customAttributePanel;
	this.errorPane = errorPane;
	// The message is still null here, so the error area starts out blank.
	updateEPane();
    }

    public ICheckResult getCheckResult() {
	return checkResult;
    }

    public boolean isMandatory() {
	// All CAD are non-mandatory
	return false;
    }

    public boolean isValidValue(Object value) {
	// Every value is accepted
	return true;
    }

    public void setValues(String cadKey, Set<String> newValue) {
	this.customAttributePanel.setAttributeValue(cadKey, newValue);
    }

    public boolean isMultiValued() {
	return multiValued;
    }

    public void setIsMultiValued(boolean pMultiValued) {
	this.multiValued = pMultiValued;
    }

    /**
     * Multi-valued attributes return their whole value set. Single-valued ones return their only
     * value as a String, or "" when the set holds zero or several values. An unknown key returns a
     * new empty set, so callers receive different types depending on the case.
     */
    public Object getValues(String cadKey) {
	// Logic to encapsulate whether a Single value or Multivalued
	// Input should be sent to the Control for Validation
	if ((this.customAttributePanel.getAttribute(cadKey) != null)
		&& (this.customAttributePanel.getAttribute(cadKey).isMultiValued())) {
	    return this.customAttributePanel.getAttributeValue(cadKey);
	} else if (this.customAttributePanel.getAttribute(cadKey) != null) {
	    String value = "";
	    Set<String> vSet = this.customAttributePanel.getAttributeValue(cadKey);
	    if (vSet.size() == 1) {
		value = vSet.toArray(new String[0])[0];
	    }
	    return value;
	} else {
	    return new HashSet<String>();
	}
    }

    public void setErrorMessage(Message msg) {
	this.message = msg;
	updateEPane();
    }

    /**
     * Renders the current message with an error icon as HTML, or clears the area when there is no
     * message.
     */
    public void updateEPane() {
	if (message != null) {
	    errorPane.setText(new MessagePara(new Message[] { MessageIcon.ERROR, message }).toHTML());
	} else {
	    errorPane.setText("");
	}
    }

    /**
     * Only blanks the area and keeps the stored message, so the next updateEPane shows it again.
     */
    public void clearErrorMessage() {
	errorPane.setText("");
    }

    public void resetValues(String cadKey) {
	this.customAttributePanel.resetAttribute(cadKey);
    }

    /**
     * Writes a single string value, unlike setValues, which passes a whole set.
     */
    public void setValue(String cadKey, String string) {
	this.customAttributePanel.setAttributeValue(cadKey, string);
    }
    
}
