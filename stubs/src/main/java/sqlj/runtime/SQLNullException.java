// Stand-in for the SQLJ runtime (outside code): a SQL NULL read into a primitive type.
package sqlj.runtime;

import java.sql.SQLException;

public class SQLNullException extends SQLException {

    private static final long serialVersionUID = 1L;

    public SQLNullException() {
        super("SQL NULL read into a primitive", "22002");
    }
}
