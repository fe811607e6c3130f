/*
 * Renders cells through a BasicTfInputBox, either one the caller supplies or a new default
 * instance.
 */
package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.ib.gui.shelp.BasicTfInputBox;

public class TfInputBoxRenderer extends DefaultInputBoxRenderer {
	public TfInputBoxRenderer(BasicTfInputBox ibox) {
		super(ibox);
	}

	public TfInputBoxRenderer() {
		super(new BasicTfInputBox());
	}
}
