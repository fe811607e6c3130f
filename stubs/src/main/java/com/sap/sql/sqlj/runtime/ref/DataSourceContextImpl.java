// Stand-in for the SQL layer's SQLJ connection context (outside code): a JDBC connection given
// directly, taken from another context, or opened from a DataSource looked up in JNDI by name.
package com.sap.sql.sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;

public class DataSourceContextImpl {

    private final Connection connection;
    private final ExecutionContext executionContext = new ExecutionContext();

    public DataSourceContextImpl(Object profileKey, Connection connection) throws SQLException {
        this.connection = connection;
    }

    public DataSourceContextImpl(Object profileKey, ConnectionContext other) throws SQLException {
        this.connection = other.getConnection();
    }

    public DataSourceContextImpl(Object profileKey, String dataSourceName) throws SQLException {
        this.connection = lookup(dataSourceName).getConnection();
    }

    public DataSourceContextImpl(Object profileKey, String dataSourceName, String user, String password)
            throws SQLException {
        this.connection = lookup(dataSourceName).getConnection(user, password);
    }

    private static DataSource lookup(String name) throws SQLException {
        try {
            return (DataSource) new InitialContext().lookup(name);
        } catch (NamingException e) {
            throw new SQLException("DataSource not found: " + name, "08001", e);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public ExecutionContext getExecutionContext() {
        return executionContext;
    }

    /** Closes the connection (the callers close only contexts whose connection they own). */
    public void close() throws SQLException {
        connection.close();
    }
}
