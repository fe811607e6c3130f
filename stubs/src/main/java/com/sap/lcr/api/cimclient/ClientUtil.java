// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

import com.sap.lcr.api.cim.CIMClass;
import com.sap.lcr.api.cim.CIMClassname;

/** Helpers on the object manager. */
public class ClientUtil {

  public static CIMClass getCIMClassComplete(CIMOMHandle handle, CIMClassname classname) throws LcrException {
    return handle.getCIMClass(classname);
  }
}
