/*
 * Lets a model offer a detail table model for a selection.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import javax.swing.table.TableModel;

public interface IDetailTableModel {

	public boolean supportsDetail(TableSelection tc);
	
	public TableModel getDetails(TableSelection tc);
	
	
}
