// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

/** A failure of the client (connection, protocol). */
public class CIMClientException extends Exception {

  private static final long serialVersionUID = 1L;

  public CIMClientException(String message) {
    super(message);
  }

  public CIMClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
