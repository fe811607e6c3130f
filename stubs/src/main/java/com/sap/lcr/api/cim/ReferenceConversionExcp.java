// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** A value could not be taken as a reference. */
public class ReferenceConversionExcp extends Exception {

  private static final long serialVersionUID = 1L;

  public ReferenceConversionExcp(String message) {
    super(message);
  }
}
