// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.wbem.cim.ElementName;

/** Names of the classes, properties and roles the callers use. */
public class SLDElementNames {

  public static final ElementName C_CIM_HostedService = new ElementName("CIM_HostedService");

  public static final ElementName C_SAP_ApplicationSystem = new ElementName("SAP_ApplicationSystem");

  public static final ElementName C_SAP_BCMessageServer = new ElementName("SAP_BCMessageServer");

  public static final ElementName C_SAP_BCSystemCentralApplicationServer = new ElementName("SAP_BCSystemCentralApplicationServer");

  public static final ElementName C_SAP_BCSystemMessageServer = new ElementName("SAP_BCSystemMessageServer");

  public static final ElementName C_SAP_HTTPServicePort = new ElementName("SAP_HTTPServicePort");

  public static final ElementName C_SAP_XIAdapterService = new ElementName("SAP_XIAdapterService");

  public static final ElementName C_SAP_XIAdapterServiceAccessByHTTP = new ElementName("SAP_XIAdapterServiceAccessByHTTP");

  public static final ElementName C_SAP_XIContainedSubSystems = new ElementName("SAP_XIContainedSubSystems");

  public static final ElementName C_SAP_XIDomain = new ElementName("SAP_XIDomain");

  public static final ElementName C_SAP_XIRemoteAdminService = new ElementName("SAP_XIRemoteAdminService");

  public static final ElementName C_SAP_XIRemoteAdminServiceAccessByHTTP = new ElementName("SAP_XIRemoteAdminServiceAccessByHTTP");

  public static final ElementName C_SAP_XISubSystemHostedHTTPServicePort = new ElementName("SAP_XISubSystemHostedHTTPServicePort");

  public static final ElementName C_SAP_XIViewedXISubSystem = new ElementName("SAP_XIViewedXISubSystem");

  public static final ElementName P_HostName = new ElementName("HostName");

  public static final ElementName P_Name = new ElementName("Name");

  public static final ElementName P_Number = new ElementName("Number");

  public static final ElementName ROLE_Antecedent = new ElementName("Antecedent");

  public static final ElementName ROLE_Dependent = new ElementName("Dependent");

  public static final ElementName ROLE_GroupComponent = new ElementName("GroupComponent");

  public static final ElementName ROLE_PartComponent = new ElementName("PartComponent");

  public static final ElementName ROLE_SameElement = new ElementName("SameElement");

  public static final ElementName ROLE_SystemElement = new ElementName("SystemElement");
}
