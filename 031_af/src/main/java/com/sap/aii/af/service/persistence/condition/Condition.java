package com.sap.aii.af.service.persistence.condition;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A WHERE condition of a select of {@link com.sap.aii.af.service.persistence.GenericPersistence}:
 * it writes its SQL with '?' placeholders and then binds its own values to them.
 */
public interface Condition
{
	/** appends the condition (without "WHERE") to the clause; nothing if it selects all rows */
	public void renderSQLCondition(StringBuffer whereClause);

	/**
	 * binds the condition's values to its placeholders
	 * @param index the index of the first placeholder
	 * @return the index after the last placeholder bound
	 */
	public int applyParameters(PreparedStatement statement, int index) throws SQLException;
}
