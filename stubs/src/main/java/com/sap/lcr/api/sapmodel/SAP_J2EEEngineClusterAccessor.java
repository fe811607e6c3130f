// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.LcrException;

/** Reads instances of SAP_J2EEEngineCluster. */
public class SAP_J2EEEngineClusterAccessor extends JavaCIMObjectAccessor {

  public SAP_J2EEEngineClusterAccessor(CIMClientHandle client) {
    super(client);
  }

  public SAP_J2EEEngineCluster getInstance(String creationClassName, String name) throws LcrException {
    return (SAP_J2EEEngineCluster) getInstance("SAP_J2EEEngineCluster", creationClassName, name);
  }
}
