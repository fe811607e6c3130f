/*
 * Holds a public array of cell values, stored as passed without copying.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

class _TestTableEntry {

	public Object[]                	values;
	
	public _TestTableEntry(Object[] values) {
		this.values = values;
	}
  
}
