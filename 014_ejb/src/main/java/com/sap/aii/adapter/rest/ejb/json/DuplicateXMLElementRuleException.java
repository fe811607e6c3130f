/*
 * Reports a configuration table row that names an XML element already given in an earlier row.
 */
package com.sap.aii.adapter.rest.ejb.json;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text(value="Configuration table {0} has an invalid value in row {1}. XML Element {2} has been already specified in a previous row.")
public class DuplicateXMLElementRuleException extends AdapterException {
	
	private static final long serialVersionUID = 1L; // $codepro.audit.disable constantUsage.file
	
	private final String tableName_;
	private final int row_;
	private final String elementName_;

	public DuplicateXMLElementRuleException(String tableName, int row, String elementName) {
		elementName_ = elementName;
		tableName_ = tableName;
		row_ = row;
	}

	@Override
	protected Object[] getParams() {
		// The values are returned in the order of the placeholders {0}, {1} and {2} of the @Text
		// message, with the row number boxed as an Integer.
		return new Object[]{tableName_, row_, elementName_};
	}

}
