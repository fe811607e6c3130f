package com.sap.aii.ib.gui.scenario;

class DataType implements ITableData {

	public String[] column = new String[COLHEADS.length];
	
	/** Creates a new instance of DataType */
	public DataType(String[] values) {		
		// Copies exactly COLHEADS.length values; a shorter values array throws
		// ArrayIndexOutOfBoundsException, and extra entries are ignored.
		for (int i=0;i<COLHEADS.length;i++) {
			column[i] = values[i];
		} 
	}

}
