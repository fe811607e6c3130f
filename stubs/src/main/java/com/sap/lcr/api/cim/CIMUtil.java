// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** Helpers on names. */
public class CIMUtil {

  /** @return the key of the name, or null */
  public static CIMKeybinding getKeyValueByName(CIMInstancename name, String keyName) {
    return name.getKeybindingList().get(keyName);
  }
}
