// Stand-in for the user management's user mapping (see UMFactory.getUserMapping).
package com.sap.security.api.umap;

public class NoLogonDataAvailableException extends Exception {
  private static final long serialVersionUID = 1L;

  public NoLogonDataAvailableException(String message) {
    super(message);
  }
}
