// Stand-in for the SQL layer (outside code): a query meant to return one row returned none.
package com.sap.sql;

import java.sql.SQLException;

public class NoDataException extends SQLException {

    private static final long serialVersionUID = 1L;

    public NoDataException() {
        super("a query meant to return one row returned none", "02000");
    }

    public NoDataException(String reason, String sqlState, int vendorCode) {
        super(reason, sqlState, vendorCode);
    }
}
