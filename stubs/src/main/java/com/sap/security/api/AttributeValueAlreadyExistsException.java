// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

/** The attribute holds the value already. */
public class AttributeValueAlreadyExistsException extends UMException {

  private static final long serialVersionUID = 1L;

  public AttributeValueAlreadyExistsException(String message) {
    super(message);
  }
}
