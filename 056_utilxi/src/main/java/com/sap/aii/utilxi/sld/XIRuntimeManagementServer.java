/*
 * Describes the runtime management server subsystem for the SLD, giving its CIM class name and
 * lower-cased application id. It also carries two ABAP client system descriptions built from AII
 * properties. setFromAiiProperties first lets the superclass read its own settings. It then builds
 * the local ABAP instance from the connect.rwb.r3 properties and the central monitoring system
 * from the rwb.server.centralmonitoring properties. Both results are kept in fields with plain
 * getters and setters. They stay null until setFromAiiProperties or a setter runs.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cimclient.CIMNames;

import java.util.Locale;

/**
 * This class describes the XI Runtime Management Server Instance Name including its abap instance properties.
 */
public class XIRuntimeManagementServer extends UniqueJavaSubSystem {

 /**
  * A fixed English locale keeps the lower-casing independent of the JVM default locale.
  */
 public static final String APP_ID = 
   "RWB".toLowerCase(Locale.ENGLISH);

 // AIIProperties holding abap instance information
 private static final String ABAP_INST_SYSNO =
  "com.sap.aii.connect.rwb.r3.sysnr";

 private static final String ABAP_INST_CLIENT =
  "com.sap.aii.connect.rwb.r3.client";

 private static final String ABAP_INST_MSHOST =
  "com.sap.aii.connect.rwb.r3.mshost";

 private static final String ABAP_INST_R3NAME =
  "com.sap.aii.connect.rwb.r3.r3name";

 private static final String ABAP_INST_GROUP =
  "com.sap.aii.connect.rwb.r3.group";

 private static final String CENTRAL_MONI_ASHOST =
  "com.sap.aii.rwb.server.centralmonitoring.r3.ashost";

 private static final String CENTRAL_MONI_MSHOST =
  "com.sap.aii.rwb.server.centralmonitoring.r3.mshost";

 private static final String CENTRAL_MONI_RPHOST =
  "com.sap.aii.rwb.server.centralmonitoring.name";

 private static final String CENTRAL_MONI_R3NAME =
  "com.sap.aii.rwb.server.centralmonitoring.r3.r3name";

 private static final String CENTRAL_MONI_GROUP =
  "com.sap.aii.rwb.server.centralmonitoring.r3.group";

 private static final String CENTRAL_MONI_CLIENT =
  "com.sap.aii.rwb.server.centralmonitoring.r3.client";

 private static final String CENTRAL_MONI_SYSNO =
  "com.sap.aii.rwb.server.centralmonitoring.r3.sysnr";

 private static final String CENTRAL_MONI_HTTP_PORT =
  "com.sap.aii.rwb.server.centralmonitoring.httpport";

 private static final String CENTRAL_MONI_HTTPS_PORT =
  "com.sap.aii.rwb.server.centralmonitoring.httpsport";

 /**
  * Holds abap instance information.
  */
 private AbapClientSystem abapInstance = null;

 /**
  * Holds central runtime monitoring installation information.
  */
 private AbapClientSystem centralMoniSystem = null;

 public CIMClassname getCIMClassname() {
  return CIMNames.C_SAP_XIRuntimeManagementServer;
 }

 public String getApplicationId() {
  return APP_ID;
 }

 /**
  * Reads the abap instance and the central monitoring system from the AII properties.
  */
 public void setFromAiiProperties() throws ResourceException {
  // Inherited properties are read before the two ABAP systems are built from the shared
  // AIIProperties instance.
  super.setFromAiiProperties();
  AIIProperties props = AIIProperties.getInstance();
  // The local instance takes this server's own host name as its application host and passes null
  // as the fourth constructor argument, where the central monitoring system below passes its HTTP
  // port.
  AbapClientSystem sys = new AbapClientSystem(
   this.getHostName(),
   props.getProperty(XIRuntimeManagementServer.ABAP_INST_CLIENT),
   props.getProperty(XIRuntimeManagementServer.ABAP_INST_SYSNO),
   null
  );
  sys.setSystemName(props.getProperty(XIRuntimeManagementServer.ABAP_INST_R3NAME));
  sys.setMsgServerHost(props.getProperty(XIRuntimeManagementServer.ABAP_INST_MSHOST));
  sys.setLogonGroup(props.getProperty(XIRuntimeManagementServer.ABAP_INST_GROUP));
  setAbapInstance(sys);
  // Reassigning the local variable leaves the first object untouched, since setAbapInstance
  // already holds its reference.
  sys = new AbapClientSystem(
   props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_ASHOST),
   props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_CLIENT),
   props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_SYSNO),
   props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_HTTP_PORT)
  );
  sys.setHttpsPort(props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_HTTPS_PORT));
  sys.setSystemName(props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_R3NAME));
  // A missing property here simply yields a value that SldUtil.isEmpty is asked to judge, so the
  // branch below covers the absent case too.
  String msHost = props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_MSHOST);
  // Message server host, logon group and reverse proxy host are set only when a message server
  // host is configured. Otherwise these three keep whatever defaults AbapClientSystem has. The
  // reverse proxy host comes from the centralmonitoring.name property.
  if (!SldUtil.isEmpty(msHost)) {
   sys.setMsgServerHost(msHost);
   sys.setLogonGroup(props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_GROUP));
   sys.setReverseProxyHost(props.getProperty(XIRuntimeManagementServer.CENTRAL_MONI_RPHOST));
  }
  // Stored even when every central monitoring property is unset, so callers get a non-null object
  // with possibly null fields.
  setCentralMoniSystem(sys);
 }

 /**
  * Returns {@link #abapInstance}.
  */
 public AbapClientSystem getAbapInstance() {
  return abapInstance;
 }

 /**
  * Sets {@link #abapInstance}.
  */
 public void setAbapInstance(AbapClientSystem abapInstance) {
  this.abapInstance = abapInstance;
 }

 /**
  * Returns {@link #centralMoniSystem}.
  */
 public AbapClientSystem getCentralMoniSystem() {
  return centralMoniSystem;
 }

 /**
  * Sets {@link #centralMoniSystem}.
  */
 public void setCentralMoniSystem(AbapClientSystem system) {
  this.centralMoniSystem = system;
 }
}
