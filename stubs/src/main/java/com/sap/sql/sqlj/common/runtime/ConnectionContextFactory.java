// Stand-in for the SQL layer (outside code): joins a connection context with a pre-prepared statement.
package com.sap.sql.sqlj.common.runtime;

import sqlj.runtime.ConnectionContext;

public final class ConnectionContextFactory {

    private ConnectionContextFactory() {
    }

    public static ConnectionContext createFakeContext(ConnectionContext context, Object statement) {
        return new StatementContext(context, (String) statement);
    }
}
