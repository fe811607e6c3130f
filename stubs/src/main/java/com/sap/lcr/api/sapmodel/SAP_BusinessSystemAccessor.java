// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.LcrException;

/** Reads instances of SAP_BusinessSystem. */
public class SAP_BusinessSystemAccessor extends JavaCIMObjectAccessor {

  public SAP_BusinessSystemAccessor(CIMClientHandle client) {
    super(client);
  }

  public SAP_BusinessSystem[] enumerateSAP_BusinessSystemInstances(boolean deepInheritance, boolean localOnly,
      String[] propertyList) throws LcrException {
    // Ignores localOnly; CIM would omit inherited properties.
    return enumerate("SAP_BusinessSystem", deepInheritance, propertyList, new SAP_BusinessSystem[0]);
  }
}
