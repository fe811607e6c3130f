// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapaccess;

import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMValueNamedInstance;
import com.sap.lcr.api.cim.CIMValueObjectWithPath;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_HTTPServicePort;
import com.sap.lcr.api.sapmodel.SAP_R3RFCDestination;
import com.sap.lcr.api.sapmodel.SAP_StandaloneJavaSystem;

/**
 * Access to the integration entries of the directory. Instances are found by class and name;
 * related instances through the store's associations (the first one of the asked class).
 */
public class XIReadAccess {

  protected final CIMClientHandle client;

  public XIReadAccess(CIMClientHandle client) {
    this.client = client;
  }

  public SAP_BusinessSystem getBusinessSystem(String name) throws LcrException, CIMClientException {
    return (SAP_BusinessSystem) named("SAP_BusinessSystem", name);
  }

  /** The business system that stands for this technical system. */
  public SAP_BusinessSystem getBusinessSystem(SAP_StandaloneJavaSystem system) throws LcrException, CIMClientException {
    return (SAP_BusinessSystem) related(system, "SAP_BusinessSystem");
  }

  public SAP_StandaloneJavaSystem getStandaloneJavaSystem(String name) throws LcrException, CIMClientException {
    return (SAP_StandaloneJavaSystem) named("SAP_StandaloneJavaSystem", name);
  }

  /** The business system of the integration server that the named business system belongs to. */
  public SAP_BusinessSystem getSAPIntegrationServer(String businessSystemName) throws LcrException, CIMClientException {
    SAP_BusinessSystem bs = getBusinessSystem(businessSystemName);
    return bs == null ? null : (SAP_BusinessSystem) related(bs, "SAP_BusinessSystem");
  }

  public SAP_HTTPServicePort getIntegrationServerHTTPServicePort(SAP_BusinessSystem is) throws LcrException, CIMClientException {
    return (SAP_HTTPServicePort) related(is, "SAP_HTTPServicePort");
  }

  public SAP_BCClient getBCClient(SAP_BusinessSystem bs) throws LcrException, CIMClientException {
    return (SAP_BCClient) related(bs, "SAP_BCClient");
  }

  public SAP_R3RFCDestination getR3RFCDestination(SAP_BusinessSystem bs) throws LcrException, CIMClientException {
    return (SAP_R3RFCDestination) related(bs, "SAP_R3RFCDestination");
  }

  private JavaCIMObject named(String cls, String name) throws LcrException, CIMClientException {
    CIMValueNamedInstance[] all = client.enumerateInstances(new CIMClassname(cls), true, false, false, false, null);
    for (int i = 0; all != null && i < all.length; i++) {
      JavaCIMObject o = JavaCIMObject.fromCIMInstance(all[i].getInstance());
      if (name != null && name.equals(o.getName())) {
        return o;
      }
    }
    return null;
  }

  private JavaCIMObject related(JavaCIMObject source, String cls) throws LcrException, CIMClientException {
    if (source == null) {
      return null;
    }
    CIMValueObjectWithPath[] found = client.associators(source.toCIMInstancename(), null, new CIMClassname(cls),
        null, null, false, false, null);
    return found == null || found.length == 0 ? null : JavaCIMObject.fromCIMInstance(found[0].getInstance());
  }
}
