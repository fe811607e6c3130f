// Stand-in for the SQLJ runtime's connection context (outside code): a JDBC connection with the
// execution context that runs the statements of the generated *_SJStatements classes.
package sqlj.runtime;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionContext {

    Connection getConnection();

    ExecutionContext getExecutionContext();

    void close() throws SQLException;
}
