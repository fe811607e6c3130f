package com.sap.aii.utilxi.sld;

import java.util.Locale;

/*
 * Objects  of this type are used for
 * <ul>
 * <li>
 * Describing J2EE Engines, Reverse Proxies in the SLD installation infrsatructure
 * </li>
 * <li>
 * mostly, to describe/find the hosts for intermediate SLD or CIMClientProxy access
 * </li>
 * </ul>
 */

public abstract class TechnicalSystem {

  /**
   * Name of the technical host. Not necessarily a DNS name: in SLD it is
   * the way to get to the <i>name</i> attribute of host CIM objects.
   * Usually the DNS Name in any other cases.
   */
  private String hostName = null;

// Getters and setter ===========================================================

  public String getSystemName() {
    return systemName;
  }

  public void setSystemName(String systemName) {
    this.systemName = systemName;
  }

  public String getHostName() {
    return hostName;
  }

  /**
   * Set host name.
   * @param host the host name
   */
  public void setHostName(String host) {
    if (host != null) {
      // Host names are stored lower-cased with a fixed locale, so comparisons do not depend on the
      // default locale of the JVM.
      this.hostName = host.toLowerCase(Locale.ENGLISH);
    } else {
      // A null host clears the stored name instead of being lower-cased.
      this.hostName = host;
    }
  }

  public String getContextRoot() {
    return contextRoot;
  }

  public String getHttpPort() {
    return httpPort;
  }

  public void setContextRoot(String contextRoot) {
    this.contextRoot = contextRoot;
  }

  public void setHttpPort(String httpPort) {
    this.httpPort = httpPort;
  }

  public String getHttpsPort() {
    return httpsPort;
  }

  public void setHttpsPort(String httpsPort) {
    this.httpsPort = httpsPort;
  }

  /**
   * Fills only the fields that are still null, so values set before keep priority over these
   * defaults.
   */
  public void setHostAndPortsIfNull(String host, String port, String https) {
    if (hostName == null) {
      // Unlike setHostName, this assignment does not lower-case the host, so the stored case
      // depends on which path set it.
      hostName = host;
    }
    if (httpPort == null) {
      httpPort = port;
    }
    if (httpsPort == null) {
      httpsPort = https;
    }
  }

  /**
   * @return host name of reverse Proxy
   */
  public String getReverseProxyHost() {
    return reverseProxyHost;
  }

  /**
   * Set hostAlias, i.e. the name used when calling HTTP because of reverse proxies.
   * @param aReverseProxyHost The reverseProxyHost to set
   */
  protected void setReverseProxyHost(String aReverseProxyHost) {
    reverseProxyHost = aReverseProxyHost;
  }

  /**
   * @return Returns the installationNumber of this technical system, if maintained during bootstrapping
   */
  public String getInstallationNumber() {
    return installationNumber;
  }

  /**
   * 
   * @param aInstallationNumber The installationNumber to set.
   */
  protected void setInstallationNumber(String aInstallationNumber) {
    installationNumber = aInstallationNumber;
  }

  public String getBcSystemInstanceName() {
    return bcSystemInstanceName;
  }

  protected void setBcSystemInstanceName(String aBcSystemInstanceName) {
    bcSystemInstanceName = aBcSystemInstanceName;
  }

  public String getSldInstanceName() {
    return sldInstanceName;
  }

  protected void setSldInstanceName(String aSldInstanceName) {
    sldInstanceName = aSldInstanceName;
  }

  /**
   * @return the host name to use when calling <em>services</em> via HTTP
   */
  public String getHttpHostName() {
    // A reverse proxy host, when set, wins over the technical host name for HTTP calls to
    // services.
    if (getReverseProxyHost() != null) {
      return getReverseProxyHost();
    } else {
      return getHostName();
    }
  }

// Properties =====================================================

  /** Server port */
  private String httpPort = null;

  /** Secure server port */
  private String httpsPort = null;

  /** web context root */
  private String contextRoot = null;

  /** SAP System Name for log messages */
  private String systemName = null;

  /**
   * Set only through the protected setter, so only subclasses or classes in this package can
   * change it.
   */
  private String installationNumber = null;

  /** instance name in SLD */
  private String sldInstanceName = null;

  /** instance name in BC system, i.e. in the cluster */
  private String bcSystemInstanceName = null;

  /** name of a reverse proxy host */
  private String reverseProxyHost = null;

}
