/*
 * Reports a configuration table row whose XML data type is not supported, such as a name that
 * ElementMetdata.isValidDataType rejects.
 */
package com.sap.aii.adapter.rest.ejb.json;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text(value="Configuration table {0} has an invalid value in row {1}. XML data type {2} is not supported.")
public class InvalidXMLDatatypeException extends AdapterException {
	
	private static final long serialVersionUID = 1L; // $codepro.audit.disable constantUsage.file
	
	private final String tableName_;
	private final String dataType_;
	private final int row_;

	public InvalidXMLDatatypeException(String tableName, int row, String dataType) {
		dataType_ = dataType;
		tableName_ = tableName;
		row_ = row;
	}

	@Override
	protected Object[] getParams() {
		// The order matches the placeholders: table {0}, row {1}, data type {2}.
		return new Object[]{tableName_, row_, dataType_};
	}

}
