// Stand-in for the SQLJ runtime (outside code): the result of a registered query over JDBC; closing
// it also closes its statement.
package sqlj.runtime.profile;

import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import sqlj.runtime.SQLNullException;

public class RTResultSet {

    private final ResultSet rs;
    private final PreparedStatement ps;

    RTResultSet(ResultSet rs, PreparedStatement ps) {
        this.rs = rs;
        this.ps = ps;
    }

    public boolean next() throws SQLException {
        return rs.next();
    }

    public int findColumn(String name) throws SQLException {
        return rs.findColumn(name);
    }

    public String getString(int i) throws SQLException {
        return rs.getString(i);
    }

    public byte[] getBytes(int i) throws SQLException {
        return rs.getBytes(i);
    }

    public Timestamp getTimestamp(int i) throws SQLException {
        return rs.getTimestamp(i);
    }

    public Blob getBlob(int i) throws SQLException {
        return rs.getBlob(i);
    }

    public int getIntNoNull(int i) throws SQLException {
        int v = rs.getInt(i);
        if (rs.wasNull()) {
            throw new SQLNullException();
        }
        return v;
    }

    public void close() throws SQLException {
        try {
            rs.close();
        } finally {
            ps.close();
        }
    }
}
