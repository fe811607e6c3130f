// Stand-in for the SQL layer's SQLJ iterator base (outside code): iterates a query result.
package com.sap.sql.sqlj.runtime.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;

public class ResultSetIterImpl {

    protected RTResultSet resultSet;

    public ResultSetIterImpl(RTResultSet resultSet) throws SQLException {
        this.resultSet = resultSet;
    }

    public int findColumn(String name) throws SQLException {
        return resultSet.findColumn(name);
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    public void close() throws SQLException {
        resultSet.close();
    }
}
