package com.sap.aii.rwb.core;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.SystemFaultException;
import com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault;
import com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault_Exception;
import com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Input;
import com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Output;
import com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type;
import com.sap.aii.rwb.core.r3systemutil.R3System_PortType;
import com.sap.aii.rwb.core.r3systemutil.Sxmb_Mon_Create_Its_Url_Input;
import com.sap.aii.rwb.core.r3systemutil.Sxmb_Mon_Create_Its_Url_Output;
import com.sap.aii.rwb.exceptions.JaycoRequestFailedException;
import com.sap.aii.rwb.exceptions.NoSAPSystemException;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.lcr.api.sapmodel.SAP_BCApplicationServer;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BCMessageServer;
import com.sap.lcr.api.sapmodel.SAP_BCSystem;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.api.umap.IUserMappingData;
import com.sap.security.api.umap.NoLogonDataAvailableException;
import com.sap.security.api.umap.system.DummySystemObjectImpl;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Collects all the methods to access remote SAP SystemNetWeaver systems.
 */
public class R3System implements Serializable {

  // Private constants ==============================/
  
  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -3499626718538165324L;
  /**
   * One logger is shared by all instances.
   */
  private static final Logger log = Logger.getLogger(R3System.class.getName());
  private static final int NOT_YET_TESTED = 0;
  private static final int WITH_MS = 1;
  private static final int WITH_AS = 2;

  // Internal values ================================/
  /**
   * Logon group 
   */
  private String logonGroup = "PUBLIC";
  private String clientNumber = "";
  private String sapSystemName = "";
  private String msHost = "";
  private String[] appServerHosts = new String[0];
  private String systemNumber = "";
  private String poolNameRoot = "";

  private String name = ""; // R3 system name used for visualization; contains
                            // the SAP system name (and in case of
                            // application server the host name)

  private String itsUrl = ""; // HTTP ITS URL
  private String secureItsUrl = ""; // HTTPS ITS URL
  private String rootUrl = ""; // Root URL for web dynpro-based applications
  private String secureRootUrl = ""; // HTTPS Root URL for web dynpro-based applications

  private String installationNumber = "";

  /**
   * The pool name, repository and type state are transient, so a deserialized instance retests the
   * connection type and builds a new pool.
   */
  private transient String poolName;
  private transient JCO.Repository mRepository;
  /**
   * This counter is per instance, while pool names are checked against the shared manager.
   */
  private transient int poolCounter = 0;
  // 0 = not yet tested, 1 = WITH_MS, 2 = WITH_AS
  private transient int jcoType = 0; 

  // Constructors ===================================/
  // Public Constructors ============================/

  /**
   * Creates a R3System instance connecting directly to the specified
   * application server.
   * 
   * @param clientNumber
   *          The client number in the target SAP system.
   * @param appServerHosts
   *          The list of hostnames (or IP addresses) of the target SAP server.
   * @param systemNumber
   *          The number of the application server socket.
   */
  public R3System(String clientNumber, String[] appServerHosts, String systemNumber) {
    // This type is fixed without a test, so getJCOClient never probes the message server for this
    // instance.
    this.jcoType = WITH_AS;
    this.clientNumber = clientNumber;
    this.appServerHosts = appServerHosts;
    this.systemNumber = systemNumber;
    // Only the first host is used for the name and for connecting. An empty array fails here with
    // an index exception.
    this.name = appServerHosts[0];
    this.poolNameRoot = "RWB_" + name + "_";
  }
  
  /**
   * Creates a R3System instance connecting through a Message Server.
   * 
   * @param clientNumber
   *          The client number in the target SAP system.
   * @param sapSystemName
   *          The SID of the target SAP system.
   * @param msHost
   *          The message server host.
   * @param appServerHosts
   *          The list of hostnames (or IP addresses) of the target SAP server.
   * @param systemNumber
   *          The number of the application server socket.
   */
  public R3System(String clientNumber, String sapSystemName, String msHost,
      String[] appServerHosts, String systemNumber) {
    // This type is fixed to the message server, so the application server values are kept but
    // never used for connecting.
    this.jcoType = WITH_MS;
    this.clientNumber = clientNumber;
    this.sapSystemName = sapSystemName;
    this.msHost = msHost;
    this.appServerHosts = appServerHosts;
    this.systemNumber = systemNumber;
    this.name = sapSystemName;
    this.poolNameRoot = "RWB_" + name + "_";
  }
  
  /**
   * Creates a R3System instance whose type of connection is determined on first use.
   * 
   * @param clientNumber
   *          The client number in the target SAP system.
   * @param sapSystemName
   *          The SID of the target SAP system.
   * @param msHost
   *          The message server host.
   */
  public R3System(String clientNumber, String sapSystemName, String msHost) {
    // No application servers are given, so an untested connection can only be made through the
    // message server.
    this.jcoType = NOT_YET_TESTED;
    this.clientNumber = clientNumber;
    this.sapSystemName = sapSystemName;
    this.msHost = msHost;
    this.name = sapSystemName;
    this.poolNameRoot = "RWB_" + name + "_";
  }
  
  /**
   * Creates a R3System instance connecting through a Message Server.
   * 
   * @param clientNumber
   *          The client number in the target SAP system.
   * @param sapSystemName
   *          The SID of the target SAP system.
   * @param msHost
   *          The message server host.
   * @param appServerHosts
   *          The list of hostnames (or IP addresses) of the target SAP server.
   * @param systemNumber
   *          The number of the application server socket.
   * @param logonGroup
   *          The group of target servers from which a randomly selected instance is
   *          used to log to 
   */
  public R3System(String clientNumber, String sapSystemName, String msHost,
      String[] appServerHosts, String systemNumber, String logonGroup) {
    this.jcoType = WITH_MS;
    this.clientNumber = clientNumber;
    this.sapSystemName = sapSystemName;
    this.msHost = msHost;
    this.appServerHosts = appServerHosts;
    this.systemNumber = systemNumber;
    this.logonGroup = logonGroup;
    this.name = sapSystemName;
    this.poolNameRoot = "RWB_" + name + "_";
  }
  
  /**
   * Creates a R3System instance whose type of connection is determined on first use.
   * 
   * @param clientNumber
   *          The client number in the target SAP system.
   * @param sapSystemName
   *          The SID of the target SAP system.
   * @param msHost
   *          The message server host.
   * @param logonGroup
   *          The group of target servers from which a randomly selected instance is
   *          used to log to 
   */
  public R3System(String clientNumber, String sapSystemName, String msHost, String logonGroup) {
    this.jcoType = NOT_YET_TESTED;
    this.clientNumber = clientNumber;
    this.sapSystemName = sapSystemName;
    this.msHost = msHost;
    this.logonGroup = logonGroup;
    this.name = sapSystemName;
    this.poolNameRoot = "RWB_" + name + "_";
  }
    
  /**
   * Any argument may be null or empty. The fields then keep their "" or empty-array defaults, and
   * the type is determined on first use.
   */
  R3System(SAP_BCSystem bcSystem, SAP_BCClient client,
      SAP_BCMessageServer[] msgServers, SAP_BCApplicationServer[] appServers) {
    this.jcoType = NOT_YET_TESTED;
    if (client != null) {
      this.clientNumber = client.getClientNumber();
    }
    if (bcSystem != null) {
      this.sapSystemName = bcSystem.getSAPSystemName();
    }
    if ((msgServers != null) && (msgServers.length > 0)) {
      // Only the first message server is used; a null host name becomes "".
      this.msHost = (msgServers[0].getHostName() != null ? msgServers[0]
          .getHostName() : "");
    }
    if ((appServers != null) && (appServers.length > 0)) {
      this.appServerHosts = new String[appServers.length];
      for (int i = 0; i < appServers.length; i++) {
        this.appServerHosts[i] = appServers[i].getHostName();
      }
      // The system number is taken from the first application server only, which matches the host
      // used for connecting.
      this.systemNumber = appServers[0].getNumber();
    }
    // With no bcSystem the name and pool root are built from "", which gives the pool root
    // "RWB__".
    this.name = sapSystemName;
    this.poolNameRoot = "RWB_" + name + "_";
  }

  // Public methods =================================/

  /**
   * Retrieves the client number used for this SAP system.
   * 
   * @return The client number
   */
  public String getClient() {
    return clientNumber;
  }

  /**
   * Retrieves the SAP system name.
   * 
   * @return The SAP system name.
   */
  public String getSAPSystemName() {
    return sapSystemName;
  }

  /**
   * Retrieves the host name of the SAP message server.
   * 
   * @return The host name of the message server.
   */
  public String getMSHost() {
    return msHost;
  }

  /**
   * Retrieves the hostnames of the configured SAP application servers.
   * 
   * @return The hostnames (or IP addresses) of the configured application servers. Returns an empty
   * array if no application server has been configured yet.
   */
  public String[] getAppServerHosts() {
    // The stored array itself is returned, so changes made by the caller affect later connections.
    return appServerHosts;
  }

  /**
   * Retrieves the system number of the SAP application server.
   * 
   * @return The system number.
   */
  public String getSystemNumber() {
    return systemNumber;
  }

  // ************* JCOClient methods ******************

  /**
   * Creates a JCO.Client to be used with the Java Connector. The client and the credentials are
   * initialized according to the current communication.
   * <br>Both the MessageServer and ApplicationServer type of connection are tested in sequence (if the parameters
   * for the JCO call are present).
   * The call throws an exception if at least one of the calls end with an exception or if an invalid type was used. 
   * 
   * @return The created JCO Client
   * 
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client for the SAPSystem.         
   */
  public JCO.Client getJCOClient() throws OperationFailedException {
    return getJCOClient(XIComponent.getLanguage());
  }

  /**
   * Creates a JCO.Client to be used with the Java Connector. The client and the credentials are
   * initialized according to the current communication.
   * <br>Both the MessageServer and ApplicationServer type of connection are tested in sequence (if the parameters
   * for the JCO call are present).
   * The call throws an exception if at least one of the calls ends with an exception or if an invalid type was used.
   * 
   * @param language Language to be used with connect to system
   * @return The created JCO Client
   * 
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client for the SAPSystem.         
   */
  public JCO.Client getJCOClient(String language) throws OperationFailedException {
    String method = "getJCOClient(String)";
    log.path(method + ": entering with language " + language);
    
    String user = "";
    String password = "";
    
    user = XIComponent.getUser();
    password = XIComponent.getPassword();

    // Both user and password must be non-null and non-empty. An empty value on either side is
    // reported as noUserPassword rather than passed on to JCo.
    if ((user != null) && (!user.equals("")) && (password != null) && (!password.equals(""))) {
      log.exiting(method);
      return getJCOClient(user, password, language);
    } else {
      throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noUserPassword", new Object[0])); // PASSTHROUGH
    }
  }

  /**
   * Creates a JCO.Client to be used with the Java Connector. The client and the credentials are
   * initialized according to the current communication.
   * <br>Both the MessageServer and ApplicationServer type of connection are tested in sequence (if the parameters
   * for the JCO call are present).
   * The call throws an exception if at least one of the calls ends with an exception or if an invalid type was used.
   * 
   * @param user User name
   * @param password Password
   * @return The created JCO Client
   * 
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client for the SAPSystem.         
   */
  public JCO.Client getJCOClient(String user, String password) throws OperationFailedException {
    return getJCOClient(user, password, XIComponent.getLanguage());
  }

  /**
   * Creates a JCO.Client to be used with the Java Connector. The client and the credentials are
   * initialized according to the current communication.
   * <br>Both the MessageServer and ApplicationServer type of connection are tested in sequence (if the parameters
   * for the JCO call are present).
   * The call throws an exception if at least one of the calls ends with an exception or if an invalid type was used.
   * 
   * @param user User name
   * @param password Password
   * @param language Language to be used with connect to system
   * @return The created JCO Client
   * 
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client for the SAPSystem.         
   */
  public JCO.Client getJCOClient(String user, String password, String language) throws OperationFailedException {
    String method = "getJCOClient(String, String, String)";
    // The password is never logged; it is masked as *****.
    log.debug(method + ": entering with " + user + ", *****, " + language);
    
    JCO.Exception jcoException = null;
        
    JCO.Client mConnection = null;
    log.debug(method + ": Executing with parameters: jcoType="
        + (jcoType == NOT_YET_TESTED ? "NOT_YET_TESTED" : jcoType == WITH_MS ? "WITH_MS" : "WITH_AS") + "(" + jcoType + ")"
        + " msHost=" + Utilities.asString(msHost, true)
        + " sapSystemName=" + Utilities.asString(sapSystemName, true)
        + " logonGroup=" + Utilities.asString(logonGroup, true)
        + " clientNumber=" + Utilities.asString(clientNumber, true)
        + " systemNumber=" + Utilities.asString(systemNumber, true)
        + " appServerHosts=" + (appServerHosts == null ? "<null>" : Arrays.toString(appServerHosts)));
    
    // The message server path is taken when it is already known to work, or when it is still
    // untested and message server host, system name and client are all set. An untested system
    // tries this path first and only falls through to the application server path below if this
    // one is skipped or fails as group 102.
    if (jcoType == WITH_MS || (jcoType == NOT_YET_TESTED && !Utilities.isEmpty(msHost) && !Utilities.isEmpty(sapSystemName) && !Utilities.isEmpty(clientNumber))) {
      log.debug(method + ": Creating client with mshost.");
      // The language is upper-cased with the English locale so the result does not depend on the
      // default locale. For example, "en" becomes "EN".
      mConnection = JCO.createClient(clientNumber, user, password, language.toUpperCase(Locale.ENGLISH),
          msHost, sapSystemName, logonGroup);
      if (jcoType == NOT_YET_TESTED) {
        try {
          log.debug(method + ": Connection not tested. Testing...");
          // The test connect fixes jcoType for the life of this instance. Once set to WITH_MS or
          // WITH_AS, later calls create the client directly and skip this test, so connection
          // errors then surface only when the caller connects.
          mConnection.connect();
          jcoType = WITH_MS;
          mConnection.disconnect();
          log.debug(method + ": ...connection test successful. jcoType=WITH_MS");
        } catch (JCO.Exception jcoe) {
          jcoException = jcoe;
          log.debug(method + ": ...connection test failed. Exception: " + jcoe.toString());
          int group = jcoe.getGroup();
          mConnection = null;
          // Only group 102 falls through to the application server attempt; the message from that
          // branch says the message server could not be reached. Every other group ends the call
          // here with an exception.
          switch (group) {
          case 103:
            log.log(jcoe);
            // The type is still fixed on group 103, whose message reports wrong user or password.
            // The server answered, so the message server route counts as working even though these
            // credentials were rejected.
            jcoType = WITH_MS;
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.wrongUserPassword", new Object[] {user, name, language}));
          case 132:
            log.error(method + ": Too many concurrent JCo calls", jcoe);
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.concurrentCall", new Object[] {name}));
          case 102:
            log.warning(method + ": MessageServer not available, trying to use ApplicationServer", jcoe);
            // jcoType stays NOT_YET_TESTED and mConnection is null here, so the application server
            // block below may run as a second attempt.
            break;
          default:
            log.error(method + ": Error during getting JCO client", jcoe);
            throw new OperationFailedException(jcoe.getMessage(), jcoe); // PASSTHROUGH
          }
        }
      }             
    }

    // This block also runs when the message server test ended in group 102, because jcoType is
    // still NOT_YET_TESTED then. It never runs after a successful message server test, since
    // jcoType is WITH_MS by that point.
    if (jcoType == WITH_AS || (jcoType == NOT_YET_TESTED && (appServerHosts != null) && (appServerHosts.length > 0) 
        && !Utilities.isEmpty(appServerHosts[0]) && !Utilities.isEmpty(systemNumber) && !Utilities.isEmpty(clientNumber))) {
      log.debug(method + ": Creating client with ashost.");
      mConnection = JCO.createClient(clientNumber, user, password, language.toUpperCase(Locale.ENGLISH),
          appServerHosts[0], systemNumber);
      if (jcoType == NOT_YET_TESTED) {
        try {
          log.debug(method + ": Connection not tested. Testing...");
          mConnection.connect();
          jcoType = WITH_AS;
          mConnection.disconnect();
          log.debug(method + ": ...connection test successful. jcoType=WITH_AS");
        } catch (JCO.Exception jcoe) {
          jcoException = jcoe;
          log.debug(method + ": ...connection test failed. Exception: " + jcoe.toString());
          int group = jcoe.getGroup();
          mConnection = null;
          switch (group) {
          case 103:
            log.log(jcoe);
            jcoType = WITH_AS;
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.wrongUserPassword", new Object[] {user, name, language}));
          case 132:
            log.error(method + ": Too many concurrent JCo calls", jcoe);
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.concurrentCall", new Object[] {name}));
          // Unlike the message server branch, group 102 is final here because no further
          // connection type is left to try.
          case 102:
            log.error(method + ": Communication error while creating a JCO connection.", jcoException);
            throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.serversNotReachable", // PASSTHROUGH
                new Object[] {name}), jcoe);
          default:
            log.error(method + ": Error during getting JCO lcient", jcoe);
            throw new OperationFailedException(jcoe.getMessage(), jcoe); // PASSTHROUGH
          }
        }
      }             
    }
    
    // The type is still untested only when neither block had enough parameters to run, or when the
    // message server failed with group 102 and no application server was configured. In both cases
    // no client exists and the caller gets the noServers message.
    if (jcoType == NOT_YET_TESTED) {
      if (jcoException != null) {
        log.error(method + ": Error while creating a JCO connection.", jcoException);
      }
      throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noServers",  
                                                          new Object[] {name}));
    }
    
    log.debug(method + ": exiting");
    // The returned client is not connected; the test connection was closed again, so the caller
    // must call connect() itself.
    return mConnection;
  }

  /**
   * Retrieves a Properties object containing the necessary connection parameters to connect to a
   * SAP system logging on with the login ticket of the user logged in to the J2EE server. The
   * message server is used if it is configured, otherwise the application server is used. <br>
   * <i>Note:</i>The Properties object can be used to create JCO connections through the methods
   * JCO.createClient().
   * 
   * @param myRequest
   *          The HttpServletRequest of the current HTML session.
   * @param myResponse
   *          The HttpServletResponse of the current HTML session.
   * 
   * @return The properties for the JCO connection as described above.
   * 
   * @throws OperationFailedException
   *           if neither a message server nor an application server is configured.
   * @throws NoLogonDataAvailableException
   *           if no logon ticket is available for the SAP JCO connection.
   */
  public Properties getJCOSSOProperties(HttpServletRequest myRequest,
      HttpServletResponse myResponse) throws OperationFailedException,
      NoLogonDataAvailableException {
    String method = "getJCOSSOProperties(HttpServletRequest,HttpServletResponse)";
    log.entering(method);
    
    // Get the credentials.
    IUser user = UMFactory.getAuthenticator().getLoggedInUser(myRequest,
        myResponse);
    // The mapping is looked up for a system object built from the SAP system name with the
    // SAPLOGONTICKET method, so sapSystemName has to be the value the user management knows the
    // system by.
    IUserMappingData iumd = UMFactory.getUserMapping().getUserMappingData(
        new DummySystemObjectImpl(sapSystemName, "SAPLOGONTICKET"), user);
    Properties props = new Properties();

    // The same choice rule as getJCOClient is used, but nothing is tested here. The message server
    // wins whenever its parameters are set and the type is untested, and jcoType is never changed
    // by this method.
    if (jcoType == WITH_MS || (jcoType == NOT_YET_TESTED && !Utilities.isEmpty(msHost) && !Utilities.isEmpty(sapSystemName) && !Utilities.isEmpty(clientNumber))) {
      log.debug(method + ": using message server");
      props.setProperty("jco.client.client", clientNumber);
      props.setProperty("jco.client.mshost", msHost);
      props.setProperty("jco.client.r3name", sapSystemName);
      props.setProperty("jco.client.group", logonGroup);
      // The user mapping data adds the logon ticket credentials to the connection properties. No
      // user or password is set here.
      iumd.enrich(props);
    } else if (jcoType == WITH_AS || (jcoType == NOT_YET_TESTED && ((appServerHosts != null) && (appServerHosts.length > 0) 
        && !Utilities.isEmpty(appServerHosts[0]) && !Utilities.isEmpty(systemNumber) && !Utilities.isEmpty(clientNumber)))){
      log.debug(method + ": using application server");
      props.setProperty("jco.client.client", clientNumber);
      props.setProperty("jco.client.ashost", appServerHosts[0]);
      props.setProperty("jco.client.sysnr", systemNumber);
      iumd.enrich(props);
    } else {
      throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noServers",  
                                                          new Object[] {name}));
    }
    
    log.debug(method + ": exiting");
    return props;
  }

  /**
   * Creates a JCO.Client connection to the SAP system using the SSO Ticket method described in the
   * user management.
   * 
   * @param user
   *          The IUser Class object of the logged in user.
   * @param language
   *          The target system language (2 letters ISO code).
   * 
   * @return The created JCO Client
   * 
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client for the SAPSystem.
   * @throws NoLogonDataAvailableException
   *           if no logon ticket is available for the SAP JCO connection.
   */
  public JCO.Client getJCOClient(IUser user, String language) throws OperationFailedException, NoLogonDataAvailableException {
    String method = "getJCOClient(IUser,String)";
    log.debug(method + ": entering with " + user.getName() + ", " + language);
    
    IUserMappingData iumd = null;
    try {
      iumd = UMFactory.getUserMapping().getUserMappingData(
          new DummySystemObjectImpl(sapSystemName, "SAPLOGONTICKET"), user);
    } catch (Exception e) {
      // Any failure of the user mapping lookup is wrapped, so only the declared
      // NoLogonDataAvailableException path stays distinct from OperationFailedException through
      // the throws clause.
      throw new OperationFailedException(method, e);
    }
    Properties props = new Properties();
    
    log.debug(method + ": Executing with parameters: jcoType="
        + (jcoType == NOT_YET_TESTED ? "NOT_YET_TESTED" : jcoType == WITH_MS ? "WITH_MS" : "WITH_AS") + "(" + jcoType + ")"
        + " msHost=" + Utilities.asString(msHost, true)
        + " sapSystemName=" + Utilities.asString(sapSystemName, true)
        + " logonGroup=" + Utilities.asString(logonGroup, true)
        + " clientNumber=" + Utilities.asString(clientNumber, true)
        + " systemNumber=" + Utilities.asString(systemNumber, true)
        + " appServerHosts=" + (appServerHosts == null ? "<null>" : Arrays.toString(appServerHosts)));
    
    JCO.Exception jcoException = null;
    
    JCO.Client mConnection = null;
    
    if (jcoType == WITH_MS || (jcoType == NOT_YET_TESTED && !Utilities.isEmpty(msHost) && !Utilities.isEmpty(sapSystemName) && !Utilities.isEmpty(clientNumber))) {
      log.debug(method + ": Creating client with mshost.");
      // The message server and application server blocks fill the same Properties object. If the
      // first test fails with group 102, keys such as client, lang and group stay set when the
      // application server keys are added.
      props.setProperty("jco.client.client", clientNumber);
      props.setProperty("jco.client.lang", language.toUpperCase(Locale.ENGLISH));
      props.setProperty("jco.client.mshost", msHost);
      props.setProperty("jco.client.r3name", sapSystemName);
      props.setProperty("jco.client.group", logonGroup);
      iumd.enrich(props);
      
      // The client is built from the properties, so the ticket data added by enrich() must already
      // be in props at this point.
      mConnection = JCO.createClient(props);
      if (jcoType == NOT_YET_TESTED) {
        try {
          log.debug(method + ": Connection not tested. Testing...");
          mConnection.connect();
          jcoType = WITH_MS;
          mConnection.disconnect();
          log.debug(method + ": ...connection test successful. jcoType=WITH_MS");
        } catch (JCO.Exception jcoe) {
          jcoException = jcoe;
          log.debug(method + ": ...connection test failed. Exception: " + jcoe.toString());
          int group = jcoe.getGroup();
          mConnection = null;
          switch (group) {
          case 103:
            log.log(jcoe);
            jcoType = WITH_MS;
            throw new OperationFailedException(// PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.wrongUserPassword", new Object[] {user, name, language}));
          case 132:
            log.error(method + ": Too many concurrent JCo calls", jcoe);
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.concurrentCall", new Object[] {name}));
          case 102:
            log.warning(method + ": MessageServer not available, trying to use ApplicationServer", jcoe);
            break;
          default:
            log.error(method + ": Error during getting JCO lcient", jcoe);
            throw new OperationFailedException(jcoe.getMessage(), jcoe); // PASSTHROUGH
          }
        }
      }             
    }
    
    if (jcoType == WITH_AS || (jcoType == NOT_YET_TESTED && (appServerHosts != null) && (appServerHosts.length > 0) 
        && !Utilities.isEmpty(appServerHosts[0]) && !Utilities.isEmpty(systemNumber) && !Utilities.isEmpty(clientNumber))) {
      log.debug(method + ": Creating client with ashost.");
      props.setProperty("jco.client.client", clientNumber);
      props.setProperty("jco.client.lang", language.toUpperCase(Locale.ENGLISH));
      props.setProperty("jco.client.ashost", appServerHosts[0]);
      props.setProperty("jco.client.sysnr", systemNumber);    
      iumd.enrich(props);
  
      mConnection = JCO.createClient(props);
      if (jcoType == NOT_YET_TESTED) {
        try {
          log.debug(method + ": Connection not tested. Testing...");
          mConnection.connect();
          jcoType = WITH_AS;
          mConnection.disconnect();
          log.debug(method + ": ...connection test successful. jcoType=WITH_AS");
        } catch (JCO.Exception jcoe) {
          jcoException = jcoe;
          log.debug(method + ": ...connection test failed. Exception: " + jcoe.toString());
          int group = jcoe.getGroup();
          mConnection = null;
          switch (group) {
          case 103:
            log.log(jcoe);
            jcoType = WITH_AS;
            throw new OperationFailedException(// PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.wrongUserPassword", new Object[] {user, name, language}));
          case 132:
            log.error(method + ": Too many concurrent JCo calls", jcoe);
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.concurrentCall", new Object[] {name}));
          case 102:
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.serversNotReachable", new Object[] {name}), jcoe);
          default:
            log.error(method + ": Error during getting JCO lcient", jcoe);
            throw new OperationFailedException(jcoe.getMessage(), jcoe); // PASSTHROUGH
          }
        }
      }             
    }
    
    if (jcoType == NOT_YET_TESTED) {
      if (jcoException != null) {
        log.error(method + ": Error while creating a JCO connection.", jcoException);
      }
      throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noServers",  
                                                          new Object[] {name}));
    }
    
    log.debug(method + ": exiting");
    return mConnection;
  }

  // ************* JCOPool methods **********************

  /**
   * Creates a JCO.Client pool to be able to use several connections in parallel with only one SAP
   * user. The id used for the pool and for logging on to the SAP System is read from
   * XIComponent.getUser(). The password and the language for the logon are read from
   * XIComponent.getPassword() and XIComponent.getLanguage().
   * <br>Both the MessageServer and ApplicationServer type of connection are tested in sequence (if the parameters
   * for the JCO call are present).
   * The call throws an exception if at least one of the calls ends with an exception or if an invalid type was used.
   * 
   * @param maxConnections
   *          The maximum number of connections for this pool.
   * @return The name of the created JCO.Client pool.
   * 
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client pool for the SAPSystem.
   */
  public String getJCOPool(int maxConnections) throws OperationFailedException {
    return getJCOPool(XIComponent.getLanguage(), maxConnections);
  }

  /**
   * Creates a JCO.Client pool to be able to use several connections in parallel with only one SAP
   * user. This method enables the use of another language than the predefined one. The id used for
   * the pool and for logging on to the SAP System is read from XIComponent.getUser(). The password
   * is read from XIComponent.getPassword().
   * <br>Both the MessageServer and ApplicationServer type of connection are tested in sequence (if the parameters
   * for the JCO call are present).
   * The call throws an exception if at least one of the calls ends with an exception or if an invalid type was used.
   * 
   * @param language
   *          Language to be used with connect to system
   * @param maxConnections
   *          The maximum number of connections for this pool.
   * @return The name of the created JCO.Client pool.
   * 
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client pool for the SAPSystem.
   */
  public String getJCOPool(String language, int maxConnections) throws OperationFailedException {
    String method = "getJCOPool(String,int)";
    log.path(method + ": entering with " + language + ", " + maxConnections);
    
    String user = "";
    String password = "";
    
    user = XIComponent.getUser();
    password = XIComponent.getPassword();
    
    if ((user != null) && (!user.equals("")) && (password != null) && (!password.equals(""))) {
      return getJCOPool(user, password, language, maxConnections);
    } else {
      throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noUserPassword", new Object[0])); // PASSTHROUGH
    }
  }

  /**
   * Creates a JCO.Client pool to be able to use several connections in parallel concurrently. This
   * method is different from getJCOPool() because it uses the user id and password passed as
   * parameters to be used with the pool and for logging on to the SAP System. The language for the
   * logon is read from XIComponent.getLanguage().
   * <br>Both the MessageServer and ApplicationServer type of connection are tested in sequence (if the parameters
   * for the JCO call are present).
   * The call throws an exception if at least one of the calls ends with an exception or if an invalid type was used.
   * 
   * @param user
   *          User name to be used for pool and for logon to the SAP system.
   * @param password
   *          Password for logon to the SAP system.
   * @param maxConnections
   *          The maximum number of connections for this pool.
   * @return The name of the created JCO.Client pool.
   * 
   * @throws NoSAPSystemException
   *           if the SAPSystem instance was created by an implementation other than SAPSystemFactory.
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client pool for the SAPSystem.
   */
  public String getJCOPool(String user, String password, int maxConnections)
      throws NoSAPSystemException, OperationFailedException {
    return getJCOPool(user, password, XIComponent.getLanguage(), maxConnections);
  }

  /**
   * There is one pool manager per class loader, shared by all R3System instances. It is created
   * lazily on the first pool request, and pool names must therefore be unique across instances.
   */
  private static JCO.PoolManager poolManager = null;

  /**
   * Creates a JCO.Client pool to be able to use several connections in parallel concurrently. This
   * method is different from getJCOPool() because it uses the user id, password, and language
   * passed as a parameter to be used with the pool and for logging on to the SAP System.
   * <br>Both the MessageServer and ApplicationServer type of connection are tested in sequence (if the parameters
   * for the JCO call are present).
   * The call throws an exception if at least one of the calls ends with an exception or if an invalid type was used.
   * 
   * @param user
   *          User name to be used for pool and for logon to the SAP system.
   * @param password
   *          Password for logon to the SAP system.
   * @param language
   *          Language to be used for pool and for logon to the SAP system.
   * @param maxConnections
   *          The maximum number of connections for this pool.
   * @return The name of the created JCO.Client pool.
   * 
   * @throws OperationFailedException
   *           if it is not possible to create a JCO.Client pool for the SAPSystem.
   */
  public String getJCOPool(String user, String password, String language, int maxConnections) throws OperationFailedException {
    String method = "getJCOPool(String,String,String,int)";
    log.debug(method + ": entering with " + user + ", *****, " + language + ", "
              + Integer.toString(maxConnections));

    String poolName = null;

    // The null check and the assignment are not synchronized. Only getRepository() is
    // synchronized, and that lock is per instance.
    if (poolManager == null) {
      poolManager = JCO.createPoolManager("com.sap.aii.rwb.core");
    }
    // Getting unique pool name
    do {
      // Pool names are the root plus a per-instance counter, for example "RWB_" + "ABC" + "_" + 0
      // gives "RWB_ABC_0". The counter is advanced until the shared manager holds no pool of that
      // name, so two instances with the same system name never share a pool.
      poolName = poolNameRoot + Integer.toString(poolCounter++);
    } while (poolManager.getPool(poolName) != null);
    
    log.info(method + ": adding JCOPool " + poolName);
    
    log.debug(method + ": Executing with parameters: jcoType="
        + (jcoType == NOT_YET_TESTED ? "NOT_YET_TESTED" : jcoType == WITH_MS ? "WITH_MS" : "WITH_AS") + "(" + jcoType + ")"
        + " msHost=" + Utilities.asString(msHost, true)
        + " sapSystemName=" + Utilities.asString(sapSystemName, true)
        + " logonGroup=" + Utilities.asString(logonGroup, true)
        + " clientNumber=" + Utilities.asString(clientNumber, true)
        + " systemNumber=" + Utilities.asString(systemNumber, true)
        + " appServerHosts=" + (appServerHosts == null ? "<null>" : Arrays.toString(appServerHosts)));
    
    JCO.Client client = null;
    JCO.Exception jcoException = null;
    if (jcoType == WITH_MS || (jcoType == NOT_YET_TESTED && !Utilities.isEmpty(msHost) && !Utilities.isEmpty(sapSystemName) && !Utilities.isEmpty(clientNumber))) {
      log.debug(method + ": Creating pool with mshost.");
      // The pool is registered before it is tested. On a failed test it is removed again in the
      // catch block, so a failed call leaves no pool behind under this name.
      poolManager.addClientPool(poolName, maxConnections, clientNumber, user, password,
          language.toUpperCase(Locale.ENGLISH), msHost, sapSystemName, logonGroup);
      if (jcoType == NOT_YET_TESTED) {
        try {
          log.debug(method + ": Connection not tested. Testing...");
          // Taking one client from the pool opens a real connection. That is the test, and the
          // client is handed straight back to the pool.
          client = poolManager.getClient(poolName);
          jcoType = WITH_MS;
          poolManager.releaseClient(client);
          log.debug(method + ": ...connection test successful. jcoType=WITH_MS");
        } catch (JCO.Exception jcoe) {
          jcoException = jcoe;
          log.debug(method + ": ...connection test failed. Exception: " + jcoe.toString());
          // The pool is removed before the error group is examined, so even the group 102
          // fall-through reuses the same name for the application server pool below.
          poolManager.removeClientPool(poolName);
          int group = jcoe.getGroup();
          switch (group) {
          case 103:
            log.log(jcoe);
            jcoType = WITH_MS;
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.wrongUserPassword", new Object[] {user, name, language}));
          case 132:
            log.error(method + ": Too many concurrent JCo calls", jcoe);
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.concurrentCall", new Object[] {name}));
          case 102:
            log.warning(method + ": MessageServer not available, trying to use ApplicationServer", jcoe);
            break;
          default:
            log.error(method + ": Error during getting JCO lcient", jcoe);
            throw new OperationFailedException(jcoe.getMessage(), jcoe); // PASSTHROUGH
          }
        }
      }
    }
    
    if (jcoType == WITH_AS || (jcoType == NOT_YET_TESTED && (appServerHosts != null) && (appServerHosts.length > 0) 
        && !Utilities.isEmpty(appServerHosts[0]) && !Utilities.isEmpty(systemNumber) && !Utilities.isEmpty(clientNumber))) {
      log.debug(method + ": Creating pool with ashost.");
      poolManager.addClientPool(poolName, maxConnections, clientNumber, user, password,
          language.toUpperCase(Locale.ENGLISH), appServerHosts[0], systemNumber);
      if (jcoType == NOT_YET_TESTED) {
        try {
          log.debug(method + ": Connection not tested. Testing...");
          client = poolManager.getClient(poolName);
          jcoType = WITH_AS;
          poolManager.releaseClient(client);
          log.debug(method + ": ...connection test successful. jcoType=WITH_AS");
        } catch (JCO.Exception jcoe) {
          jcoException = jcoe;
          log.debug(method + ": ...connection test failed. Exception: " + jcoe.toString());
          poolManager.removeClientPool(poolName);
          int group = jcoe.getGroup();
          switch (group) {
          case 103:
            log.log(jcoe);
            jcoType = WITH_AS;
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.wrongUserPassword", new Object[] {user, name, language}));
          case 132:
            log.error(method + ": Too many concurrent JCo calls", jcoe);
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.concurrentCall", new Object[] {name}));
          case 102:
            throw new OperationFailedException( // PASSTHROUGH
                new BabelMessage("com.sap.aii.rwb.core.rb_core.serversNotReachable", new Object[] {name}), jcoe);
          default:
            log.error(method + ": Error during getting JCO lcient", jcoe);
            throw new OperationFailedException(jcoe.getMessage(), jcoe); // PASSTHROUGH
          }
        }
      }
    }

    if (jcoType == NOT_YET_TESTED) {
      if (jcoException != null) {
        log.error(method + ": Error while creating a JCO connection.", jcoException);
      }
      throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noServers",  
                                                          new Object[] {name}));
    }
    
    log.debug(method + ": exiting");
    // The caller receives only the pool name. Clients are then taken from and released to the
    // shared pool manager under that name.
    return poolName;
  }

  // ************* JCO-Repository and function method **********************
  
  /**
   * Get the JCO-Repository for this system. Since the JCOPool is only used
   * internally for the repository access the method is synchronous to avoid
   * conflicts with parallel functioning JCOPools. The parallel similar calls
   * could lead to errors when using wrong repositories at the junction points.
   * 
   * @return The JCO-Repository valid for this system.
   * 
   * @throws NoSAPSystemException
   *           If there is a problem when closing the program session.
   * @throws OperationFailedException
   *           If there is a problem when getting the JCOPool used to identify
   *           the repository.
   * 
   */
  public synchronized JCO.Repository getRepository() throws NoSAPSystemException,
      OperationFailedException {
    // The repository and its pool are created once per instance and cached. Both are transient, so
    // after deserialization they are rebuilt on the next call.
    if (mRepository == null) {
      if (poolName == null) {
        // The repository pool is limited to 5 connections and uses the XIComponent user, password
        // and language.
        poolName = getJCOPool(5);
      }
      // The repository name is the pool name plus "_rep", for example "RWB_ABC_0_rep".
      mRepository = new JCO.Repository(poolName + "_rep", poolName, poolManager);
    }
    return mRepository;
  }

  /**
   * Creates a JCO function. The function is resolved by JCO from the
   * repository.
   * 
   * @param name
   *          The name of the function template.
   * 
   * @return A function that can be used with the SAP JCO library.
   * 
   * @throws NoSAPSystemException
   *           If there is a problem when closing the program session.
   * @throws OperationFailedException
   *           If there is a problem when getting the JCOPool used to
   *           identify the repository.
   * @throws JaycoRequestFailedException
   *           If the function is not known in the repository.
   */
  public JCO.Function createFunction(String name) throws NoSAPSystemException,
      OperationFailedException, JaycoRequestFailedException {
    IFunctionTemplate ft = null;
    // This local variable hides the field of the same name. It always holds the repository
    // returned by the synchronized getter.
    JCO.Repository mRepository = getRepository();

    try {
      // Function names are upper-cased with the English locale so the lookup does not depend on
      // the default locale. For example, "rfc_read" is looked up as "RFC_READ".
      ft = mRepository.getFunctionTemplate(name.toUpperCase(Locale.ENGLISH));
    } catch (JCO.Exception jcoe) {
      throw new JaycoRequestFailedException(jcoe);
    }
    // A missing template can come back as null without an exception, which is reported as its own
    // noFunctionTemplate failure.
    if (ft == null) {
      throw JaycoRequestFailedException.noFunctionTemplate(name);
    }
    return ft.getFunction();
  }

  // ************** RFC function *********************
  /**
   * Retrieves the root URL for Web Dynpro applications from the SAP system.
   * The returned URL contains the SAP client parameter.
   * 
   * @param https 'true' if the HTTPS root URL should be returned.
   * @return The root URI for Web Dynpro Applications.
   * @throws JaycoRequestFailedException if the JCO was unable to create or to open a connection.
   * @throws OperationFailedException if something unexpected happens.
   */
  public String getWebDynproRootUrl(boolean https) throws JaycoRequestFailedException, OperationFailedException {
    String method = "getRootUrl(boolean)";
    log.entering(method);

    String localRootUrl = null;
 
    // The URL is fetched from the system only when the cache for the requested protocol is empty.
    // HTTP and HTTPS are cached separately, and failures are not cached, so a later call tries
    // again.
    if ((https && secureRootUrl.length() == 0) || (!https && rootUrl.length() == 0)) {

      JCO.Client client = null;

      // get Connection
      try {
        // The client comes back unconnected from getJCOClient and is connected explicitly here.
        client = getJCOClient();
      } catch (OperationFailedException ofe) {
        throw new JaycoRequestFailedException(ofe.getBabelMessage());
      }

      // initialize connection
      try {
        client.connect();
      } catch (JCO.Exception jcoe) {
        throw new JaycoRequestFailedException(jcoe);
      }

      Http_Get_Url2_Input input = new Http_Get_Url2_Input();
      // The handler class selects which HTTP service URLs the remote function returns. The ITS
      // lookup below uses CL_HTTP_EXT_ITS instead.
      input.setHandlerclass("CL_WDR_MAIN_TASK");
      Http_Get_Url2_Output output = null;

      R3System_PortType r3System = new R3System_PortType();

      r3System.messageSpecifier.setJcoClient(client);

      log.debug(method + ":getting Url from ABAP");
      String url = null;
      // call RFC function
      try {
        output = r3System.http_Get_Url2(input);

        log.exiting(method);

        Ihttpurls2Type[] urlList = output.getUrllist();

        if (urlList.length == 0) {
          throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noWebDynproUrl", // PASSTHROUGH
              new Object[] { this.name }));
        }
 
        // With a single entry, its protocol must match the request: HTTP when https is false,
        // HTTPS when it is true. Any other protocol gives noWebDynproUrl.
        if (urlList.length == 1) {
          if (https || !urlList[0].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTP")) {
            if (!https || !urlList[0].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTPS")) {
              throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noWebDynproUrl", // PASSTHROUGH
                  new Object[] { this.name }));
            }
          }
          // Building the URL from parts can throw NumberFormatException for a non-numeric port or
          // MalformedURLException for an unknown protocol. Both are mapped to their own messages
          // below.
          URL urlTest = new URL(urlList[0].getProtocol(), urlList[0]
                      .getHost(), Integer.parseInt(urlList[0].getPort()),
                  urlList[0].getUrl());      
          
          localRootUrl = urlTest.toExternalForm();
        } else {
          // With several entries, the first one whose protocol matches the request is used.
          for (int i = 0; i < urlList.length; i++) {
            url = urlList[i].getUrl();
            // get the HTTP protocol
            if ((!https && urlList[i].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTP"))
                || (https &&urlList[i].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTPS"))) {
              URL urlTest = new URL(urlList[i].getProtocol(), urlList[i].getHost(),Integer.parseInt(urlList[i].getPort()), urlList[i].getUrl());
              localRootUrl = urlTest.toExternalForm();
              break;
            }
          }
        }
        if (localRootUrl == null) {
          throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noWebDynproUrl", // PASSTHROUGH
              new Object[] { this.name }));
        }
        
        if (https) {
          secureRootUrl = localRootUrl + "?sap-client=" + clientNumber;
        } else {
          rootUrl = localRootUrl + "?sap-client=" + clientNumber;
        }
        
      } catch (Http_Get_Url2_Fault_Exception r3SystemException) {
        log.error("Can't retrieve the ITS url for System " + name, r3SystemException);
        Http_Get_Url2_Fault fault = r3SystemException.getHttp_Get_Url2_Fault();
        // HTTP_NOT_ENABLED gets its own noHTTPProtocol message. Any other fault from the function
        // is passed on with its own text.
        if (fault.getName().equals(
            Http_Get_Url2_Fault.NameType.HTTP_NOT_ENABLED)) {
          throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noHTTPProtocol", // PASSTHROUGH
          new Object[] { name }), r3SystemException);
        }
        throw new OperationFailedException(r3SystemException.getMessage(),
            r3SystemException); // PASSTHROUGH
      } catch (ApplicationFaultException afe) {
        log.error("Can't retrieve the Web Dynpro url for System " + name, afe);
        throw new OperationFailedException(afe.getMessage(), afe); // PASSTHROUGH
      } catch (SystemFaultException afe) {
        log.error("Can't retrieve the Web Dynpro url for System " + name, afe);
        throw new OperationFailedException(afe.getMessage(), afe); // PASSTHROUGH
      } catch (NumberFormatException e) {
        log.error("Invalid port in Web Dynpro URL for system: " + name, e);
        throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.invalidPortWebDynpro ", // PASSTHROUGH
        new Object[] { name }), e);
      } catch (MalformedURLException e) {
        log.error("Malformed Web Dynpro URL for system" + name, e);
        throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.malformedUrlWebDynpro", // PASSTHROUGH
        new Object[] { name }), e);
      } finally {
        // The client is disconnected on every path once the call is made, including the exception
        // paths above.
        client.disconnect();
        log.debug(method + ": JCO closed");
      }
    }
    
    log.exiting(method);

    if(https){
      return secureRootUrl;
    } else {
      return rootUrl;
    }
    
  }

  /**
   * Retrieves the ITS URL in the specified protocol from the SAP system. The URL contains the
   * SAP client parameter.
   * 
   * @param preferHttps
   *          If set to <code>true</code>, an HTTPS URL is requested, otherwise an HTTP URL.
   * @return The URI, which contains the connection information as well as the
   *         system client.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   */
  public String getITSUrl(boolean preferHttps) throws JaycoRequestFailedException,
      OperationFailedException {
    String method = "getITSUrl(boolean)";
    log.entering(method);

    // Retrieve URL only if it wasn't retrieved before for the requested protocol. HTTP and HTTPS
    // are cached separately, as rootUrl and secureRootUrl are.
    if ((preferHttps && secureItsUrl.length() == 0) || (!preferHttps && itsUrl.length() == 0)) {
      String localItsUrl = "";
      JCO.Client client = null;

    // get connection
      try {
        client = getJCOClient();
      } catch (OperationFailedException ofe) {
        log.debug(method + ": Error while getting JCO client. Details: " + ofe.toString());
        throw new JaycoRequestFailedException(ofe.getBabelMessage());
      }

    // initialize connection
      boolean useNewImplementation;
      try {
        client.connect();
      } catch (JCO.Exception jcoe) {
        log.debug(method + ": Error while connecting JCO client. Details: " + jcoe.toString());
        throw new JaycoRequestFailedException(jcoe);
      }

      // check access requirements
      try {
        // Probing for the function template decides which implementation is used. Any exception
        // during the probe counts as "not available" and leads to the older handler-based lookup.
        IRepository repository = JCO.createRepository( "MYRepository", client);
        IFunctionTemplate sxmb_Mon_Create_Its_Url_FunctionTemplate =
          repository.getFunctionTemplate( "SXMB_MON_CREATE_ITS_URL");
        if (null != sxmb_Mon_Create_Its_Url_FunctionTemplate) {
            useNewImplementation = true;
        } else {
          useNewImplementation = false;
        }
      } catch (Exception e) {
        useNewImplementation = false;
      }
      
      if (useNewImplementation) {
        // get ITS URL with the new correction note 
        Sxmb_Mon_Create_Its_Url_Input input = new Sxmb_Mon_Create_Its_Url_Input();
        if(preferHttps){
          input.setIn_Protocol("HTTPS");
        } else {
          input.setIn_Protocol("HTTP");
        }
        Sxmb_Mon_Create_Its_Url_Output output = null;

        R3System_PortType r3System = new R3System_PortType();

        r3System.messageSpecifier.setJcoClient(client);

        log.debug(method + ": getting Url from ABAP");
        URL url = null;
        //call RFC function
        try {
          output = r3System.sxmb_Mon_Create_Its_Url(input);
          String urlString = output.getOut_Abs_Url();
          // An empty or blank URL from the function module is treated as a failure, not as a
          // usable value.
          if (urlString == null || urlString.trim().length() == 0) {
            log.debug(method + ": Call to ABAP function module SXMB_MON_CREATE_ITS_URL returned an empty URL.");
            throw new OperationFailedException(new BabelMessage(
                "com.sap.aii.rwb.core.rb_core.noITSUrl", new Object[0])); // PASSTHROUGH
          }
          urlString = urlString.trim();
          if (!urlString.endsWith("/")) {
            urlString = (urlString + "/");
          }
          urlString = urlString + "!?sap-client=" + clientNumber;
          url = new URL(urlString);
          localItsUrl = url.toExternalForm();
          
        } catch (ApplicationFaultException afe) {
          log.error("Can't retrieve the ITS url for System " + name, afe);
          throw new OperationFailedException(afe.getMessage(), afe); // PASSTHROUGH
        } catch (SystemFaultException sfe) {       // If the function module is missing, the old implementation is used
          // Only a system fault whose text reports that SXMB_MON_CREATE_ITS_URL was not found is
          // tolerated. The cache is left empty so the older lookup runs afterwards; any other
          // system fault ends the call.
          if (sfe.toString().indexOf("Function module \"SXMB_MON_CREATE_ITS_URL\" not found") == -1) {
            log.error("Can't retrieve the ITS url for System " + name, sfe);
            throw new OperationFailedException(sfe.getMessage(), sfe);          // PASSTHROUGH
          }
          log.warning(method + ": Exception while getting ITS URL  for system " + name + ". Exception: " + sfe.toString(), sfe);
          localItsUrl = "";
        } catch (MalformedURLException mue) {
          log.error("Malformed ITS-URL for system" + name, mue);
          throw new OperationFailedException(new BabelMessage(
              "com.sap.aii.rwb.core.rb_core.malformedUrl", new Object[] { name }), mue); // PASSTHROUGH
        } finally {
          // The client is set to null after disconnecting, so the disconnect after this block only
          // runs on the path where the new implementation was not used.
          if(client!=null){
              client.disconnect();
              log.debug(method + ": JCO closed");
              client = null;
          }
        }
      } else {
        log.warning("Cannot find ABAP function module SXMB_MON_CREATE_ITS_URL in target system. "
                 + "Please implement ABAP corrections from SAP note 1247753.");
      }
      
      if(client!=null){
          client.disconnect();
          log.debug(method + ": JCO closed");
      }
      // The older lookup runs when the function module is absent or when its call left no URL.
      // With preferHttps it asks the handler list for an HTTPS entry.
      if (!useNewImplementation || localItsUrl.length() == 0) {
        localItsUrl = this.getITSUrl_old(preferHttps); // if 'https' is true returns Https URL
      }
      if (preferHttps) {
        secureItsUrl = localItsUrl;
      } else {
        itsUrl = localItsUrl;
      }
    }
    log.exiting(method);
    return preferHttps ? secureItsUrl : itsUrl;
  }

  /**
   * Retrieves the ITS URL from the SAP system through the HTTP handler CL_HTTP_EXT_ITS. A URL
   * containing the standard "gui/sap/its/webgui" part is preferred.
   * 
   * @param preferHttps
   *          If set to <code>true</code>, an HTTPS URL is requested, otherwise an HTTP URL.
   * @return The URI, which contains the connection information as well as the
   *         system client.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   */
  private String getITSUrl_old(boolean preferHttps) throws JaycoRequestFailedException,
      OperationFailedException {
    String method = "getITSUrl_old(boolean)";
    log.entering(method);

    String localItsUrl = null;

    // Retrieve URL only if it wasn't retrieved before for the requested protocol.
    if ((preferHttps && secureItsUrl.length() == 0) || (!preferHttps && itsUrl.length() == 0)) {
      JCO.Client client = null;

      // get Connection
      try {
        client = getJCOClient();
      } catch (OperationFailedException ofe) {
        throw new JaycoRequestFailedException(ofe.getBabelMessage());
      }

      // initialize connection
      try {
        client.connect();
      } catch (JCO.Exception jcoe) {
        throw new JaycoRequestFailedException(jcoe);
      }

      Http_Get_Url2_Input input = new Http_Get_Url2_Input();
      input.setHandlerclass("CL_HTTP_EXT_ITS");
      Http_Get_Url2_Output output = null;
      
      R3System_PortType r3System = new R3System_PortType();

      r3System.messageSpecifier.setJcoClient(client);

      log.debug(method + ":getting Url from ABAP");
      String url = null;
      // call RFC function
      try {
        output = r3System.http_Get_Url2(input);

        log.exiting(method);

        Ihttpurls2Type[] urlList = output.getUrllist();

        if (urlList.length == 0) {
          throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noITSUrl", new Object[0])); // PASSTHROUGH
        }
 
        if (urlList.length == 1) {
          if (preferHttps || !urlList[0].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTP")) {
            if (!preferHttps || !urlList[0].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTPS")) {
              throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noITSUrl", new Object[0])); // PASSTHROUGH
            }
          }
          URL urlTest = new URL(urlList[0].getProtocol(), urlList[0]
                      .getHost(), Integer.parseInt(urlList[0].getPort()),
                  urlList[0].getUrl() + "/!?");      
          
          localItsUrl = urlTest.toExternalForm();
        } else {

          // first try the standard ITS (WebGUI)
          for (int i = 0; i < urlList.length; i++) {
            url = urlList[i].getUrl();
            // --- if url contains 'gui/sap/its/webgui'sign then it is WebGUI.
            // get HTTP-protocol ---
            if ((url.indexOf("gui/sap/its/webgui") != -1) && (
                (!preferHttps && urlList[i].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTP"))
                || (preferHttps &&urlList[i].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTPS")))) {
              URL urlTest = new URL(urlList[i].getProtocol(), urlList[i]
                  .getHost(), Integer.parseInt(urlList[i].getPort()),
                  urlList[i].getUrl() + "/!?");      
              localItsUrl = urlTest.toExternalForm();
              break;
            }
          }
          // --- otherwise take the first URL with the requested protocol ---
          if (localItsUrl == null) {
            // Second pass: fall back to the first URL whose protocol matches, whatever its path.
            for (int i = 0; i < urlList.length; i++) {
              url = urlList[i].getUrl();
              // get HTTP-protocol
              if ((!preferHttps && urlList[i].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTP"))
                  || (preferHttps &&urlList[i].getProtocol().toUpperCase(Locale.ENGLISH).equals("HTTPS"))) {
                URL urlTest = new URL(urlList[i].getProtocol(),urlList[i].getHost(), Integer.parseInt(urlList[i].getPort()),urlList[i].getUrl() + "/!?");      
                localItsUrl = urlTest.toExternalForm();
                break;
              }
            }
          }
        }
        // No entry with the requested protocol leads to noITSUrl, which getITSUrl() uses to retry
        // with the other protocol.
        if (localItsUrl == null) {
          throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noITSUrl", new Object[0])); // PASSTHROUGH
        }

        if (preferHttps) {
          secureItsUrl = localItsUrl + "sap-client=" + clientNumber;
        } else {
          itsUrl = localItsUrl + "sap-client=" + clientNumber;
        }

      } catch (Http_Get_Url2_Fault_Exception r3SystemException) {
        log.error("Can't retrieve the ITS url for System " + name, r3SystemException);
        Http_Get_Url2_Fault fault = r3SystemException.getHttp_Get_Url2_Fault();
        if (fault.getName().equals(
            Http_Get_Url2_Fault.NameType.HTTP_NOT_ENABLED)) {
          throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.noHTTPProtocol",  // PASSTHROUGH
              new Object[] { name }), r3SystemException);
        }
        throw new OperationFailedException(r3SystemException.getMessage(),
            r3SystemException); // PASSTHROUGH
      } catch (ApplicationFaultException afe) {
        log.error("Can't retrieve the ITS url for System " + name, afe);
        throw new OperationFailedException(afe.getMessage(), afe); // PASSTHROUGH
      } catch (SystemFaultException afe) {
        log.error("Can't retrieve the ITS url for System " + name, afe);
        throw new OperationFailedException(afe.getMessage(), afe); // PASSTHROUGH
      } catch (NumberFormatException e) {
        log.error("Invalid port in ITS-URL for system: " + name, e);
        throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.invalidPort", // PASSTHROUGH
        new Object[] { name }), e);
      } catch (MalformedURLException e) {
        log.error("Malformed ITS-URL for system" + name, e);
        throw new OperationFailedException(new BabelMessage("com.sap.aii.rwb.core.rb_core.malformedUrl", // PASSTHROUGH
        new Object[] { name }), e);
      } finally {
        // The client is disconnected on every path after the call, including failures.
        client.disconnect();
        log.debug(method + ": JCO closed");
      }
    }
    
    log.exiting(method);

    if(preferHttps){
      return secureItsUrl;
    } else {
      return itsUrl;
    }
      
  }

  /**
   * Retrieves the ITS URL in HTTP protocol from the SAP system.
   * <br>Routine equivalent to <code>getITSUrl(false)</code>.
   * <br>In case of exceptions with the predefined protocol the contrary protocol is tried as a second attempt. 
   * 
   * @return The URI.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   * @throws OperationFailedException If something unexpected happens.
   */
  public String getITSUrl() throws JaycoRequestFailedException,
      OperationFailedException {
    String method = "getITSUrl()";
    log.entering(method);

    try {
      // An HTTP failure leads to a second attempt with HTTPS. A failure of that attempt, or a
      // JaycoRequestFailedException from the first one, reaches the caller.
      return getITSUrl(false); // get HTTP URL first
    } catch (OperationFailedException ofe) {
      return getITSUrl(true); // if not present retrieve HTTPS URL
    }
  }

  /**
   * Retrieves an ITS URL in the specified protocol form the SAP system. Adds the
   * transaction parameter to the URL.
   * 
   * @param preferHttps
   *          If set to <code>true</code>, an HTTPS URL is requested, otherwise an HTTP URL.
   * @param transaction
   *          The transaction parameter used by this URL.
   * @return The URI.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   */
  public String getITSUrl(boolean preferHttps, String transaction)
      throws JaycoRequestFailedException, OperationFailedException {
    // The cached URL already ends in a query with sap-client, so further parameters are appended
    // with "&".
    return this.getITSUrl(preferHttps) + "&~transaction=" + transaction;
  }

  /**
    * Retrieves the ITS URL in the specified protoclol from the SAP system. Adds the user and the
   * language. The transaction is not set in the URL.
   * 
   * @param https
   *          If set to <code>true</code>, an HTTPS URL is requested, otherwise an HTTP URL.
   * @param user
   *          The username used by this URL.
   * @param language
   *          The language used by this URL.
   * @return The URI.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   */
  public String getITSUrl(boolean https, String user, String language)
      throws JaycoRequestFailedException, OperationFailedException {
    // The user and language are appended as given, without a null check and without encoding, so a
    // null value ends up as the text "null".
    return this.getITSUrl(https) + "&user=" + user + "&sap-language="
        + language;
  }

  /**
   * Retrieves the ITS URL for the requested protocol from the SAP system. Adds
   * the user, the transaction and the language to the URL.
   * 
   * @param https
   *          If set to <code>true</code>, an HTTPS URL is requested, otherwise an HTTP URL.
   * @param user
   *          The user to be used for this ITS logon. The user must be valid
   *          for SAP. Passing <code>null</code> value results in no user parameter.
   * @param language
   *          The logon language used for the ITS URL. The language must be
   *          supported by the SAP system. Passing <code>null</code> value results in no language parameter.
   * @param transaction
   *          The transaction (SAP-ABAP command) that must be executed as first
   *          tranasction. Passing <code>null</code> value results in no transaction.
   * @return The requested ITS URL.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   */
  public String getITSUrl(boolean https, String user, String language, String transaction)
      throws JaycoRequestFailedException, OperationFailedException {
    // Each parameter is added only when it is non-empty, so null or "" leaves that parameter out
    // altogether.
    StringBuffer itsUrl = new StringBuffer(this.getITSUrl(https));
    if (!Utilities.isEmpty(user)) {
      itsUrl.append("&user=").append(user);
    }
    if (!Utilities.isEmpty(language)) {
      itsUrl.append("&sap-language=").append(language);
    }
    if (!Utilities.isEmpty(transaction)) {
      itsUrl.append("&~transaction=").append(transaction);
    }
    return itsUrl.toString();
  }

  /**
   * Retrieves the ITS URL in HTTP protocol from the SAP system. Adds the transaction parameter to
   * the URL. <br>
   * Routine equivalent to <code>getITSUrl(false, transaction)</code>.
   * 
   * @param transaction
   *          The transaction parameter used by this URL.
   * @return The URI.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   */
  public String getITSUrl(String transaction) throws JaycoRequestFailedException,
      OperationFailedException {
    // This uses the HTTP-first, then HTTPS, fallback of getITSUrl().
    return this.getITSUrl() + "&~transaction=" + transaction;
  }

  /**
   * Retrieves the ITS url for the HTTP protocol from the SAP system. Adds the user and the
   * language. The transaction is not set in the URL. <br>
   * Routine equivalent to <code>getITSUrl(false, user, language)</code>.
   * 
   * @param user
   *          The username used by this URL.
   * @param language
   *          The language used by this URL.
   * @return The URI.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   */
  public String getITSUrl(String user, String language) throws JaycoRequestFailedException,
      OperationFailedException {
    // As in getITSUrl(boolean, String, String), user and language are appended unchecked after the
    // fallback lookup.
    return this.getITSUrl() + "&user=" + user + "&sap-language=" + language;
  }

  /**
   * Retrieves the ITS url with the HTTP protocol from the SAP system. Adds the user, the
   * transaction and the language to the URL. <br>
   * Routine equivalent to <code>getITSUrl(false, user, language, transaction)</code>.
   * 
   * @param user
   *          The user to be used for this ITS logon. The user must be valid for SAP.
   * @param language
   *          The logon language used for the ITS URL. The language must be supported by the SAP
   *          system.
   * @param transaction
   *          The transaction (SAP-ABAP command) that must be executed as first tranasction.
   * @return The requested ITS URL.
   * @throws JaycoRequestFailedException
   *           If the interface was not able to create a connection to the
   *           system.
   */
  public String getITSUrl(String user, String language, String transaction)
      throws JaycoRequestFailedException, OperationFailedException {
    // All three values are appended unchecked, so null values appear as the text "null".
    return this.getITSUrl() + "&user=" + user + "&sap-language=" + language + "&~transaction="
        + transaction;
  }

  /**
   * Obtains the Logon Group
   * 
   * @return The name of the logon Group
   */
  public String getLogonGroup() {
    return this.logonGroup;
  }

  /**
   * Obtains the installation number.
   * 
   * @return The installation number of this R3System. Returns an empty string
   *         like "" if the installation number was not specified.
   */
  public String getInstallationNumber() {
    return this.installationNumber;
  }

  /**
   * Sets the installation number.
   * 
   * @param number
   *          The installation number of this R3System.
   */
  public void setInstallationNumber(String number) {
    this.installationNumber = number;
  }

}
