/*
 * String identifiers for an XI type id and a version context.
 */
package com.sap.aii.ib.gui.table;

public interface RefConstants {

  String XITYPEID_ID = "XITYPEID";

  String VERSION_CONTEXT_ID = "VERSIONCONTEXT";
}
