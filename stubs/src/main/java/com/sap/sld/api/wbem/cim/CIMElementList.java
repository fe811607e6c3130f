// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

import java.util.ArrayList;

/** A list of results. */
public class CIMElementList<T> extends ArrayList<T> {

  private static final long serialVersionUID = 1L;
}
