/*
 * PolyTable that meets IThreadedTable by returning itself as its Swing component.
 */
package com.sap.aii.utilxi.swing.framework.navigation.table;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import javax.swing.JComponent;

public class ThreadedTable extends PolyTable implements IThreadedTable { 

	public JComponent getComponent() {
		return this;
	}

}
