/*
 * Centered renderer that shows the value as an icon; non-Icon values show no icon, and setValue
 * never sets text.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import javax.swing.Icon;

/**
 * Icon cell renderer.
 * 
 */
public class DfltIconRenderer extends DefaultRenderer {

	private static final long serialVersionUID = 42;

	
	public DfltIconRenderer() {
		setHorizontalAlignment(CENTER);
	}
	
	public void setValue(Object value) {
		setIcon((value instanceof Icon) ? (Icon) value : null);
	}
}
