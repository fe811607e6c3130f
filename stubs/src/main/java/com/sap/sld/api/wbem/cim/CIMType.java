// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

/** Data types of key values. */
public enum CIMType {
  STRING, REFERENCE
}
