/*
 * Reports a configuration table row whose parameter {2} does not hold a valid boolean; getParams
 * supplies the table name, the row and the parameter name in that placeholder order.
 */
package com.sap.aii.adapter.rest.ejb.json;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text(value="Configuration table {0} has an invalid value in row {1}. The parameter {2} does not contain a valid boolean expression.")
public class NoBooleanValueException extends AdapterException {

	private static final long serialVersionUID = 1L; // $codepro.audit.disable constantUsage.file
	
	private final String tableName_;
	private final int row_;
	private final String parameterName_;

	public NoBooleanValueException(String tableName, int row, String parameterName) {
		tableName_ = tableName;
		row_ = row;
		parameterName_ = parameterName;
	}

	@Override
	protected Object[] getParams() {
		return new Object[] {
			tableName_, row_, parameterName_
		};
	}
}
