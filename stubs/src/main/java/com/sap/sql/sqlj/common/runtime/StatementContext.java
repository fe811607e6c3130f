// Stand-in for the SQL layer (outside code): a connection context carrying one statement's text,
// as handed from ConnectionContextFactory to ExecutionContext.registerStatement.
package com.sap.sql.sqlj.common.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;

public class StatementContext implements ConnectionContext {

    private final ConnectionContext context;
    private final String statementText;

    StatementContext(ConnectionContext context, String statementText) {
        this.context = context;
        this.statementText = statementText;
    }

    public String getStatementText() {
        return statementText;
    }

    public Connection getConnection() {
        return context.getConnection();
    }

    public ExecutionContext getExecutionContext() {
        return context.getExecutionContext();
    }

    public void close() throws SQLException {
        context.close();
    }
}
