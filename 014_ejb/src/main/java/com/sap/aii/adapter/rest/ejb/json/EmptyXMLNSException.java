/*
 * Reports a configuration table row whose XML Namespace column is empty; getParams supplies the
 * table name and the row for placeholders {0} and {1}.
 */
package com.sap.aii.adapter.rest.ejb.json;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text(value="Configuration table {0} has an invalid value in row {1}. The XML Namespace column must not be empty.")
public class EmptyXMLNSException extends AdapterException {
	
	private static final long serialVersionUID = 1L; // $codepro.audit.disable constantUsage.file
	
	private final String tableName_;
	private final int row_;

	public EmptyXMLNSException(String tableName, int row) {
		tableName_ = tableName;
		row_ = row;
	}

	@Override
	protected Object[] getParams() {
		return new Object[]{tableName_, row_};
	}

}
