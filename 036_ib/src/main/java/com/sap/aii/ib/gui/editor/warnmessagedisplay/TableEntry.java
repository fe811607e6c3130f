/*
 * Row object that shows one warning option's question as a label and its value as a Boolean,
 * writing edits back to the option.
 */
package com.sap.aii.ib.gui.editor.warnmessagedisplay;

import com.sap.aii.ib.core.util.WarnMessageOption;

class TableEntry {
	private final WarnMessageOption option;
	public TableEntry(WarnMessageOption option) {
		this.option = option;
	}
	public String getLabel() {
		return option.getQuestion().toString();
	}
	public Boolean getValue() {
		return (Boolean)option.getValue();
	}
	public void setValue(Boolean value) {
		option.setValue(value);
	}
}
