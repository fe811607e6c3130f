// Stand-in for the application server's SQL layer: the exception it throws when an insert hits
// an existing primary key.
package com.sap.sql;

import java.sql.SQLException;

public class DuplicateKeyException extends SQLException {
  private static final long serialVersionUID = 1L;

  public DuplicateKeyException(String reason, String sqlState, int vendorCode) {
    super(reason, sqlState, vendorCode);
  }
}
