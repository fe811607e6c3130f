// Stand-in for the SQL layer (outside code): an insert hit an existing key.
package com.sap.sql;

import java.sql.SQLException;

public class DuplicateKeyException extends SQLException {

    private static final long serialVersionUID = 1L;

    public DuplicateKeyException() {
        super("an insert hit an existing key", "23505");
    }

    public DuplicateKeyException(String reason, String sqlState, int vendorCode) {
        super(reason, sqlState, vendorCode);
    }
}
