package com.sap.aii.security.impl.logging;

import com.sap.sql.sqlj.runtime.ref.DataSourceContextImpl;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * Connection context bound to the data source name held in dataSource; every constructor passes
 * null as the first argument to the superclass.
 */
class Ctx extends DataSourceContextImpl implements ConnectionContext {

	// *************************************************************************
	// Members
	//
	
     public static final String dataSource = "jdbc/SAP/BC_XISEC";

	// *************************************************************************
	// Construction
	//

	/**
	 * Constructs a DefaultContext from a Connection.
	 * 
	 * @param conn Connection.
	 * @throws SQLException in case of an error.
	 */
	public Ctx(java.sql.Connection conn) throws java.sql.SQLException {
		super(null, conn);
	}

	/**
	 * Constructs a DefaultContext from another ConnectionContext.
	 * 
	 * @param other ConnectionContext.
	 * @throws SQLException in case of an error.
	 */
	public Ctx(ConnectionContext other) throws java.sql.SQLException {
		super(null, other);
	}

	/**
	 * Constructs a DefaultContext from data source name in namespace java:comp/env or
	 * java:comp/env/jdbc. The this context's connection is closed by the close() method.
	 * 
	 * @throws SQLException in case of an error.
	 */
	public Ctx() throws java.sql.SQLException {
		// Looks the connection up by the fixed dataSource name rather than taking one from the
		// caller.
		super(null, dataSource);
	}

	/**
	 * Constructs a DefaultContext from data source name in namespace java:comp/env or
	 * java:comp/env/jdbc. This connection is closed by the close() method.
	 * 
	 * @param userName Name of the user to connect as.
	 * @param passwd Password to use to autheticate logon..
	 * @throws SQLException in case of an error.
	 */
	public Ctx(String userName, String passwd)
		throws java.sql.SQLException {
		// Same lookup as the no-argument constructor, but logs on with the given credentials.
		super(null, dataSource, userName, passwd);
	}
	
} // End of Ctx
