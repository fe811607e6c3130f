// Stand-in for the SQL layer (outside code): a query meant to return one row returned more.
package com.sap.sql;

import java.sql.SQLException;

public class CardinalityViolationException extends SQLException {

    private static final long serialVersionUID = 1L;

    public CardinalityViolationException() {
        super("a query meant to return one row returned more", "21000");
    }

    public CardinalityViolationException(String reason, String sqlState, int vendorCode) {
        super(reason, sqlState, vendorCode);
    }
}
