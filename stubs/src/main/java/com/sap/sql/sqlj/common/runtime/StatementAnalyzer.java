// Stand-in for the SQL layer (outside code): "pre-prepares" a statement; the statement is run as
// given, so what is kept is its text (the same for every connection).
package com.sap.sql.sqlj.common.runtime;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

public final class StatementAnalyzer {

    private StatementAnalyzer() {
    }

    public static Object preprepareStatement(ConnectionContext context, String text, String source, int line,
            long timestamp) throws SQLException {
        if (text == null) {
            throw new SQLException("No statement text at " + source + ":" + line);
        }
        return text;
    }
}
