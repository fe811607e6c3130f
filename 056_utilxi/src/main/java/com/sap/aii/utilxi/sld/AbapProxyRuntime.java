/*
 * Proxy runtime for ABAP business systems. It fills an AbapClientSystem from SLD data reached
 * through the given client: client number, XI version, message and application servers, and system
 * name and number. The technical host is created lazily and reused on later syncs.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.SAP_BCApplicationServer;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BCMessageServer;
import com.sap.lcr.api.sapmodel.SAP_BCSystem;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_InstalledSoftwareComponent;

public class AbapProxyRuntime extends XIProxyRuntime
{
  public AbapProxyRuntime()
  {
    setProgrammingLanguage("ABAP");
  }

  /**
   * Lazily creates the technical host on first use, so repeated calls and syncs update the same
   * object.
   */
  protected TechnicalSystem provideTechnicalHost()
  {
    if (this.technicalHost == null) {
      this.technicalHost = new AbapClientSystem();
    }
    return this.technicalHost;
  }

  /**
   * A null client skips all reads but still marks the runtime as synced. A null BC system keeps
   * only the client name and number.
   */
  protected void syncFromSld(CimClientProxy reader, SAP_BusinessSystem system, SAP_BCClient client)
    throws LcrException, ResourceException
  {
    SAP_InstalledSoftwareComponent[] swComponents = null;
    SAP_BCSystem bcSystem = null;
    SAP_BCMessageServer[] msgServers = null;
    SAP_BCApplicationServer[] appServers = null;

    AbapClientSystem tecSys = (AbapClientSystem)provideTechnicalHost();

    if (client != null) {
      tecSys.setSldInstanceName(client.getName());
      tecSys.setClientNumber(client.getClientNumber());

      bcSystem = reader.getBCSystem(client);

      if (bcSystem != null)
      {
        setXiVersion(getXIVersion(reader, bcSystem));

        msgServers = reader.getBCMessageServerList(bcSystem);
        appServers = reader.getBCApplicationServerList(bcSystem);

        tecSys.setMsgServerHosts(msgServers);

        tecSys.setAppServerHosts(appServers);

        tecSys.setBcSystemInstanceName(bcSystem.getName());
        tecSys.setSystemName(bcSystem.getSAPSystemName());

        // The system number is taken from the first application server returned, and only when at
        // least one exists.
        if ((appServers != null) && (appServers.length > 0)) {
          tecSys.setSystemNumber(appServers[0].getNumber());
        }
      }
    }

    // Status 2 is set on every path through this method, including when nothing was read.
    setSyncStatus(2);
  }

  /**
   * Wraps any exception from the proxy in an LcrException, so callers deal with just one exception
   * type.
   */
  private ApplCompLevel getXIVersion(CimClientProxy proxy, SAP_BCSystem bcSystem)
    throws LcrException
  {
    try
    {
      return proxy.getXIVersion(bcSystem);
    }
    catch (Exception e) {
      throw new LcrException(e);
    }
  }
}
