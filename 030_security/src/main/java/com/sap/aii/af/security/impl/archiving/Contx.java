/*
 * Supplies a SQLJ connection context for this package, either wrapping a given JDBC connection or
 * context, or connecting through the fixed data source name, optionally with user and password.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.sql.sqlj.runtime.ref.DataSourceContextImpl;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

class Contx extends DataSourceContextImpl implements ConnectionContext
{
	// DataSource Name
	public static final String dataSource = "jdbc/SAP/BC_XISEC";

	public Contx (Connection connection) throws SQLException
	{
		super(null, connection);
	}

	public Contx (ConnectionContext context) throws SQLException
	{
		super(null, context);
	}

	public Contx () throws SQLException
	{
		// Without arguments, the connection comes from the name held in dataSource rather than
		// from a caller-supplied connection.
		super(null, dataSource);
	}

	public Contx (String user, String passwd) throws SQLException
	{
		super(null, dataSource, user, passwd);
	}
} // Contx
