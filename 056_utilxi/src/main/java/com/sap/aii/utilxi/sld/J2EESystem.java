package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.cim.CIMInstance;

/**
 * Represents a J2EE system technical system in the SLD.
 * Is for internal use only, should be used resp. accessed by class XISubSystem only.
 */
public class J2EESystem extends TechnicalSystem {
  private String dbHost = null;
  /**
   * Starts out false, so the first call to syncTecSysIfNecessary always reads from the SLD.
   */
  private boolean inSyncWithSld = false;
  private CIMInstance ciminst = null;

  /**
   * Constructs an instance.
   */
  public J2EESystem() {
  }
  /**
   * Constructs an instance for given system and DB host.
   *
   * @param systemName system name of the associated Java server
   * @param dbHost DB host name of the associated Java server
   */
  public J2EESystem(String systemName, String dbHost) {
    setSystemName(systemName);
    setDBHost(dbHost);
  }

  public String getDBHost() {
    return dbHost;
  }

  public void setDBHost(String string) {
    dbHost = string;
  }

  public String getHostName() {
    // The host and both ports are filled in lazily: the first getter that finds a null asks
    // SldUtil to set any missing values, then reads again. The result can still be null.
    String host = super.getHostName();
    if (host==null) {
      SldUtil.setHostAndPortsIfNull(this);
      host = super.getHostName();
    }
    return host;
  }

  public String getHttpPort() {
    String port = super.getHttpPort();
    if (port==null) {
      SldUtil.setHostAndPortsIfNull(this);
      port = super.getHttpPort();
    }
    return port;
  }

  public String getHttpsPort() {
    String port = super.getHttpsPort();
    if (port==null) {
      SldUtil.setHostAndPortsIfNull(this);
      port = super.getHttpsPort();
    }
    return port;
  }

  /**
   * Returns true if the corresponding CIM instance of this J2EE system has been synchronized with the SLD.
   *
   * @return true, if the instance representation has been synchronized with the SLD 
   */
  protected boolean isInSyncWithSld() {
    return inSyncWithSld;
  }
  /**
   * Sets the internal state on in sync with SLD.
   *
   */
  protected void setInSyncWithSld(boolean b) {
    inSyncWithSld = b;
  }
  /**
   * Returns the corresponding CIM instance.
   *
   * @return the corresponding CIM instance, can be <b>null</b>.
   */
  public CIMInstance getCIMInstance() {
    return ciminst;
  }
  /**
   * Sets the CIM instance for this instance.
   *
   */
  public void setCIMInstance(CIMInstance instance) {
    ciminst = instance;
  }
}
