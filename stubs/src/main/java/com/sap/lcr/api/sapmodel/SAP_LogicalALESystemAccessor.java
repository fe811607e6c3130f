// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cimclient.CIMClientHandle;

/** Reads instances of SAP_LogicalALESystem. */
public class SAP_LogicalALESystemAccessor extends JavaCIMObjectAccessor {

  public SAP_LogicalALESystemAccessor(CIMClientHandle client) {
    super(client);
  }
}
