// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

import com.sap.lcr.api.cim.CIMClassname;

/** Names of the directory classes the callers use. */
public class CIMNames {

  public static final CIMClassname C_CIM_ServiceAccessBySAP = new CIMClassname("CIM_ServiceAccessBySAP");

  public static final CIMClassname C_SAP_ALESystemViewedBusinessSystem = new CIMClassname("SAP_ALESystemViewedBusinessSystem");

  public static final CIMClassname C_SAP_ApplicationSystem = new CIMClassname("SAP_ApplicationSystem");

  public static final CIMClassname C_SAP_BCApplicationServer = new CIMClassname("SAP_BCApplicationServer");

  public static final CIMClassname C_SAP_BCCentralServiceInstance = new CIMClassname("SAP_BCCentralServiceInstance");

  public static final CIMClassname C_SAP_BCMessageServer = new CIMClassname("SAP_BCMessageServer");

  public static final CIMClassname C_SAP_BCSystem = new CIMClassname("SAP_BCSystem");

  public static final CIMClassname C_SAP_BCSystemCentralApplicationServer = new CIMClassname("SAP_BCSystemCentralApplicationServer");

  public static final CIMClassname C_SAP_BCSystemClient = new CIMClassname("SAP_BCSystemClient");

  public static final CIMClassname C_SAP_BCSystemMessageServer = new CIMClassname("SAP_BCSystemMessageServer");

  public static final CIMClassname C_SAP_BusinessSystem = new CIMClassname("SAP_BusinessSystem");

  public static final CIMClassname C_SAP_BusinessSystemExchangeServer = new CIMClassname("SAP_BusinessSystemExchangeServer");

  public static final CIMClassname C_SAP_BusinessSystemViewedBCClient = new CIMClassname("SAP_BusinessSystemViewedBCClient");

  public static final CIMClassname C_SAP_BusinessSystemViewedJ2EEEngineCluster = new CIMClassname("SAP_BusinessSystemViewedJ2EEEngineCluster");

  public static final CIMClassname C_SAP_BusinessSystemViewedStandaloneJavaSystem = new CIMClassname("SAP_BusinessSystemViewedStandaloneJavaSystem");

  public static final CIMClassname C_SAP_ExchangeServerHTTPServicePort = new CIMClassname("SAP_ExchangeServerHTTPServicePort");

  public static final CIMClassname C_SAP_HTTPServicePort = new CIMClassname("SAP_HTTPServicePort");

  public static final CIMClassname C_SAP_HostedXIAdapterService = new CIMClassname("SAP_HostedXIAdapterService");

  public static final CIMClassname C_SAP_HostedXIRemoteAdminService = new CIMClassname("SAP_HostedXIRemoteAdminService");

  public static final CIMClassname C_SAP_InstalledSWComponentOnApplicationSystem = new CIMClassname("SAP_InstalledSWComponentOnApplicationSystem");

  public static final CIMClassname C_SAP_InstalledSoftwareComponent = new CIMClassname("SAP_InstalledSoftwareComponent");

  public static final CIMClassname C_SAP_LogicalALESystem = new CIMClassname("SAP_LogicalALESystem");

  public static final CIMClassname C_SAP_SoftwareComponent = new CIMClassname("SAP_SoftwareComponent");

  public static final CIMClassname C_SAP_SoftwareComponentType = new CIMClassname("SAP_SoftwareComponentType");

  public static final CIMClassname C_SAP_XIAdapterEngine = new CIMClassname("SAP_XIAdapterEngine");

  public static final CIMClassname C_SAP_XIAdapterFramework = new CIMClassname("SAP_XIAdapterFramework");

  public static final CIMClassname C_SAP_XIContainedSubSystems = new CIMClassname("SAP_XIContainedSubSystems");

  public static final CIMClassname C_SAP_XIDomain = new CIMClassname("SAP_XIDomain");

  public static final CIMClassname C_SAP_XIIntegrationDirectory = new CIMClassname("SAP_XIIntegrationDirectory");

  public static final CIMClassname C_SAP_XIIntegrationRepository = new CIMClassname("SAP_XIIntegrationRepository");

  public static final CIMClassname C_SAP_XIIntegrationServerLogicalIdentity = new CIMClassname("SAP_XIIntegrationServerLogicalIdentity");

  public static final CIMClassname C_SAP_XIRuntimeManagementServer = new CIMClassname("SAP_XIRuntimeManagementServer");

  public static final CIMClassname C_SAP_XIService = new CIMClassname("SAP_XIService");

  public static final CIMClassname C_SAP_XISubSystem = new CIMClassname("SAP_XISubSystem");

  public static final CIMClassname C_SAP_XIViewedXISubSystem = new CIMClassname("SAP_XIViewedXISubSystem");
}
