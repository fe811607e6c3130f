// Stand-in for the SQLJ runtime (outside code): a registered statement over a JDBC PreparedStatement.
package sqlj.runtime.profile;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import sqlj.runtime.BinaryStream;

public class RTStatement {

    private final PreparedStatement ps;
    private RTResultSet open;

    public RTStatement(PreparedStatement ps) {
        this.ps = ps;
    }

    public void setString(int i, String v) throws SQLException {
        ps.setString(i, v);
    }

    public void setInt(int i, int v) throws SQLException {
        ps.setInt(i, v);
    }

    public void setLong(int i, long v) throws SQLException {
        ps.setLong(i, v);
    }

    public void setTimestamp(int i, Timestamp v) throws SQLException {
        ps.setTimestamp(i, v);
    }

    public void setBytes(int i, byte[] v) throws SQLException {
        ps.setBytes(i, v);
    }

    public void setBinaryStreamWrapper(int i, BinaryStream v) throws SQLException {
        if (v == null) {
            ps.setNull(i, java.sql.Types.BLOB);
        } else {
            ps.setBinaryStream(i, v, v.getLength());
        }
    }

    public RTResultSet executeQuery() throws SQLException {
        open = new RTResultSet(ps.executeQuery(), ps);
        return open;
    }

    public int executeUpdate() throws SQLException {
        try {
            return ps.executeUpdate();
        } catch (SQLException e) {
            // unique or primary key violation
            if ("23505".equals(e.getSQLState()) || e instanceof java.sql.SQLIntegrityConstraintViolationException
                    && e.getSQLState() != null && e.getSQLState().startsWith("23")) {
                com.sap.sql.DuplicateKeyException d = new com.sap.sql.DuplicateKeyException(e.getMessage(), e.getSQLState(),
                        e.getErrorCode());
                d.initCause(e);
                throw d;
            }
            throw e;
        }
    }

    public void release() throws SQLException {
        if (open == null) {
            ps.close();
        }
    }
}
