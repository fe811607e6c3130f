package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_J2EEEngineCluster;

import java.util.Map;

/**
 * This class represents a instance in the SLD for an integration engine using the J2EE proxy runtime. <p>
 * Such an instance mainly consists of all relevant data to represent that runtime in the SLD.
 */
public class JavaProxyRuntime extends XIProxyRuntime {

  /**
   * Constructs an instance of JavaProxyRuntime.
   *
   */
  public JavaProxyRuntime() {
    // The language key ends up in the SLD instance name, so this value must stay fixed.
    setProgrammingLanguage(Constants.ProgLanguages.JAVA);
  }
  /**
   * Provides the technical host and sets its context root.
   *
   * @see com.sap.aii.utilxi.sld.XIRuntime#setAccessInfoFromAiiProperties()
   */
  protected void setAccessInfoFromAiiProperties() {
    provideTechnicalHost();
    // provideTechnicalHost must run first, since it sets up technicalHost before the context root
    // is given.
    technicalHost.setContextRoot("prt");
  }
  /**
   * Extends the inherited method by DB Host from given cluster entity.
   *
   * @see com.sap.aii.utilxi.sld.XIRuntime#syncFromSld(com.sap.aii.utilxi.sld.CimClientProxy, com.sap.lcr.api.sapmodel.SAP_BusinessSystem, com.sap.lcr.api.sapmodel.SAP_J2EEEngineCluster)
   */
  protected void syncFromSld(
    CimClientProxy proxy,
    SAP_BusinessSystem bs,
    SAP_J2EEEngineCluster cluster) {
      // The cast assumes the technical host provided for this runtime is always a J2EESystem.
      J2EESystem jsys = (J2EESystem)provideTechnicalHost();
      // The status becomes SYNC_DONE only when a cluster was given; otherwise the earlier status
      // stays as it was.
      if ((cluster != null) && (jsys != null)) {
        jsys.setDBHost(cluster.getSystemHome());
        jsys.setSystemName(cluster.getSAPSystemName());
        jsys.setSldInstanceName(cluster.getName());
        setSyncStatus(Constants.SyncStatus.SYNC_DONE);
      }
  }
  /**
   * @see com.sap.aii.utilxi.sld.XIRuntime#readFromSld(com.sap.aii.utilxi.sld.SldProxy)
   */
  protected SldRepresentation readFromSld(SldProxy proxy) throws SldReadFailedException {
    return proxy.readJavaProxy(this);
  }
  /**
   * Extends the core method by attributes whichare relevant only for J2EE runtime.
   *
   * @return Map the content of this instance
   */
  public Map asMap() {
    J2EESystem sys = (J2EESystem)getTechnicalHost();
    BusinessSystem bs = getBusinessSystem();
    Map result = super.asMap();
    // A missing technical host or business system is shown as the string "null", so the map always
    // holds all three keys.
    result.put("SAPsystem", (sys == null ? "null" : sys.getSystemName()));
    result.put("dbHost", (sys == null ? "null" : sys.getDBHost()));
    result.put("businessSystem", (bs == null ? "null" : bs.getName()));
    return result;
  }
  /**
   * @see com.sap.aii.utilxi.sld.XIRuntime#constructSldInstanceName()
   */
  protected String constructSldInstanceName() {
    String dbHost = null;
    J2EESystem host = (J2EESystem)getTechnicalHost();
    if (host != null) {
      dbHost = SldUtil.normalizeHostname(host.getDBHost());
    }
    // The name has the form appId.language.dbHost, for example "X.Java.host". Without a business
    // system the last part is the literal "null", even if a DB host is known.
    return getApplicationId() + "." + getProgrammingLanguage() + "." + (getBusinessSystem() == null ? "null" : dbHost);
  }

}
