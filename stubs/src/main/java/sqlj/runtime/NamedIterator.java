// Stand-in for the SQLJ runtime (outside code): marker of iterators whose columns are read by name.
package sqlj.runtime;

import java.sql.SQLException;

public interface NamedIterator {

    boolean next() throws SQLException;

    void close() throws SQLException;
}
