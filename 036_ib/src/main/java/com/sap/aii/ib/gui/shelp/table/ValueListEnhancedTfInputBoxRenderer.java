/*
 * Works like TfInputBoxRenderer but is backed by a ValueListEnhancedTfInputBox, either one the
 * caller supplies or a new instance created here.
 */
package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.ib.gui.shelp.ValueListEnhancedTfInputBox;

public class ValueListEnhancedTfInputBoxRenderer extends TfInputBoxRenderer {

	public ValueListEnhancedTfInputBoxRenderer(ValueListEnhancedTfInputBox ibox) {
		super(ibox);
	}

	public ValueListEnhancedTfInputBoxRenderer() {
		super(new ValueListEnhancedTfInputBox());
	}
}
