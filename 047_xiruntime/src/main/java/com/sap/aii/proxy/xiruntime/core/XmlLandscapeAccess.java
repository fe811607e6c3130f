/*
 * Resolves the sender service name, the party name, the Integration Server URL and client, and the
 * connection to the landscape directory (LCR) for the Java proxy runtime. Each getter tries the
 * JPF properties first. Depending on XmlSystemAccess.isJ2EE(), it then tries either the JPR
 * configuration synced from the SLD or the LCR read client from getLCR, and finally falls back to
 * values written earlier to XmlSystemAccess's local cache. The party name comes from properties
 * only. Every result is kept in a static field and returned again until
 * XmlSystemAccess.isPropertiesModified() reports a change or clearProperties/clearProfile empty
 * the fields. A successful SLD or LCR lookup is written to the local cache, so a later outage can
 * still return the last known value.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.prop.api.PropertySet;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileR3PropertySource;
import com.sap.aii.utilxi.sld.BusinessSystem;
import com.sap.aii.utilxi.sld.CIMAccess;
import com.sap.aii.utilxi.sld.JavaProxyRuntime;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.TechnicalSystem;
import com.sap.aii.utilxi.sld.XIEntityInSld;
import com.sap.aii.utilxi.sld.XIIntegrationServer;
import com.sap.aii.utilxi.sld.XIProxyRuntime;
import com.sap.aii.utilxi.sld.XISubSystem;
import com.sap.lcr.api.sapaccess.XIReadAccess;
import com.sap.lcr.api.sapmodel.CIM_ManagedSystemElement;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_HTTPServicePort;
import com.sap.lcr.api.sapmodel.SAP_LogonRFCDestination;
import com.sap.lcr.api.sapmodel.SAP_R3RFCDestination;
import com.sap.lcr.api.sapmodel.SAP_StandaloneJavaSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.util.monitor.jarm.IMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 *  The class XmlLandscapeAccess reads the XI landscape properties used by the
 *  SAP Java Proxy Runtime.  These properties are read from the JPF properties,
 *  from the Exchange Profile or from the System Landscape Directory (LCR);
 *  values found there are cached locally and the cache is used as fallback.
 *  <p>
 *  Supported JPF properties:
 *  <ul>
 *  <li><code>com.sap.aii.proxy.xiruntime.serviceName</code>
 *     <br>name of the service (=Business System)
 *  <li><code>com.sap.aii.proxy.xiruntime.partyName</code>
 *     <br>name of the party
 *  <li><code>com.sap.aii.proxy.xiruntime.destination</code>
 *     <br>base URL of the Integration Server IS
 *  <li><code>com.sap.aii.proxy.xiruntime.destination.client</code>
 *     <br>client ID of the Integration Server IS
 *  <li><code>com.sap.aii.proxy.xiruntime.lcrHostname</code>
 *     <br>host of any LCR
 *  <li><code>com.sap.aii.proxy.xiruntime.lcrPortnumber</code>
 *     <br>port of any LCR
 *  <li><code>com.sap.aii.proxy.xiruntime.lcrUsername</code>
 *     <br>service user name for any LCR
 *  <li><code>com.sap.aii.proxy.xiruntime.lcrPassword</code>
 *     <br>service user password for any LCR
 *  <li><code>com.sap.aii.applicationsystem.serviceuser.name</code>
 *     <br>name of the designated service user
 *  <li><code>com.sap.aii.applicationsystem.serviceuser.pwd</code>
 *     <br>password of the designated service user
 *  <li><code>com.sap.aii.applicationsystem.serviceuser.language</code>
 *     <br>language of the designated service user
 *  </ul>
 *  <p>
 *  Supported Exchange Profile entries:
 *  <ul>
 *  <li><code>com.sap.aii.connect.landscape.name</code>
 *     <br>host of the LCR to be used, if any
 *  <li><code>com.sap.aii.connect.landscape.httpport</code>
 *     <br>port of the LCR to be used, if any
 *  <li><code>com.sap.aii.connect.integrationserver.r3.client</code>
 *     <br>client of the Integration Server, if any
 *  </ul>
 *  <p>
 *  The service user to login to the LCR is selected according to the following
 *  priority list:
 *  <ul>
 *  <li>The JPF property
 *      <code>com.sap.aii.proxy.xiruntime.lcr(Username|Password)</code>.
 *  <li>The property
 *      <code>com.sap.aii.applicationsystem.serviceuser.(name|pwd)</code>.
 *  </ul>
 *
 * @see XmlSystemAccess
 */
public final class XmlLandscapeAccess
{
  //// CONSTANTS ////////////////////////////////////////////////////////////

  private static final String STARS_STRING = "*********************************************************************************************";

  // JPR-specific property names.
  private static final String JPF_DESTINATION_KEY = "com.sap.aii.proxy.xiruntime.destination";
  /**
   * The destination key above is also the prefix of the cache key that holds the Integration
   * Server URL per service. For service ABC, the URL is cached under
   * com.sap.aii.proxy.xiruntime.destination.ABC. The client key below is read from properties
   * only.
   */
  private static final String JPF_DESTINATION_CLIENT_KEY = "com.sap.aii.proxy.xiruntime.destination.client";
  private static final String JPF_SERVICE_NAME_KEY = "com.sap.aii.proxy.xiruntime.serviceName";
  private static final String JPF_PARTY_NAME_KEY = "com.sap.aii.proxy.xiruntime.partyName";
  private static final String JPF_LCR_HOSTNAME_KEY = "com.sap.aii.proxy.xiruntime.lcrHostname";
  private static final String JPF_LCR_PORTNUMBER_KEY = "com.sap.aii.proxy.xiruntime.lcrPortnumber";
  private static final String JPF_SERVICE_USER_NAME_FOR_LCR_KEY = "com.sap.aii.proxy.xiruntime.lcrUsername";
  private static final String JPF_SERVICE_USER_PASSWORD_FOR_LCR_KEY = "com.sap.aii.proxy.xiruntime.lcrPassword";

  private static final String JPF_DBC_PROPS_FILENAME = "dbconnect.properties";

  // Exchange Profile section and entry names.
  private static final String EXCHANGE_PROFILE_SECTION_NAME_CONNECTIONS = "Connections";
  /**
   * Looked up in the Exchange Profile properties as the last non-cache source for the client. With
   * a dot and the service name appended, it is also the cache key for the client number.
   */
  private static final String EXCHANGE_PROFILE_IS_CLIENT_ID = "com.sap.aii.connect.integrationserver.r3.client";

  private static final String EXCHANGE_PROFILE_SECTION_NAME_AII_PROXY_FRAMEWORK = "ApplicationSystem.JavaProxyFramework";
  private static final String EXCHANGE_PROFILE_SECTION_NAME_LOGGING = "Logging";
  private static final String EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM = "ApplicationSystem";
  /**
   * These three keys are read through XmlSystemAccess.getProperty. The same strings serve as keys
   * in the local cache, so a value found once survives a later missing property.
   */
  private static final String EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY = "com.sap.aii.applicationsystem.serviceuser.name";
  private static final String EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY = "com.sap.aii.applicationsystem.serviceuser.pwd";
  private static final String EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY = "com.sap.aii.applicationsystem.serviceuser.language";

  /**
   * Host and port are joined as host:port. The host key alone is the cache key for that joined
   * string.
   */
  private static final String EXCHANGE_PROFILE_LCR_HOST_KEY = "com.sap.aii.connect.landscape.name";
  private static final String EXCHANGE_PROFILE_LCR_PORT_KEY = "com.sap.aii.connect.landscape.httpport";

  // Exchange Profile sections read for configuration parameters.
  private static String[] exchangeProfileSections =
    { "RuntimeWorkbench",
      "Connections",
      "IntegrationBuilder.Directory",
      "IntegrationBuilder.Repository",
      "IntegrationBuilder",
      "IntegrationServer",
      "AdapterFramework",
      "default"
    };

  /**
   * Cache key for the service name found on the J2EE path; getStatus also checks it. The non-J2EE
   * path caches under the full technical system id instead, so the two paths never share a cached
   * name.
   */
  private static final String SERVICE_NAME_KEY = "ServiceName";


  //// FIELDS ///////////////////////////////////////////////////////////////

  private static ArrayList exchangeProfileContent = null; // the content read from the Exchange Profile
  /**
   * In this class these six connection fields are only read by getLandscapeDirectoryHostAndPort,
   * where they pick the log line to write. clearProfile resets them.
   */
  private static String exchangeProfileClient = null;
  private static String exchangeProfileHostname = null;
  private static String exchangeProfileSystemNumber = null;
  private static String exchangeProfileUser = null;
  private static String exchangeProfilePassword = null;
  private static String exchangeProfileLanguage = null;
  /**
   * Filled lazily by getServiceUserName, getServiceUserPassword and getServiceUserLanguage, and
   * kept until clearProfile. Unlike the getters' result fields below, they are not re-read when
   * isPropertiesModified() reports a change.
   */
  private static String exchangeProfileServiceUserName = null;
  private static String exchangeProfileServiceUserPassword = null;
  private static String exchangeProfileServiceUserLanguage = null;
  /**
   * LCR login chosen once by getServiceUserNameForLCR and getServiceUserPasswordForLCR.
   * clearProperties resets it.
   */
  private static String serviceUserNameForLCR = null;
  private static String serviceUserPasswordForLCR = null;
  /**
   * Results of the public getters. Each getter returns its field directly while the field is
   * non-null and XmlSystemAccess.isPropertiesModified() is false. Otherwise it resolves again and
   * overwrites the field.
   */
  private static String serviceName = null;
  private static String partyName = null;
  private static String integrationServerHostAndPort = null;
  private static String integrationServerClientId = null;
  /**
   * JPR configuration synced from the SLD. It is shared by getServiceName, the two Integration
   * Server getters and getJPRConfigurationFromSLD, which rebuilds it when it is null or when
   * properties changed.
   */
  private static JavaProxyRuntime jpr = null;

  /**
   * LCR read client created by getLCR. Neither clear method resets it, so later host, port or user
   * changes do not reach an existing client.
   */
  private static XIReadAccess xiReadAccess = null;

  // Logging
  private static final Location loc = Location.getLocation(XmlLandscapeAccess.class.getName());

  /**
   * Receives the operator-facing error written by getJPRConfigurationFromSLD; loc carries the
   * detailed trace and stack traces.
   */
  private static final Category cat = Category.getCategory(Category.getRoot(),"/Applications/ExchangeInfrastructure");

  /**
   * Component, request and user names handed to the request monitor, which times each monitored
   * lookup as one component inside one request.
   */
  private static final String cmpName = "JPRLandscape";
  private static final String reqName = "XI:JPRLandscape";
  private static final String userName = "JPR";
  /**
   * Reassigned by every monitored method before it starts its component. The finally blocks end
   * the component and the request on whatever monitor the field then holds.
   */
  private static IMonitor reqMonitor = null;


  //// METHODS //////////////////////////////////////////////////////////////

  // Resets profile
  static final synchronized void clearProfile() {
    // Also drops the section entries, so loadProfileProperties(String) has nothing to copy
    // afterwards.
    exchangeProfileContent = null;
    exchangeProfileClient = null;
    exchangeProfileHostname = null;
    exchangeProfileSystemNumber = null;
    exchangeProfileUser = null;
    exchangeProfilePassword = null;
    exchangeProfileLanguage = null;
    exchangeProfileServiceUserName = null;
    exchangeProfileServiceUserPassword = null;
    exchangeProfileServiceUserLanguage = null;
  }

  // Resets cached properties
  static final synchronized void clearProperties() {
    // Forces the next getter call to resolve again. xiReadAccess and the service user fields
    // emptied by clearProfile are left untouched.
    jpr = null;
    serviceUserNameForLCR = null;
    serviceUserPasswordForLCR = null;
    serviceName = null;
    partyName = null;
    integrationServerHostAndPort = null;
    integrationServerClientId = null;
  }

  static final synchronized String getServiceName() {

    // This early return skips the monitor as well. Once XmlSystemAccess.isPropertiesModified()
    // reports a change, the whole lookup runs again and overwrites serviceName.
    if (serviceName != null && XmlSystemAccess.isPropertiesModified() == false)
      return serviceName;

    final String _methodName = "getServiceName()";
    final String _compName = cmpName + "." + _methodName;

    // Starts the monitor component for this lookup. The finally block below ends both component
    // and request on every return path, including the early property hit.
    reqMonitor = XmlSystemAccess.getRequestMonitor(userName,reqName);

    if (reqMonitor != null)
      reqMonitor.startComponent(_compName);

    try {
      // If a property specifies a service name, use this.
      serviceName = XmlSystemAccess.getProperty(JPF_SERVICE_NAME_KEY);

      if (serviceName != null) {
        if (loc.beLogged(Severity.INFO))
          loc.logT(Severity.INFO, _methodName, "Service name {0} found in properties", new Object[]{serviceName});

        return serviceName;
      }

      // If JPR Configuration has a service name, use this.
      if (XmlSystemAccess.isJ2EE()) {

        // origin names the source in log messages and switches to "local cache" once a fallback is
        // taken. techName and techHost stay "<unknown>" when the JPR has no technical host.
        String origin = "SLD";
        String techName = "<unknown>";
        String techHost = "<unknown>";
        try {
          // getJPRConfigurationFromSLD throws a RuntimeException on any failure. The catch below
          // turns that into a lookup in the local cache.
          jpr = getJPRConfigurationFromSLD();

          if (jpr != null) {
            BusinessSystem bs = ((XIProxyRuntime) jpr).getBusinessSystem();
            TechnicalSystem ts = ((XISubSystem) jpr).getTechnicalHost();
            if (ts != null) {
              techName = ts.getSystemName();
              techHost = ts.getHostName();
            }
            if (bs != null)
              serviceName = bs.getName();
          }

          if (serviceName != null) {
            // "anonymous" in any letter case counts as no service name. It is logged and not
            // cached, and it is replaced by the cached value, which may itself be null.
            if (serviceName.equalsIgnoreCase("anonymous")) {
              if (loc.beLogged(Severity.WARNING))
                loc.logT(Severity.WARNING, _methodName, "Ignored service name {0} returned by {1} for Technical System {2} on host {3}.", new Object[]{serviceName, origin, techName, techHost});

              serviceName = (String) XmlSystemAccess.getCachedProperty(SERVICE_NAME_KEY, false);
              origin = "local cache";
            }
            else {
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, _methodName, "Retrieved service name {0} from {1} for Technical System {2} on host {3}.", new Object[]{serviceName, origin, techName, techHost});

              // Only a real SLD name is cached, so the cache keeps the last good name through
              // later SLD outages.
              XmlSystemAccess.cacheProperty(SERVICE_NAME_KEY, serviceName, false);
            }
          }
          else {
            if (loc.beLogged(Severity.WARNING))
              loc.logT(Severity.WARNING, _methodName, "No service name returned by {0} for Technical System {1} on host {2}.", new Object[]{origin, techName, techHost});

            serviceName = (String) XmlSystemAccess.getCachedProperty(SERVICE_NAME_KEY, false);
            origin = "local cache";
          }
        }
        catch (RuntimeException ex) {
          // Any RuntimeException here, including a failing cast of jpr, ends in the cached
          // SERVICE_NAME_KEY value.
          String msg = "Error retrieving sender service name from " + origin;
          if (loc.beLogged(Severity.WARNING))
            loc.logT(Severity.WARNING, _methodName, msg);
          serviceName = (String) XmlSystemAccess.getCachedProperty(SERVICE_NAME_KEY, false);
          origin = "local cache";
        }

        if (serviceName != null) {
          if (loc.beLogged(Severity.INFO))
            loc.logT(Severity.INFO, _methodName, "Service name {0} retrieved from {1}", new Object[]{serviceName, origin});
        }
        else {
          String msg = "Service name could not be retrieved from " + origin + ".";
          if (loc.beLogged(Severity.WARNING))
            loc.logT(Severity.WARNING, _methodName, msg);
        }

        // The J2EE path returns here and never consults the technical system id.
        return serviceName;
      }

      // If LCR has the technical system ID of this system, use the business system registered there.
      String technicalSystemId = XmlSystemAccess.getTechnicalSystemId();
      String hostname = null;
      String technicalId = null;

      if (technicalSystemId != null) {
        // expected format: <id>.SystemHome.<hostname>
        int index1 = technicalSystemId.indexOf('.');

        // index1 > 0 rejects ids that start with a dot or contain none. Example:
        // "abc.SystemHome.host1" gives index1 = 3 and technicalId "abc". The next dot is at 14, so
        // index2 = 15, substring(3, 15) is ".SystemHome." and hostname becomes "host1". With no
        // second dot, indexOf returns -1, index2 becomes 0 and hostname stays null.
        if (index1 > 0) {
          technicalId = technicalSystemId.substring(0, index1);
          // When the id ends right after its first dot, no search is made and index2 = -1 fails
          // the index1 < index2 test below.
          int index2 = technicalSystemId.length() <= index1 + 1 ? -1
                                                                : technicalSystemId.indexOf('.', index1 + 1) + 1;

          if (index1 < index2 && technicalSystemId.substring(index1, index2).equals(".SystemHome."))

            if (index2 < technicalSystemId.length())
              hostname = technicalSystemId.substring(index2);
        }

        // A leading dot, a wrong second segment or an empty host part all leave hostname null and
        // only log an error. serviceName then stays null, and the cache fallback below applies.
        if (technicalSystemId == null || hostname == null) {
          if (loc.beLogged(Severity.ERROR))
            loc.logT(Severity.ERROR, _methodName, "Technical System Id {0} has wrong format; expected <id>.SystemHome.<hostname>", new Object[]{technicalSystemId});
        }
        else {
          try {
            // getLCR returns null when host or port are unknown or the client cannot be created.
            // The lookup is then skipped, and the cache fallback below logs the warning.
            XIReadAccess lcr = getLCR();
            if (lcr != null) {
              // The business system is resolved from the standalone Java system registered under
              // the full technical system id, not the short technicalId.
              SAP_StandaloneJavaSystem sas = (SAP_StandaloneJavaSystem) lcr.getStandaloneJavaSystem(technicalSystemId);
              SAP_BusinessSystem bs = (SAP_BusinessSystem) lcr.getBusinessSystem(sas);
              serviceName = ((CIM_ManagedSystemElement) bs).getName_WT();
            }
          }
          catch (Exception ex) {
            // Any failure, including a missing SLD entry, is only logged. The stack trace is
            // written only when ERROR logging is enabled.
            if (loc.beLogged(Severity.ERROR))  {
              loc.logT(Severity.ERROR, _methodName, "Exception getting Service name for Technical System Id {0} and host {1}: {2}", new Object[]{technicalId, hostname, ex.getMessage()});
              XmlSystemAccess.logStackTrace(ex,_methodName);
            }
          }
        }
      }

      if (serviceName == null) {
        if (loc.beLogged(Severity.WARNING))
          loc.logT(Severity.WARNING, _methodName, "Service name for Technical System Id {0} and host {1} could not be retrieved from SLD", new Object[]{technicalId, hostname});

        // The cache key here is the full technical system id, and the non-null branch below writes
        // under the same key. A name found once is therefore returned while the SLD is
        // unreachable.
        serviceName = (String) XmlSystemAccess.getCachedProperty(technicalSystemId, false);
      }
      else {
        if (loc.beLogged(Severity.INFO))
          loc.logT(Severity.INFO, _methodName, "Service name {0} retrieved from SLD for Technical System Id {1} and host {2}", new Object[]{serviceName, technicalId, hostname});

        XmlSystemAccess.cacheProperty(technicalSystemId, serviceName, false);
      }

      return serviceName;
    }
    finally {
      // Ends the request as well as the component, so each lookup counts as a request of its own.
      if (reqMonitor != null) {
        reqMonitor.endComponent(_compName);
        reqMonitor.endRequest(reqName);
      }
    }
  }

  static final synchronized String getPartyName() {

    // The party name comes only from the JPF property. Without the property the method returns
    // null on every call and caches nothing.
    if (partyName != null && XmlSystemAccess.isPropertiesModified() == false)
      return partyName;

    final String _methodName = "getPartyName()";
    final String _compName = cmpName + "." + _methodName;

    reqMonitor = XmlSystemAccess.getRequestMonitor(userName,reqName);

    if (reqMonitor != null)
      reqMonitor.startComponent(_compName);

    try {
      partyName = XmlSystemAccess.getProperty(JPF_PARTY_NAME_KEY);

      if (partyName != null)  {
        if (loc.beLogged(Severity.INFO))  {
          loc.logT(Severity.INFO, _methodName, "Party name {0} found in properties", new Object[]{partyName});
        }
        return partyName;
      }

      return partyName;
    }
    finally {
      if (reqMonitor != null) {
        reqMonitor.endComponent(_compName);
        reqMonitor.endRequest(reqName);
      }
    }
  }

  static final synchronized String getIntegrationServerHostAndPort() {

    // Same reuse rule as getServiceName. A property value is returned without caching, and this
    // method uses no request monitor.
    if (integrationServerHostAndPort != null && XmlSystemAccess.isPropertiesModified() == false)
      return integrationServerHostAndPort;

    final String _methodName = "getIntegrationServerHostAndPort()";

    integrationServerHostAndPort = XmlSystemAccess.getProperty(JPF_DESTINATION_KEY);

    if (integrationServerHostAndPort != null) {
      if (loc.beLogged(Severity.INFO))  {
        loc.logT(Severity.INFO, _methodName, "Integration Server URL {0} found in properties", new Object[]{integrationServerHostAndPort});
      }
      return integrationServerHostAndPort;
    }

    if (XmlSystemAccess.isJ2EE()) {

      String origin = "SLD";
      // Resolved first so the URL can be cached per service. If no service name is known, the URL
      // is neither cached nor looked up in the cache on this path.
      String serviceName = getServiceName();

      try {
        // Reuses or rebuilds the shared jpr. The Integration Server comes from the JPR's domain,
        // and its message URL is the value returned.
        jpr = getJPRConfigurationFromSLD();

        if (jpr != null) {
          XIIntegrationServer is = ((XISubSystem) jpr).getDomain().getIntegrationServer();

          if (is != null)
            integrationServerHostAndPort = is.getMsgUrl();
        }

        // Caches only when both the URL and the service name are known, under the destination key
        // plus a dot and the service name.
        if (integrationServerHostAndPort != null && serviceName != null) {
          XmlSystemAccess.cacheProperty(JPF_DESTINATION_KEY + "." + serviceName, integrationServerHostAndPort, false);
        }
      }
      catch (RuntimeException ex) {
        if (loc.beLogged(Severity.WARNING))
          loc.logT(Severity.WARNING, _methodName, "Error retrieving Integration Server URL from {0}", new Object[]{origin});

        // Without a service name, the cache is not consulted and the URL stays as it was.
        if (serviceName != null) {
          integrationServerHostAndPort = (String) XmlSystemAccess.getCachedProperty(JPF_DESTINATION_KEY + "." + serviceName, false);
          origin = "local cache";
        }
      }

      if (integrationServerHostAndPort != null) {
        if (loc.beLogged(Severity.INFO))
          loc.logT(Severity.INFO, _methodName, "IntegrationServer URL {0} retrieved from {1}", new Object[]{integrationServerHostAndPort, origin});
      }
      else if (serviceName != null) {
        if (loc.beLogged(Severity.WARNING))
          loc.logT(Severity.WARNING, _methodName, "Integration Server URL for Service {0} not found in {1}", new Object[]{getServiceName(), origin});
      }
      else {
        if (loc.beLogged(Severity.WARNING))
          loc.logT(Severity.WARNING, _methodName, "Cannot find Integration Server URL for unknown Service", null);
      }

      return integrationServerHostAndPort;
    }

    // not J2EE: read from the LCR
    XIReadAccess lcr = getLCR();
    // Non-J2EE path. The URL is that of the HTTP service port of the Integration Server that the
    // LCR registers for the service's business system.
    if (lcr == null) {

      if (loc.beLogged(Severity.WARNING))  {
        loc.logT(Severity.WARNING,
                 _methodName,
                 "No access to System Landscape Directory",
                 null);
      }
    }
    else {
      String serviceName = getServiceName();

      if (serviceName != null) {
        try {
          // Any exception, including a missing business system or port, leaves the URL null and is
          // logged as an error.
          SAP_BusinessSystem bs = lcr.getSAPIntegrationServer(serviceName);
          SAP_HTTPServicePort port = lcr.getIntegrationServerHTTPServicePort(bs);
          integrationServerHostAndPort = port.getURL();
        }
        catch(Exception ex) {
          if (loc.beLogged(Severity.ERROR))  {
            loc.logT(Severity.ERROR, _methodName, "Error retrieving Integration Server URL for Service {0}", new Object[]{serviceName});
            XmlSystemAccess.logStackTrace(ex,_methodName);
          }
        }
      }
    }

    // Shared ending of the non-J2EE path. A hit is cached under destination.<service> and a miss
    // reads that key back. getServiceName() returns its field directly here while it is set; if no
    // service is known, string concatenation yields the key suffix "null".
    if (integrationServerHostAndPort == null) {
      if (loc.beLogged(Severity.WARNING))  {
        loc.logT(Severity.WARNING, _methodName, "No Integration Server URL found for Service {0}", new Object[]{getServiceName()});
      }
      integrationServerHostAndPort = (String) XmlSystemAccess.getCachedProperty(JPF_DESTINATION_KEY + "." + getServiceName(), false);
    }
    else {
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, "Integration Server URL {0} retrieved from SLD for Service {1}", new Object[]{integrationServerHostAndPort, getServiceName()});
      }
      XmlSystemAccess.cacheProperty(JPF_DESTINATION_KEY + "." + getServiceName(), integrationServerHostAndPort, false);
    }

    return integrationServerHostAndPort;
  }

  static final synchronized String getIntegrationServerClientId() {
    // Same reuse rule and property precedence as getIntegrationServerHostAndPort.
    if (integrationServerClientId != null && XmlSystemAccess.isPropertiesModified() == false)
      return integrationServerClientId;

    final String _methodName = "getIntegrationServerClientId()";

    integrationServerClientId = XmlSystemAccess.getProperty(JPF_DESTINATION_CLIENT_KEY);

    if (integrationServerClientId != null) {
      if (loc.beLogged(Severity.INFO))  {
        loc.logT(Severity.INFO, _methodName, "Integration Server Client Id {0} found in properties", new Object[]{integrationServerClientId});
      }
      return integrationServerClientId;
    }

    if (XmlSystemAccess.isJ2EE()) {

      String origin = "SLD";
      String serviceName = getServiceName();

      try {
        // Works like the URL lookup, but reads the client number of the Integration Server found
        // in the JPR's domain.
        jpr = getJPRConfigurationFromSLD();
        if (jpr != null) {
          XIIntegrationServer is = ((XISubSystem) jpr).getDomain().getIntegrationServer();
          if (is != null)
            integrationServerClientId = is.getClientNo();
        }

        if (serviceName != null) {
          XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_IS_CLIENT_ID + "." + serviceName, integrationServerClientId, false);
        }
      }
      catch (RuntimeException ex) {
        if (loc.beLogged(Severity.WARNING))
          loc.logT(Severity.WARNING, _methodName, "Error retrieving Integration Server Client from {0}", new Object[]{origin});

        if (serviceName != null) {
          integrationServerClientId = (String) XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_IS_CLIENT_ID + "." + serviceName, false);
          origin = "local cache";
        }
      }

      if (integrationServerClientId != null) {
        if (loc.beLogged(Severity.INFO))
          loc.logT(Severity.INFO, _methodName, "IntegrationServer ClientId {0} retrieved from {1}", new Object[]{integrationServerClientId, origin});
      }
      else if (serviceName != null) {
        if (loc.beLogged(Severity.WARNING))
          loc.logT(Severity.WARNING, _methodName, "Integration Server Client for Service {0} not found in {1}", new Object[]{getServiceName(), origin});
      }
      else {
        if (loc.beLogged(Severity.WARNING))
          loc.logT(Severity.WARNING, _methodName, "Cannot find Integration Server Client for unknown Service", null);
      }

      // The J2EE branch returns here, so the Exchange Profile step and the final caching below run
      // only on the non-J2EE path.
      return integrationServerClientId;
    }

    // not J2EE: read from the LCR
    XIReadAccess lcr = getLCR();
    if (lcr == null) {

      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "No access to System Landscape Directory", null);
      }
    }
    else {
      // Non-J2EE path. The client is the number of the BC client that the LCR links to the
      // Integration Server business system of this service.
      String serviceName = getServiceName();
      if (serviceName != null) {
        try {
          SAP_BusinessSystem bs = lcr.getSAPIntegrationServer(serviceName);
          SAP_BCClient bcc = lcr.getBCClient(bs);
          integrationServerClientId = bcc.getClientNumber_WT();
        }
        catch(Exception ex) {
          // Failures here are only warnings, since the Exchange Profile is still tried below.
          if (loc.beLogged(Severity.WARNING)) {
            loc.logT(Severity.WARNING, _methodName, "Exception from SLD: {0}", new Object[]{ex.getMessage()});
            XmlSystemAccess.logStackTrace(ex,_methodName);
          }
        }
      }
    }

    // Last source before the cache is the client entry of the Exchange Profile.
    if (integrationServerClientId == null) {
      if (loc.beLogged(Severity.INFO))
        loc.logT(Severity.INFO, _methodName, "Trying to find Integration Server Client in ExchangeProfile", null);

      Properties props = null;

      if (XmlSystemAccess.isJ2EE()) {
        props = loadProfileProperties(exchangeProfileSections);
      }
      else {
        props = loadProfileProperties(EXCHANGE_PROFILE_SECTION_NAME_CONNECTIONS);
      }

      // loadProfileProperties returns null when nothing was found, which leaves the client id
      // null.
      if (props != null)
        integrationServerClientId = (String) props.getProperty(EXCHANGE_PROFILE_IS_CLIENT_ID);
    }

    // A found value is cached under the client key plus a dot and the service name, for example
    // com.sap.aii.connect.integrationserver.r3.client.ABC for service ABC. A miss reads that key
    // back.
    if (integrationServerClientId == null) {
      if (loc.beLogged(Severity.WARNING))
        loc.logT(Severity.WARNING, _methodName, "No Integration Server Client found for Service {0}", new Object[]{getServiceName()});

      integrationServerClientId = (String) XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_IS_CLIENT_ID + "." + getServiceName(), false);
    }
    else {
      if (loc.beLogged(Severity.INFO))
        loc.logT(Severity.INFO, _methodName, "Found Integration Server Client Id {0} for Service {1}", new Object[]{integrationServerClientId, getServiceName()});

      XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_IS_CLIENT_ID + "." + getServiceName(), integrationServerClientId, false);
    }

    return integrationServerClientId;
  }

  /**
   *  Gets the R3RFCDestination for the specified business system from the
   *  System Landscape Directory.  If service is specified as null, null is
   *  returned.  If no corresponding destination is found, null is returned.
   *
   *  @return the R3RFCDestination that corresponds to the specified business system
   */
  static final R3RFCDestination getR3RFCDestinationForBusinessSystem(String service) {

    if (service == null)
      return null;

    final String _methodName = "getR3RFCDestinationForBusinessSystem(...)";

    // This method is not synchronized, but getLCR is, so concurrent callers share one client once
    // it exists.
    XIReadAccess lcr = getLCR();
    if (lcr == null)
      return null;

    SAP_R3RFCDestination dest = null;
    try {
      // Any exception, including an unknown business system, is logged and yields null, just like
      // a missing LCR or destination.
      SAP_BusinessSystem bs = lcr.getBusinessSystem(service);
      dest = lcr.getR3RFCDestination(bs);
    }
    catch (Exception ex) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "Exception getting R3RFCDestination for Business System {0}: {1}", new Object[]{service, ex.getMessage()});
        XmlSystemAccess.logStackTrace(ex,_methodName);
      }
      return null;
    }

    if (dest == null)
      return null;

    // Host, system id and system number come from the R3 RFC destination. The logon client number
    // needs the SAP_LogonRFCDestination view of the same object.
    String hostName = dest.getTargetApplicationServerHost();
    String systemName = dest.getTargetSystemID();
    String systemNumber = dest.getTargetApplicationServerNumber();
    String clientId = ((SAP_LogonRFCDestination) dest).getTargetLogonClientNumber();

    R3RFCDestination destination = null;
    destination = new R3RFCDestinationImpl(hostName, systemName, systemNumber, clientId);
    return destination;
  }


  //// PRIVATE METHODS //////////////////////////////////////////////////////

  private static synchronized XIReadAccess getLCR() {
    // Once created, the client is reused on every later call. A failed creation leaves the field
    // null, so the next call tries again.
    if (xiReadAccess != null) {

      return xiReadAccess;
    }

    final String _methodName = "getLCR()";

    CIMAccess cimAccess = null;
    // The JPF properties take precedence part by part; only a missing host or port is taken from
    // the Exchange Profile value.
    String lcrHostname = XmlSystemAccess.getProperty(JPF_LCR_HOSTNAME_KEY);
    String lcrPortnumber = XmlSystemAccess.getProperty(JPF_LCR_PORTNUMBER_KEY);

    if (lcrHostname == null || lcrPortnumber == null) {
      String hostAndPort = getLandscapeDirectoryHostAndPort();

      if (hostAndPort != null) {
        // Splits at the first colon. Example: "sldhost:50000" gives index 7, host "sldhost" and
        // port "50000". Without a colon, index is -1, the host stays unset and the whole string
        // becomes the port. With a leading colon, the host also stays unset.
        int index = hostAndPort.indexOf(':');

        if (lcrHostname == null && index > 0)
          lcrHostname = hostAndPort.substring(0, index);

        if (lcrPortnumber == null && index + 1 < hostAndPort.length())
          lcrPortnumber = hostAndPort.substring(index + 1);
      }

      // If either part is missing, no client is created; callers treat null as no LCR access.
      if (lcrHostname == null || lcrPortnumber == null) {

        if (loc.beLogged(Severity.WARNING))  {
          if (lcrHostname == null)
            loc.logT(Severity.WARNING, _methodName, "Incomplete CIMAccess spec: no host", null);

          if (lcrPortnumber == null)
            loc.logT(Severity.WARNING, _methodName, "Incomplete CIMAccess spec: no port", null);
        }

        return null;
      }
    }

    // The login uses the lcrUsername and lcrPassword properties first, and otherwise the
    // application system service user with its cache fallback.
    String userName = getServiceUserNameForLCR();
    String userPassword = getServiceUserPasswordForLCR();

    try {
      // On failure xiReadAccess stays null, so the method logs and returns null.
      cimAccess = CIMAccess.getInstance(lcrHostname, lcrPortnumber, userName, userPassword);
      xiReadAccess = cimAccess.getXIReadAccessClient();
    }
    catch(Exception ex)  {
      if (loc.beLogged(Severity.ERROR))  {
        loc.logT(Severity.ERROR, _methodName, "Exception instantiating CIMAccess on host {0}, port {1}, with user {2}: {3}", new Object[]{lcrHostname, lcrPortnumber, userName, ex.getMessage()});
        XmlSystemAccess.logStackTrace(ex,_methodName);
      }
    }

    return xiReadAccess;
  }

  static String getLandscapeDirectoryHostAndPort() {

    final String _methodName = "getLandscapeDirectoryHostAndPort()";

    // On J2EE, the configured section list is read through a new property source. Otherwise, the
    // Connections section is filtered from exchangeProfileContent.
    Properties props = null;
    if (XmlSystemAccess.isJ2EE()) {
      props = loadProfileProperties(exchangeProfileSections);
    }
    else {
      props = loadProfileProperties(EXCHANGE_PROFILE_SECTION_NAME_CONNECTIONS);
    }
    // These six connection fields only decide which log line is written. Host and port below are
    // taken from props in either case.
    if (exchangeProfileClient == null
          || exchangeProfileUser == null
          || exchangeProfilePassword == null
          || exchangeProfileLanguage == null
          || exchangeProfileHostname == null
          || exchangeProfileSystemNumber == null) {
      if (loc.beLogged(Severity.WARNING)) {
        // The password is never logged as text. It is shown as one star per character up to the
        // length of STARS_STRING, and as "***" for longer values.
        loc.logT(Severity.WARNING, _methodName, "Exchange Profile could not be loaded via client {0}, user {1}, password {2}, language {3} on host {4}, system {5}", new Object[]{
                         exchangeProfileClient == null ? "<null>" : exchangeProfileClient,
                         exchangeProfileUser == null ? "<null>" : exchangeProfileUser,
                         exchangeProfilePassword == null ? "<null>" : exchangeProfilePassword.length() <= STARS_STRING.length() ? STARS_STRING.substring(0, exchangeProfilePassword.length()) : "***",
                         exchangeProfileLanguage == null ? "<null>" : exchangeProfileLanguage,
                         exchangeProfileHostname == null ? "<null>" : exchangeProfileHostname,
                         exchangeProfileSystemNumber == null ? "<null>" : exchangeProfileSystemNumber});
      }
    }
    else {

      if (loc.beLogged(Severity.DEBUG))  {
        loc.logT(Severity.DEBUG, _methodName,
                   "Exchange Profile was loaded via client {0}, user {1}, password {2}, language {3} on host {4}, system {5}", new Object[]{
                     exchangeProfileClient == null ? "<null>" : exchangeProfileClient,
                     exchangeProfileUser == null ? "<null>" : exchangeProfileUser,
                     exchangeProfilePassword == null ? "<null>" : exchangeProfilePassword.length() <= STARS_STRING.length() ? STARS_STRING.substring(0, exchangeProfilePassword.length()) : "***",
                     exchangeProfileLanguage == null ? "<null>" : exchangeProfileLanguage,
                     exchangeProfileHostname == null ? "<null>" : exchangeProfileHostname,
                     exchangeProfileSystemNumber == null ? "<null>" : exchangeProfileSystemNumber});
      }
    }

    // props is null when the Exchange Profile could not be read, which is handled like a missing
    // entry.
    String hostname = props == null ? null : props.getProperty(EXCHANGE_PROFILE_LCR_HOST_KEY);

    if (hostname == null) {

      if (loc.beLogged(Severity.WARNING))  {
        loc.logT(Severity.WARNING, _methodName,
                 "No Exchange Profile entry found for Landscape Directory host", null);
      }
    }

    String portnumber = props == null ? null : props.getProperty(EXCHANGE_PROFILE_LCR_PORT_KEY);

    if (portnumber == null) {

      if (loc.beLogged(Severity.WARNING))  {
        loc.logT(Severity.WARNING, _methodName,
                 "No Exchange Profile entry found for Landscape Directory port", null);
      }
    }

    String hostAndPort = null;

    // Both entries are needed. Otherwise the last host:port cached under the host key is returned,
    // or null if none was cached. Example: host "sld" and port "50000" give "sld:50000", which is
    // also cached for later fallbacks.
    if (hostname == null || portnumber == null) {
      hostAndPort = (String) XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_LCR_HOST_KEY, false);
    }
    else {
      hostAndPort = new String(hostname + ":" + portnumber);

      if (loc.beLogged(Severity.DEBUG))  {
        loc.logT(Severity.DEBUG, _methodName,
                 "LCR host and port {0} retrieved from Exchange Profile", new Object[]{hostAndPort});
      }
      XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_LCR_HOST_KEY, hostAndPort, false);
    }

    return hostAndPort;
  }


  static final synchronized String getServiceUserName() {

    // The field is filled once and reused until clearProfile. While it is set, every call writes
    // it to the cache again. If no property supplies it, the cached value is used.
    if (exchangeProfileServiceUserName == null) {
      exchangeProfileServiceUserName = XmlSystemAccess.getProperty(EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY);
    }

    if (exchangeProfileServiceUserName == null) {
      exchangeProfileServiceUserName = (String) XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY, false);
    }
    else
      XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY, exchangeProfileServiceUserName, false);

    return exchangeProfileServiceUserName;
  }

  static final synchronized String getServiceUserPassword() {

    // Works like getServiceUserName, except that the cache is read and written with true as the
    // second argument, where the name and language pass false.
    if (exchangeProfileServiceUserPassword == null) {
      exchangeProfileServiceUserPassword = XmlSystemAccess.getProperty(EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY);
    }

    if (exchangeProfileServiceUserPassword == null) {
      exchangeProfileServiceUserPassword = (String) XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY, true);
    }
    else
      XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY, exchangeProfileServiceUserPassword, true);

    return exchangeProfileServiceUserPassword;
  }

  static final synchronized String getServiceUserLanguage() {

    // Same pattern as getServiceUserName, with the language key for both the property and the
    // cache.
    if (exchangeProfileServiceUserLanguage == null) {
      exchangeProfileServiceUserLanguage = XmlSystemAccess.getProperty(EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY);
    }

    if (exchangeProfileServiceUserLanguage == null) {
      exchangeProfileServiceUserLanguage = (String) XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY, false);
    }
    else
      XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY, exchangeProfileServiceUserLanguage, false);

    return exchangeProfileServiceUserLanguage;
  }

  static final synchronized String getServiceUserNameForLCR() {

    // Resolved once and kept until clearProperties. The dedicated LCR user property wins over the
    // application system service user.
    if (serviceUserNameForLCR == null) {
      serviceUserNameForLCR = XmlSystemAccess.getProperty(JPF_SERVICE_USER_NAME_FOR_LCR_KEY);

      if (serviceUserNameForLCR == null)
        serviceUserNameForLCR = getServiceUserName();
    }

    return serviceUserNameForLCR;
  }

  static final synchronized String getServiceUserPasswordForLCR() {

    // Same precedence as getServiceUserNameForLCR, applied to the password.
    if (serviceUserPasswordForLCR == null) {
      serviceUserPasswordForLCR = XmlSystemAccess.getProperty(JPF_SERVICE_USER_PASSWORD_FOR_LCR_KEY);

      if (serviceUserPasswordForLCR == null)
        serviceUserPasswordForLCR = getServiceUserPassword();
    }

    return serviceUserPasswordForLCR;
  }

  /**
   *  Loads the key/value pairs of the specified Exchange Profile sections.
   *  Props used by callers are:
   *  - <code>com.sap.aii.connect.landscape.name</code>
   *  - <code>com.sap.aii.connect.landscape.httpport</code>
   *  - <code>com.sap.aii.connect.integrationserver.r3.client</code>
   *
   * @return a Properties containing all key-value pairs of the specified
   *  Exchange Profile sections or null, if the Exchange Profile could not be read
   */
  private static Properties loadProfileProperties(String[] exchangeProfileSections) {

    // Wraps the property-source read in the request monitor and in DEBUG entry and exit logging.
    // The Properties returned comes straight from loadExchangeProfileContentFromJ2EE.
    final String _methodName = "loadProfileProperties(...)";
    final String _compName = cmpName + "." + _methodName;

    reqMonitor = XmlSystemAccess.getRequestMonitor(userName,reqName);

    if (reqMonitor != null)
      reqMonitor.startComponent(_compName);

    Properties props = null;
    String text = "";
    try {
      if (loc.beLogged(Severity.DEBUG))  {
        loc.logT(Severity.DEBUG, _methodName, "Entering with section name {0}", new Object[]{exchangeProfileSections});
      }

      props = loadExchangeProfileContentFromJ2EE(exchangeProfileSections);

      return props;
    }
    finally {
      if (loc.beLogged(Severity.DEBUG))  {
        text = props == null ? "<null>" : "props";
        loc.logT(Severity.DEBUG, _methodName, "Exiting with {0}", new Object[]{text});
      }

      if (reqMonitor != null) {
        reqMonitor.endComponent(_compName);
        reqMonitor.endRequest(reqName);
      }
    }
  }

  /**
   * Filters the section entries held in exchangeProfileContent, each a String[] of section name,
   * key and value, and keeps those of sectionName with a non-empty key. Returns null when the
   * content is missing, empty or has no match. Example: entries {Connections, a, 1}, {Connections,
   * "", 2} and {Other, b, 3} yield props with only a=1 for "Connections".
   */
  static synchronized Properties loadProfileProperties(String sectionName) {

    final String _methodName = "loadProfileProperties(...)";
    final String _compName = cmpName + "." + _methodName;

    reqMonitor = XmlSystemAccess.getRequestMonitor(userName,reqName);

    if (reqMonitor != null)
      reqMonitor.startComponent(_compName);

    Properties props = null;
    String text = "";
    try {
      if (loc.beLogged(Severity.DEBUG))  {
        loc.logT(Severity.DEBUG, _methodName, "Entering with section name {0}", new Object[]{sectionName});
      }

      // A missing content list is logged as an error, and the method then returns null.
      if (exchangeProfileContent == null && loc.beLogged(Severity.ERROR))  {
        loc.logT(Severity.ERROR, _methodName, "Reading Exchange Profile from DB is no longer supported", null);
      }
      if (exchangeProfileContent != null) {
        Iterator iterator = exchangeProfileContent.iterator();
        String[] keyValuePair = null;

        if (iterator != null && !exchangeProfileContent.isEmpty()) {

          if (loc.beLogged(Severity.DEBUG))  {
            loc.logT(Severity.DEBUG, _methodName, "Copying content of ExchangeProfile into props", null);
          }

          // each entry holds section name, key and value
          while (iterator.hasNext()) {
            keyValuePair = (String[]) iterator.next();

            if (keyValuePair[0].equals(sectionName) && keyValuePair[1].length() > 0) {
              if (props == null)
                props = new Properties();

              // A later entry with the same key overwrites an earlier one.
              props.put(keyValuePair[1], keyValuePair[2]);
            }
          }
        }
      }

      return props;
    }
    finally {
      if (loc.beLogged(Severity.DEBUG))  {
        text = props == null ? "<null>" : "props";
        loc.logT(Severity.DEBUG, _methodName, "Exiting with {0}", new Object[]{text});
      }

      if (reqMonitor != null) {
        reqMonitor.endComponent(_compName);
        reqMonitor.endRequest(reqName);
      }
    }
  }

  /**
   * Builds an ExchangeProfileR3PropertySource for the given sections and copies every named
   * property into a new Properties. Returns null if the source cannot be created or reports no
   * names; an empty name array gives an empty Properties.
   */
  private static Properties loadExchangeProfileContentFromJ2EE(String[] exchangeProfileSections) {

    final String _methodName = "loadExchangeProfileContentFromJ2EE(...)";

    PropertySource propSource = null;
    try {
      propSource = new ExchangeProfileR3PropertySource(exchangeProfileSections);
    }
    catch (Exception ex) {
      if (loc.beLogged(Severity.WARNING))  {
        loc.logT(Severity.WARNING, _methodName,
                 "Exception creating PropertySource: {0}", new Object[]{ex.getMessage()});
        XmlSystemAccess.logStackTrace(ex,_methodName);
      }
    }
    Properties props = null;
    if (propSource != null) {
      // The source is registered with PropertySourceFactory before it is read, as
      // getJPRConfigurationFromSLD also does with its own source.
      PropertySourceFactory.setPropertySource(propSource);
      PropertySet propSet = propSource.getPropertySet();
      String[] propNames = propSet.getPropertyNames();
      if (propNames != null) {
        props = new Properties();

        for (int i = 0; i < propNames.length; i++) {
          String key = propNames[i];
          props.setProperty(key, propSet.getProperty(key));
        }

        return props;
      }
    }

    return props;
  }

  /**
   * Single-section variant that wraps sectionName in a one-element array and otherwise behaves
   * like the array overload.
   */
  private static Properties loadExchangeProfileContentFromJ2EE(String sectionName) {

    final String _methodName = "loadExchangeProfileContentFromJ2EE(...)";

    PropertySource propSource = null;
    String[] sections = { sectionName };
    try {
      propSource = new ExchangeProfileR3PropertySource(sections);
    }
    catch (Exception ex) {
      if (loc.beLogged(Severity.WARNING))  {
        loc.logT(Severity.WARNING, _methodName,
                 "Exception creating PropertySource: {0}", new Object[]{ex.getMessage()});
        XmlSystemAccess.logStackTrace(ex,_methodName);
      }
    }
    Properties props = null;
    if (propSource != null) {
      PropertySourceFactory.setPropertySource(propSource);
      PropertySet propSet = propSource.getPropertySet();
      String[] propNames = propSet.getPropertyNames();
      if (propNames != null) {
        props = new Properties();

        for (int i = 0; i < propNames.length; i++) {
          String key = propNames[i];
          props.setProperty(key, propSet.getProperty(key));
        }

        return props;
      }
    }

    return props;
  }


  private static JavaProxyRuntime getJPRConfigurationFromSLD() {

    // Not synchronized itself; the synchronized getters call it, and so do getStatus and
    // getOwnHostAndPort. It reuses jpr until properties change.
    if (jpr != null && XmlSystemAccess.isPropertiesModified() == false)
      return jpr;

    final String _methodName = "getJPRConfigurationFromSLD()";

    try {
      // The property source must be registered before the factory builds the "PRT" subsystem,
      // which is then synced from the SLD.
      PropertySource source = new ExchangeProfileR3PropertySource(exchangeProfileSections);
      PropertySourceFactory.setPropertySource(source);

      jpr = (JavaProxyRuntime) SubSystemFactory.instance().createXISubSystemFromAiiProps("PRT");
      ((XIEntityInSld) jpr).syncFromSld();

      if (loc.beLogged(Severity.INFO))  {
        loc.logT(Severity.INFO, _methodName,
                   "Synced JPR configuration from SLD");
      }
    }
    catch(Exception ex)  {
      // Any failure clears jpr and is rethrown as a RuntimeException carrying this message.
      // Callers catch it to fall back on the local cache, and the category message adds guidance
      // for operators.
      String msg = "Error getting JPR configuration from SLD. Exception: " + ex.getMessage();

      if (loc.beLogged(Severity.ERROR))  {
        loc.logT(Severity.ERROR, _methodName, msg);
        XmlSystemAccess.logStackTrace(ex,_methodName);
      }
      if (cat.beLogged(Severity.ERROR)) {
        String cmsg = "SAP XI Java Proxy Runtime: " + msg
                 + " Please check availability of System Landscape Directory on XI Integration Server."
                 + " See also trace file in log destination library_com.sap.aii.proxy.xiruntime_JPRTrace.";
        cat.logT(Severity.ERROR, loc, _methodName, cmsg);
      }
      jpr = null;
      throw new RuntimeException(msg);
    }

    return jpr;
  }

  /**
   * Reports SLD reachability. Status is 3 when a JPR configuration was obtained, 2 when it was not
   * but a service name is cached under SERVICE_NAME_KEY, and 1 otherwise. The text holds the SLD
   * host:port, then any exception message and the JPR map entries, one "key = value" per line.
   */
  static XmlSystemAccess.StatusData getStatus() {
    String name = "SLD access"; // do not translate
    int status = 0;  // preset
    // Computed before the SLD call, so the Exchange Profile is read even when the SLD is down. A
    // null result appears as "null" in the text.
    String text = "SLD host:port = " + getLandscapeDirectoryHostAndPort();

    JavaProxyRuntime jpr = null;

    try {
      // The result goes into a local variable, but getJPRConfigurationFromSLD still updates or
      // clears the shared jpr field.
      jpr = getJPRConfigurationFromSLD();
    }
    catch (Exception ex) {
      text += "\n" + ex.getMessage();
    }

    if (jpr == null) {

      text += "\n" + "No access to get JPR configuration"; // do not translate
      if (XmlSystemAccess.getCachedProperty(SERVICE_NAME_KEY, false) != null) {
        status = 2;
        text += "\n" + "but found ServiceName info in cache"; // do not translate
      }
      else {
        status = 1;
      }
    }
    else {

      status = 3;
      text += "\n" + "JPR configuration:"; // do not translate

      Map map = jpr.asMap();
      if (map == null || map.isEmpty()) {
        text += " <empty>"; // do not translate
      }
      else {
        Set entrySet = map.entrySet();
        Iterator iter = entrySet.iterator();
        while (iter.hasNext()) {
          Map.Entry entry = (Map.Entry) iter.next();
          // Keys are cast to String, and values are rendered with toString().
          text += "\n" + (String) entry.getKey() + " = " + (String) entry.getValue().toString();
        }
      }
    }

    XmlSystemAccess.StatusData statusData = new XmlSystemAccess.StatusData(name, status, text);

    return statusData;
  }

  /**
   * Returns host:port of this runtime as registered in the JPR configuration, or null when the SLD
   * lookup fails. The failure is logged without a stack trace.
   */
  static String getOwnHostAndPort() {

    final String _methodName = "getOwnHostAndPort()";

    String hostAndPort = null;
    JavaProxyRuntime jpr = null;

    try {
      jpr = getJPRConfigurationFromSLD();
    }
    catch(Exception ex)  {
      String msg = "Error getting own host and port. Exception: " + ex.getMessage();

      if (loc.beLogged(Severity.ERROR))  {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
    }

    if (jpr != null) {
      // Example: host "app1" and HTTP port 50000 give "app1:50000".
      hostAndPort = ((XISubSystem) jpr).getHostName() + ":" + ((XISubSystem) jpr).getHttpPort();
    }

    return hostAndPort;
  }
}
