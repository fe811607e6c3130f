/*
 * DefaultRenderer with right-aligned content; coloring and value text are unchanged.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

/**
 * Right-aligned number cell renderer.
 * 
 */
public class DfltNumberRenderer extends DefaultRenderer {
								 
	private static final long serialVersionUID = 42;


	public DfltNumberRenderer() {
		setHorizontalAlignment(RIGHT);
	}

}
