/*
 * Provides a JCo table, created from given metadata, that can take over the raw data of a
 * structure record; copyRawData accepts only JCO.Structure records.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

final class JcoTable extends JCO.Table {
	
	// ----------------------------------------
    // constructors
    // ----------------------------------------
	
	JcoTable(
			IMetaData metaData
	) {
		super(metaData);
	}
	
	// ----------------------------------------
    // member methods
    // ----------------------------------------

	void copyRawData(JCO.Record node) {
		if ( node instanceof JCO.Structure ) {
			((JCO.Table)this).copyRaw((JCO.Structure)node);
		} 
		else {
            // Any other record kind is rejected, and the message names the record.
            throw new DataAccessException("Internal error: expected JCO.Structure object, parameter/field: " + node.getName());
		}
	}
	  
}
