// Stand-in for the SQLJ runtime's execution context (outside code): prepares the registered
// statement on the context's JDBC connection and runs it as given.
package sqlj.runtime;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class ExecutionContext {

    private RTStatement current;

    /**
     * @param stmtContext the context made by ConnectionContextFactory.createFakeContext: the
     *                    connection and the statement text
     */
    public RTStatement registerStatement(ConnectionContext stmtContext, Object profileKey, int stmtNumber)
            throws SQLException {
        // profileKey and stmtNumber are ignored; SQLJ finds the statement by them.
        com.sap.sql.sqlj.common.runtime.StatementContext sc =
                (com.sap.sql.sqlj.common.runtime.StatementContext) stmtContext;
        PreparedStatement ps = sc.getConnection().prepareStatement(sc.getStatementText());
        current = new RTStatement(ps);
        return current;
    }

    public RTResultSet executeQuery() throws SQLException {
        return current.executeQuery();
    }

    public int executeUpdate() throws SQLException {
        return current.executeUpdate();
    }

    /** Closes the statement unless a result set still reads from it (that one closes it). */
    public void releaseStatement() throws SQLException {
        RTStatement s = current;
        current = null;
        if (s != null) {
            s.release();
        }
    }
}
