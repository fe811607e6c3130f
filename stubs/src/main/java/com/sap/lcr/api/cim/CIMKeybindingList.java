// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

import java.util.ArrayList;

/** The keys of an instance name, by key name. */
public class CIMKeybindingList extends ArrayList<CIMKeybinding> {

  private static final long serialVersionUID = 1L;

  public CIMKeybinding get(String name) {
    for (CIMKeybinding k : this) {
      if (k.getName().equalsIgnoreCase(name)) {
        return k;
      }
    }
    return null;
  }
}
