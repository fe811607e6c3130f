/*
 * Tracks the availability of the central CCMS monitoring system and a per-component status map
 * filled from it. The constructor builds the availability result, reads the runtime management
 * server and its central monitoring system, and hands the service user's logon data to a
 * JaycoConnection. Any failure there sets the result to 0. refresh() then connects, calls the
 * remote status function through the proxy, loads the returned component list into the status map
 * and disconnects. getStatus and setStatus read and write that same map.
 */
package com.sap.aii.rwb.ccms;

import com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.exceptions.CcmsRetrievalFailedException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.sld.AbapClientSystem;
import com.sap.aii.utilxi.sld.XIRuntimeManagementServer;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds system status information taken from SAP CCMS via the central
 * monitoring system.
 */
public class CcmsMonitor {

  /** key of the CCMS availability test result */
  private static final String CCMS_AVAILABILITY = "ccmsAvailability";
  
  /**
   * Set at the start of every refresh, even when refresh returns early without contacting CCMS.
   */
  Date lastRequestTime = null;
    
  /**
   * Named "ccms", so a map-name-qualified setStatus only applies here when it passes that exact
   * name.
   */
  private PlainStatusMap statusMap = new PlainStatusMap("ccms");
  private JaycoConnection jco = null;
  
  private SingleTestResult ccAvailability = null;
  private Sxmb_Mon_Comp_Get_Status_Output jaycoResult = null;
  
  private final static Logger log = Logger.getLogger(CcmsMonitor.class.getName());

  public CcmsMonitor(Locale loc) {
    initialize(loc);
  }

  /**
   * Returns the live object that initialize and refresh keep changing, not a snapshot.
   */
  public SingleTestResult checkCentralCcmsMonitor(){
    return ccAvailability;
  }

  private void initialize(Locale loc){
    // A null locale is rejected with a NullPointerException before any setup.
    Objects.requireNonNull(loc);
    String checkedFeature = (new BabelMessage("com.sap.aii.rwb.ccms.rb_infoKeys.ccmsAvailable", new Object[0])).toString(loc);
    // Starts at 3; only failures (0) or a successful refresh (2) change it, and refresh only stops
    // on 0, so the first refresh goes ahead.
    ccAvailability = new SingleTestResult(3,
                                          CCMS_AVAILABILITY,
                                          checkedFeature,null);
    
    jco = new JaycoConnection();
    XIRuntimeManagementServer rwb = jco.getRwb();
    if (rwb == null) {
      log.error("XIRuntimeManagementServer can not be read in method "+
                "initialize(Locale loc) from class CcmsMonitor!");
      BabelMessage msg = new BabelMessage("com.sap.aii.rwb.ccms.rb_infoKeys.undefRwb", new Object[0]);
      ccAvailability.setOverallResult(0);
      ccAvailability.setDetails(msg);
      return;
    }
    AbapClientSystem centralMoni = rwb.getCentralMoniSystem();
    if (centralMoni == null) {
      log.error("AbapClientSystem can not be read in method initialize(Locale loc) "+
                "from class CcmsMonitor!");
      BabelMessage msg = new BabelMessage("com.sap.aii.rwb.ccms.rb_infoKeys.undefMoniServer", new Object[0]);
      ccAvailability.setOverallResult(0);
      ccAvailability.setDetails(msg);
      return;
    }
    
    try {
      jco.initialize(rwb.getUserIdOfServiceUser(),
                     rwb.getPasswordOfServiceUser(),
                     centralMoni);
    }
    catch (ResourceException e) {
      log.error("Can not initialize CcmsMonitor: ",e);
      ccAvailability.setOverallResult(0);
      ccAvailability.setDetails(e);
    }
  }

  /**
   * Synchronized so two refreshes cannot interleave connect and disconnect on the shared
   * connection.
   */
  public synchronized void refresh() {
    
    takeRequestTime();
    
    if (jco == null) {
      ccAvailability.setOverallResult(0);
      ccAvailability.setDetails(new CcmsRetrievalFailedException("jco == null"));
    }

    // A 0 left by initialization or an earlier failed refresh makes this and every later call
    // return here without any remote call.
    if (ccAvailability.getOverallResult() == 0){
      log.warning("RWB cannot refresh CCMS status --- no access to CCMS");
      return;
    }

    CcmsStatus_PortType proxy;
    try {
      proxy = new CcmsStatus_PortType();
      jco.connect();
      // Must follow connect(), because disconnect() in the finally block of an earlier refresh
      // drops the client and connect() builds a new one.
      proxy.messageSpecifier.setJcoClient(jco.getJaycoClient());
      
      // call remote method
      Sxmb_Mon_Comp_Get_Status_Input in = new Sxmb_Mon_Comp_Get_Status_Input();
      jaycoResult = proxy.sxmb_Mon_Comp_Get_Status(in);
      
      // parse result
      if (jaycoResult != null) {
        Sxmb_Mon_Ccms_CompType_List statusList = jaycoResult.get_as_listComp_Status();
        // Replaces the whole map, so components absent from this list fall back to 3 in getStatus.
        statusMap.initialize(statusList);
        ccAvailability.setOverallResult(2);
      } else {
        // A null output keeps the previous map contents and details.
        ccAvailability.setOverallResult(0);
      }
    }
    catch (Exception e) {
      log.error("Can not refresh() CcmsMonitor: ",e);
      ccAvailability.setOverallResult(0);
      ccAvailability.setDetails(e);
    }
    finally {
      if (jco != null) {
        jco.disconnect();
      }
    }
  }

  public int getStatus(XIComponent component) {
    return statusMap.getStatus(component);
  }
  
  public void setStatus(XIComponent component, int status) {
    statusMap.setStatus(component, status);
  }
  
  public JaycoConnection getJco() {
    return jco;
  }
  /**
   * Swapping the connection does not reset an availability result of 0.
   */
  public void setJco(JaycoConnection connection) {
    jco = connection;
  }
  public StatusMap getStatusMap() {
    return statusMap;
  }

  public Date getLastRequestTime() {
    return lastRequestTime;
  }

  /**
   * Sets lastRequestTime to the current time.
   */
  public void takeRequestTime() {
    lastRequestTime = new Date();
  }
}
