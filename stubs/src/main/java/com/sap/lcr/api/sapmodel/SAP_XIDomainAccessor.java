// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.LcrException;

/** Reads instances of SAP_XIDomain. */
public class SAP_XIDomainAccessor extends JavaCIMObjectAccessor {

  public SAP_XIDomainAccessor(CIMClientHandle client) {
    super(client);
  }

  public SAP_XIDomain[] enumerateSAP_XIDomainInstancesNoSubclasses(boolean localOnly, String[] propertyList)
      throws LcrException {
    // Ignores localOnly; CIM omits inherited properties.
    return enumerate("SAP_XIDomain", false, propertyList, new SAP_XIDomain[0]);
  }
}
