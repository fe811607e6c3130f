// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** A failure of the user management. */
public class UMException extends Exception {

  private static final long serialVersionUID = 1L;

  public UMException() {
  }

  public UMException(String message) {
    super(message);
  }

  public UMException(Throwable cause, String message) {
    super(message, cause);
  }
}
