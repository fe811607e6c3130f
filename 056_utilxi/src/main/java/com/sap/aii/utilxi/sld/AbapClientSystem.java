/*
 * Holds the connection data of an ABAP client system: client and system numbers, message server,
 * application server hosts, logon group and HTTP host. Host names coming in through
 * addAppServerHost and setMsgServerHost are lower-cased, and getHostName prefers the message
 * server over the application servers. updateFromPeer fills only the fields that are still unset
 * from another instance.
 */
package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.sapmodel.SAP_BCApplicationServer;
import com.sap.lcr.api.sapmodel.SAP_BCMessageServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public class AbapClientSystem extends TechnicalSystem
{
  private String clientNumber = null;
  private String systemNumber = null;
  private String msgServerHost = null;
  private String centralAppServerHost = null;
  /**
   * Sorted set, so duplicate host names are dropped and first() is the alphabetically smallest
   * host.
   */
  private TreeSet<String> appServerHosts = new TreeSet<>();
  private String logonGroup = null;
  private String httpHostName = null;

  public AbapClientSystem()
  {
  }

  /**
   * A non-null host becomes both the central application server and the first entry in the host
   * set.
   */
  public AbapClientSystem(String appServerHost, String clientNo, String sysNo, String httpPort)
  {
    if (appServerHost != null) {
      setCentralAppServerHost(appServerHost);

      addAppServerHost(appServerHost);
    }

    setClientNumber(clientNo);
    setSystemNumber(sysNo);
    setHttpPort(httpPort);
  }

  /**
   * Elements of appServerHosts must be Strings, because each one is cast. They are added as given,
   * without the lower-casing done by addAppServerHost.
   */
  public AbapClientSystem(String msgServerHost, String centralAppServerHost, ArrayList appServerHosts, String clientNo, String sysNo, String httpPort)
  {
    setMsgServerHost(msgServerHost);
    setCentralAppServerHost(centralAppServerHost);

    String name;
    if (appServerHosts != null) {
      Iterator iterator = appServerHosts.iterator();

      while (iterator.hasNext()) {
        name = (String)iterator.next();
        this.appServerHosts.add(name);
      }
    }
    setClientNumber(clientNo);
    setSystemNumber(sysNo);
    setHttpPort(httpPort);
  }

  /**
   * Copies a value from source only where this instance's value is null, so values already set
   * win. System number, logon group and HTTP host name are not taken over.
   */
  protected void updateFromPeer(AbapClientSystem source)
  {
    if (source == null) return;

    if (getClientNumber() == null) {
      setClientNumber(source.getClientNumber());
    }
    if (getSystemName() == null) {
      setSystemName(source.getSystemName());
    }
    if (getCentralAppServerHost() == null) {
      this.centralAppServerHost = source.centralAppServerHost;
    }
    if (getAppServerHosts() == null) {
      // Takes the peer's set object itself rather than a copy, so hosts added later appear in both
      // instances.
      this.appServerHosts = source.appServerHosts;
    }
    if (getContextRoot() == null) {
      setContextRoot(source.getContextRoot());
    }
    if (getHostName() == null) {
      setHostName(source.getHostName());
    }
    if (getHttpPort() == null) {
      setHttpPort(source.getHttpPort());
    }
    if (getHttpsPort() == null) {
      setHttpsPort(source.getHttpsPort());
    }

    if (getMsgServerHost() == null)
      setMsgServerHost(source.getMsgServerHost());
  }

  public String getClientNumber()
  {
    return this.clientNumber;
  }

  public void setClientNumber(String clientNumber) {
    this.clientNumber = clientNumber;
  }

  public String getSystemNumber() {
    return this.systemNumber;
  }
  public void setSystemNumber(String systemNumber) {
    this.systemNumber = systemNumber;
  }

  public Collection getAppServerHosts() {
    return this.appServerHosts;
  }

  /**
   * Lower-casing with a fixed locale makes "HostA" and "hosta" collapse into one entry in the set.
   */
  public void addAppServerHost(String hostName) {
    if (hostName != null)
      this.appServerHosts.add(hostName.toLowerCase(Locale.ENGLISH));
  }

  public String getMsgServerHost() {
    return this.msgServerHost;
  }

  public void setMsgServerHost(String msgServerHost) {
    if (msgServerHost != null)
      this.msgServerHost = msgServerHost.toLowerCase(Locale.ENGLISH);
    else
      this.msgServerHost = null;
  }

  /**
   * Only the first message server in the array is used; a null or empty array leaves the current
   * value unchanged.
   */
  protected void setMsgServerHosts(SAP_BCMessageServer[] msgServers) {
    if ((msgServers != null) && (msgServers.length > 0)) {
      setMsgServerHost(msgServers[0].getHostName());
    }
  }

  protected void setAppServerHosts(SAP_BCApplicationServer[] appServers) {
    if (appServers == null) {
      return;
    }

    for (int i = 0; i < appServers.length; ++i)
      addAppServerHost(appServers[i].getHostName());
  }

  /**
   * The message server host wins. Without one, the alphabetically first application server host is
   * returned; for {"b","a"} that is "a". Returns null when neither exists.
   */
  public String getHostName()
  {
    String result = getMsgServerHost();
    if (result != null) {
      return result;
    }
    if ((this.appServerHosts != null) && (this.appServerHosts.size() > 0)) {
      return this.appServerHosts.first();
    }
    return null;
  }

  public String getLogonGroup()
  {
    return this.logonGroup;
  }

  public void setLogonGroup(String logonGroup) {
    this.logonGroup = logonGroup;
  }

  protected String getCentralAppServerHost() {
    return this.centralAppServerHost;
  }

  protected void setCentralAppServerHost(String centralAppServerHost)
  {
    this.centralAppServerHost = centralAppServerHost;
  }

  /**
   * A reverse proxy host, when set, overrides the stored HTTP host name.
   */
  public String getHttpHostName()
  {
    if (getReverseProxyHost() != null) {
      return getReverseProxyHost();
    }
    return this.httpHostName;
  }

  protected void setHttpHostName(String hostName)
  {
    this.httpHostName = hostName;
  }
}
