package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.JaycoRequestFailedException;
import com.sap.aii.rwb.exceptions.NoSAPSystemException;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.sld.AbapClientSystem;
import com.sap.aii.utilxi.sld.TechnicalSystem;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.SAP_ApplicationSystem;
import com.sap.lcr.api.sapmodel.SAP_BCApplicationServer;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BCMessageServer;
import com.sap.lcr.api.sapmodel.SAP_BCSystem;
import com.sap.lcr.api.sapmodel.SAP_ComputerSystem;
import com.sap.lcr.api.sapmodel.SAP_InstalledSoftwareComponent;
import com.sap.lcr.api.sapmodel.SAP_LogicalBusinessSystem;
import com.sap.mw.jco.JCO;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.management.ObjectName;

/**
* This class contains information about a business system:
* <ul>
*   <li>SAP WebAS basis component version</li>
*   <li>SAP system data (client, system name, hosts, system number)</li>
*   <li>XI version</li>
* </ul>
*/
public class BusinessSystem extends XILandscapeComponent
        implements BusinessSystemMBean {

  /**
   * Representation of a business system for monitoring, built from SLD data or from explicit SAP
   * system coordinates.
   */
  private XIDomain domain;

  /**
   * Base name for default-constructed instances; a shared counter is appended, e.g.
   * "BusinessSystemInstance0", then "BusinessSystemInstance1".
   */
  private final static String DEFAULT_NAME = "BusinessSystemInstance";
  private final static Logger log
               = Logger.getLogger(BusinessSystem.class.getName());
  private final static String SAP_APPLICATION_BASIS
                  = "SAP_ABA";
  private final static String SAP_BASIS
                                   = "SAP_BASIS";
  private static final String SAP_XI
                                   = "APPINT";

  /**
   * Static and not synchronized, so concurrent default construction may produce the same name
   * twice.
   */
  private static int counter = 0;
  private ArrayList businessSystems = new ArrayList();
  private ArrayList receiverAdapters = new ArrayList();
  private ArrayList senderAdapters = new ArrayList();
  private BusinessSystem integrationServer;
  private XIIntegrationEngine integrationEngine;
  private R3System sapSystem = null;
  private String appSystemName = "";
  private String host = "";
  private String[] roles = new String[0];
  private boolean roleIS;
  private String rootUrl = "";
  private String secureRootUrl = "";

  private String appSys;
  private String logicalALEName = "";
  /**
   * Kept until a constructor or setter supplies the SLD name.
   */
  private String originalBSName = "???";
  private String installationNumber = null;

  /**
   * Used by getURLPathPrefix whenever the root URL has no usable path and query.
   */
  private static final String defaultPathPrefix
      = "/sap/xi/engine/entry?action=execute&pipelineid=entry";


  /**
  * Creates a new instance of the BusinessSystem class.
  * @param systemName The SID of the SAP system.
  * @param systemNumber The system number of the SAP system.
  * @param msgServerHost The host where the message server runs.
  * @param appServers The application servers of the system.
  * @param installationNumber The installation number of the SAP system.
  * @param clientNumber The number of the client to be used.
  * @param version The XI version of the integration engine.
  */
  public BusinessSystem( String          systemName,
                         String          systemNumber,
                         String          msgServerHost,
                         String[]        appServers,
                         String          installationNumber,
                         String          clientNumber,
                         ApplCompLevel   version      ) {
    // Component name is SID plus client, e.g. SID "ABC" and client "100" give "ABC_100".
    super( systemName + "_" + clientNumber,
           BusinessSystemMBean.TYPE_STRING        );
    setOriginalBSName( systemName + "_" + clientNumber );
    setVersion( "" );
    appSystemName    = msgServerHost;
    host             = msgServerHost;
    rootUrl          = "";
    setInstallationNumber( installationNumber );
    sapSystem        = new R3System( clientNumber,
                                     systemName,
                                     msgServerHost,
                                     appServers,
                                     systemNumber  );
    sapSystem.setInstallationNumber( installationNumber );
    logicalALEName   = "";

    // Every instance built this way gets its own integration engine, so getXIVersion reports the
    // given version.
    integrationEngine = new XIIntegrationEngine( this, null, null );
    integrationEngine.setXiVersion(version);
    addIntegrationEngine(integrationEngine);
  }

  /**
   * Creates a new instance of this class using a
   * <code>com.sap.aii.utilxi.sld.BusinessSystem</code>.
   * @param businessSystem the business system from the SLD
   * @throws ResourceException
   */
  public BusinessSystem( com.sap.aii.utilxi.sld.BusinessSystem businessSystem )
          throws ResourceException, LcrException, CIMClientException {
    super( businessSystem.getName(), BusinessSystemMBean.TYPE_STRING );

    setOriginalBSName( businessSystem.getName() );
    // An SLD business system built here is never treated as an integration server, even if it has
    // that role.
    roleIS = false;

    setVersion( "" );
    TechnicalSystem tecSystem = businessSystem.getAssociatedTecSystem();
    if (tecSystem != null)
    {
      appSystemName  = tecSystem.getHostName();
      host           = tecSystem.getHostName();
      rootUrl        = tecSystem.getContextRoot();
      setInstallationNumber( tecSystem.getInstallationNumber() );
      // SAP system data is filled in only for ABAP client systems; for any other technical system
      // isSAPSystem stays false.
      if (tecSystem instanceof AbapClientSystem) {
        AbapClientSystem abapClient = (AbapClientSystem) tecSystem;
        Collection appServers = abapClient.getAppServerHosts();
        sapSystem = new R3System(
                       abapClient.getClientNumber(),
                       abapClient.getSystemName(),
                       abapClient.getMsgServerHost(),
                       appServers != null ? (String[]) appServers.toArray(
                           new String[ appServers.size() ]
                       )
                       : new String[0],
                       abapClient.getSystemNumber() );
        sapSystem.setInstallationNumber( tecSystem.getInstallationNumber() );
        logicalALEName = businessSystem.getALEName();
      }
    }
  }

  public BusinessSystem( com.sap.aii.utilxi.sld.XIIntegrationServer intServer )
          throws ResourceException, LcrException, CIMClientException {

    // This constructor does not call a super constructor with a name, so name and type are set
    // explicitly.
    final String compName = null;
    setNameAndType(
        intServer.getSldInstanceName(),
        BusinessSystemMBean.XI_INTEGRATION_SERVER );

    if( intServer.getAssociatedBusinessSystem() != null ) {
        setOriginalBSName(
            intServer.getAssociatedBusinessSystem().getName() );
    }

    roleIS = true;
    appSystemName = intServer.getHostName();
    setVersion( "" );
    host       = intServer.getHostName();
    rootUrl    = intServer.getMsgUrl();
    secureRootUrl = intServer.getSecureMsgUrl();
    // The cast fails with ClassCastException if the technical host is not an ABAP client system.
    AbapClientSystem abapClient
        = (AbapClientSystem) intServer.getTechnicalHost();
    if( abapClient != null ) {
        setInstallationNumber( abapClient.getInstallationNumber() );
        Collection appServers = abapClient.getAppServerHosts();
        // The logon group is passed only when present, choosing the load-balanced form of
        // R3System.
        if( abapClient.getLogonGroup() != null ) {
            sapSystem = new R3System(
                abapClient.getClientNumber(),
                abapClient.getSystemName(),
                abapClient.getMsgServerHost(),
                appServers != null
                    ? (String[]) appServers.toArray( new String[ appServers.size() ] )
                    : new String[0],
                abapClient.getSystemNumber(),
                abapClient.getLogonGroup() );
        } else {
            sapSystem = new R3System(
                abapClient.getClientNumber(),
                abapClient.getSystemName(),
                abapClient.getMsgServerHost(),
                appServers != null
                    ? (String[]) appServers.toArray( new String[ appServers.size() ] )
                    : new String[0],
                abapClient.getSystemNumber() );
        }
        sapSystem.setInstallationNumber(
            abapClient.getInstallationNumber() );
    }
  }

  /**
  * Creates an instance of BusinessSystem using an SLD data model object.
  * @param businessSystem the logical business system
  */
  public BusinessSystem(SAP_LogicalBusinessSystem businessSystem) {
    // The caption is passed as the type, and is replaced only when the Integration Server role is
    // present.
    this(businessSystem.getName(), businessSystem.getCaption());
    description               = businessSystem.getDescription();
    roles = businessSystem.getRoles();
    if (roles != null
        && Arrays.asList(roles).contains("Integration Server")) {
      roleIS = true;
      type = BusinessSystemMBean.XI_INTEGRATION_SERVER;
      // The name is rebuilt because the type changed after the super constructor had already named
      // the component.
      name = XIComponent.buildName(businessSystem.getName(), type);
    } else {
      roleIS = false;
    }
  }

  /**
  * Creates a new instance of the BusinessSystem class.
  */
  public BusinessSystem()
  {
    this(DEFAULT_NAME.concat(Integer.toString(counter)));
    counter++;
  }

  /**
  * Creates a new instance of the BusinessSystem class.
  * @param name The name of the business system.
  */
  public BusinessSystem(String name)
  {
    this(name, BusinessSystemMBean.TYPE_STRING);
  }

  /**
  * Creates a new instance of the BusinessSystem class.
  * @param name The name of the business system.
  * @param type The type of the business system.
  */
  public BusinessSystem(String name, String type)
  {
    super(name, type);
  }


  /*==========================================================================*/
  /*                  implementation of BusinessSystemMBean                   */
  /*==========================================================================*/
  /**
   * Gets the root URL of the XI business system
   * @return root URL
   */
  public String getRootURL() {
    return rootUrl;
  }

  public String getSecureRootURL() {
    return secureRootUrl;
  }

  public String getURLPathPrefix() {
    String result = defaultPathPrefix;

    try {
        URL url = new URL( rootUrl );
        String query = url.getQuery();
        String path  = url.getPath();
        if( Utilities.isEmpty( query ) || Utilities.isEmpty( path ) ) {
            result = defaultPathPrefix;
        } else {
            result = path + "?" + query ;
        }
    } catch( MalformedURLException mfue ) {
        // ignored, default value is used
    }
    return result;
  }

  /**
  * Gets the names of the associated business systems.
  * @return The object names of the associated business systems.
  */
  public ObjectName[] getAssociatedBusinessSystemNames()
  {
    return XIComponent.getNamesForMBeans(businessSystems);
  }


  /**
  * Gets the names of the receiver adapters.
  * @return The object names of the receiver adapters.
  */
  public ObjectName[] getReceiverAdapterNames()
  {
    return XIComponent.getNamesForMBeans(receiverAdapters);
  }


  /**
  * Gets the names of the sender adapters.
  * @return The object names of the sender adapters.
  */
  public ObjectName[] getSenderAdapterNames()
  {
    return XIComponent.getNamesForMBeans(senderAdapters);
  }


  /**
  * Gets the name of the associated integration server.
  * @return The object name of the integration server, or null.
  */
  public ObjectName getIntegrationServerName()
  {
    if (integrationServer != null)
    {
      return integrationServer.getName();
    }
    else
    {
      return null;
    }
  }


  /**
  * Gets the name of the associated integration engine.
  * @return The object name of the integration engine, or null.
  */
  public ObjectName getIntegrationEngineName()
  {
    if (integrationEngine != null)
    {
      return integrationEngine.getName();
    }
    else
    {
      return null;
    }
  }


  /**
  * Gets the roles of this business system.
  * @return the roles
  */
  public String[] getRoles() {
    // Returns a copy, so callers cannot change the stored roles.
    return roles != null ? roles.clone() : new String[0];
  }

  /**
  * Gets the flag that indicates whether this business system has the role "XI Integration Server".
  * @return Returns flag that indicates that this business system has
  *         the role "XI Integration Server".
  */
  public boolean isIntegrationServer() {
    return roleIS;
  }

  /**
   * Returns flag that indicates whether this business system is actually
   * an SAP system, i.e. the technical model is of type ABAP.
   * @return TRUE, it's an SAP system, FALSE otherwise
   */
  public boolean isSAPSystem() {
    // True only when SAP system coordinates were supplied by a constructor or by setSAPComponents.
    return sapSystem != null;
  }

  /**
   * Gets the SAP part of this Business System.
   * @return the SAP part
   * @throws NoSAPSystemException when this business system does not
   *        provide the necessary information
   */
  public R3System getSAPSystem() throws NoSAPSystemException {
      if( sapSystem == null ) {
          throw new NoSAPSystemException(
              name.getKeyProperty( "name" ) );
      }
      return sapSystem;
  }

  /**
  * Gets the associated technical system.
  * @return The name of the associated technical system.
  */
  public String getAssociatedSystem()
  {
    return appSys;
  }


  /**
  * Gets the XI version of the business system.
  * @return The XI version of the business system.
  */
  public String getXIVersion() {
      if( integrationEngine != null ) {
          return integrationEngine.getVersion();
      } else {
          return "";
      }
  }

  /**
  * Gets the client of the business system.
  * @return The client of the business system.
  */
  public String getClient() throws NoSAPSystemException
  {
    if (isSAPSystem())
    {
      return sapSystem.getClient();
    }
    else
      throw new NoSAPSystemException(
          name.getKeyProperty( "name" ) );
  }


  /**
  * Gets the system name of the business system.
  * @return The name of the business system.
  */
  public String getSAPSystemName()
      throws NoSAPSystemException {
    final String method = "getSAPSystemName()";
    if( isSAPSystem() )  {
      return sapSystem.getSAPSystemName();
    }
    else
        throw new NoSAPSystemException(
            name.getKeyProperty( "name" ) );
  }


  /**
  * Gets the hostname of the message server of the business system.
  * @return The hostname of the message server of business system.
  */
  public String getMSHost()
      throws NoSAPSystemException {
    final String method = "getMSHost()";
    if( isSAPSystem() ) {
      return sapSystem.getMSHost();
    } else {
        throw new NoSAPSystemException(
            name.getKeyProperty( "name" ) );
    }
  }


  /**
  * Gets the hostnames of the application servers of the business system.
  * @return The hostnames of the application servers of business system.
  */
  public String[] getAppServerHosts()
      throws NoSAPSystemException {
    final String method = "getAppServerHosts()";
    if( isSAPSystem() ) {
      return sapSystem.getAppServerHosts();
    } else {
        throw new NoSAPSystemException(
            name.getKeyProperty( "name" ) );
    }
  }


  /**
  * Gets the system number of the system where the business system resides.
  * @return The system number.
  */
  public String getSystemNumber()
      throws NoSAPSystemException {
    final String method = "getSystemNumber()";
    if( isSAPSystem() ) {
      return sapSystem.getSystemNumber();
    } else {
        throw new NoSAPSystemException(
            name.getKeyProperty( "name" ) );
    }
  }


  /**
  * Gets the name of the application server where the business system is running.
  * @return The name of the application server.
  */
  public String getApplicationSystemName()
  {
    return appSystemName;
  }


  /**
  * Gets the host name of the physical system where the business system is installed.
  * @return The host name of the system.
  */
  public String getHost()
  {
    return host;
  }


  /*==========================================================================*/
  /*             implementation of virtual BusinessSystem methods             */
  /*==========================================================================*/
  /**
   * Sets the root URL of the business system.
   * @param url root URL
   */
  public void setRootURL(String url) {
    // A null value is ignored and the previous URL is kept.
    if (url != null) {
      rootUrl = url;
    }
  }

  public void setSecureRootURL(String url) {
    if (url != null) {
      secureRootUrl = url;
    }
  }

  /**
   * Adds an associated business system.
   * @param system The business system to add.
   */
  public void addAssociatedBusinessSystem(BusinessSystem system)
  {
    // Registers the system both as a sub-component and in the list that backs the MBean name
    // getters.
    super.addSubComponent(system);
    businessSystems.add(system);
  }


  /**
   * Adds a receiver adapter.
   * @param mBean The receiver adapter to add.
   */
  public void addReceiverAdapter(XIAdapterService mBean)
  {
    super.addSubComponent(mBean);
    receiverAdapters.add(mBean);
  }


  /**
   * Adds a sender adapter.
   * @param mBean The sender adapter to add.
   */
  public void addSenderAdapter(XIAdapterService mBean)
  {
    super.addSubComponent(mBean);
    senderAdapters.add(mBean);
  }


  /**
   * Adds an integrationserver.
   * @param mBean The integrationserver to add.
   */
  public void addIntegrationServer(BusinessSystem mBean)
  {
    // Unlike the other add methods, the integration server is not registered as a sub-component.
    integrationServer = mBean;
  }


  /**
   * Adds an integrationengine.
   * @param mBean The engine to add.
   */
  public void addIntegrationEngine(XIIntegrationEngine mBean)
  {
    super.addSubComponent(mBean);
    // Replaces any previous engine as the one that getIntegrationEngineName reports.
    integrationEngine = mBean;
  }

  /**
   * Sets the associated technical system.
   * @param appSys The associated technical system
   */
  public void setAssociatedSystem(String appSys)
  {
    this.appSys = appSys;
  }


  /*==========================================================================*/
  /*                 implementation of non-MBeanServer methods                */
  /*==========================================================================*/
  /**
  * Gets the associated business systems.
  * @return The array of associated business systems.
  */
  public BusinessSystem[] getAssociatedBusinessSystems()
  {
    return (BusinessSystem[]) businessSystems.toArray(
        new BusinessSystem[businessSystems.size()]);
  }


  /**
  * Gets the associated receiver adapters.
  * @return The array of associated receiver adapters.
  */
  public XIAdapterService[] getReceiverAdapters()
  {
    return (XIAdapterService[]) receiverAdapters.toArray(
        new XIAdapterService[receiverAdapters.size()]);
  }


  /**
  * Gets the associated sender adapters.
  * @return The array of associated sender adapters.
  */
  public XIAdapterService[] getSenderAdapters()
  {
    return (XIAdapterService[]) senderAdapters.toArray(
        new XIAdapterService[senderAdapters.size()]);
  }


  /**
  * Gets the associated integrationserver.
  * @return The associated integrationserver.
  */
  public BusinessSystem getIntegrationServer()
  {
    return integrationServer;
  }


  /**
  * Gets the associated integrationengine.
  * @return The associated integrationengine.
  */
  public XIIntegrationEngine getIntegrationEngine()
  {
    return integrationEngine;
  }


  /**
   * Sets the SAP software components:
   * <ul>
   *   <li>SAP WebAS basis component (PLATFORM) version</li>
   * </ul>
   * @param swComponents Array with instances of the SAP software components.
   */
  public void setSoftwareComponents( SAP_InstalledSoftwareComponent[] swComponents )
  {
    final String method = "setSoftwareComponents(SAP_InstalledSoftwareComponent[])";
    // Only SAP_BASIS determines the version; when it appears more than once, the last entry wins.
    // A null or empty array leaves the version unchanged.
    if( swComponents != null ) {
        if( swComponents.length > 0 ) {
            for( int i = 0; i < swComponents.length; i++ ) {
                if( swComponents[i].getName().equals( SAP_BASIS ) ) {
                    setVersion( swComponents[i].getVersion() );
                } else if( swComponents[i].getName().equals( SAP_XI ) ) {
                }
            }
        }
    }
  }


  /**
   * Sets the relevant SAP components of this logical business system:
   * <ul>
   *   <li>instance of SAP_BCSystem</li>
   *   <li>instance of SAP_BCClient</li>
   *   <li>array of instances of SAP_BCMessageServer</li>
   *   <li>array of instances of SAP_BCApplicationServer</li>
   * </ul>
   * @param bcSystem instance of CIM model class
   * @param client  instance of CIM model class
   * @param msgServers  array of instances of CIM model class
   * @param appServers array of instances of CIM model class
   */
  public void setSAPComponents(
                  SAP_BCSystem bcSystem ,
                  SAP_BCClient client,
                  SAP_BCMessageServer[] msgServers,
                  SAP_BCApplicationServer[] appServers
              )
  {
    final String method = "setSAPComponents(SAP_BCSystem,SAP_BCClient," +
          "SAP_BCMessageServer[],SAP_BCApplicationServer[]," +
          "SAP_ComputerSystem[])";
    // Replaces any SAP system data set by a constructor.
    sapSystem = new R3System(bcSystem, client, msgServers, appServers);
  }


  /**
   * Sets the relevant physical components of this logical business system:
   * <ul>
   *   <li>instance of SAP_ApplicationSystem</li>
   *   <li>instance of SAP_ComputerSystem</li>
   * </ul>
   * @param appSystem instance of CIM model class
   * @param computerSystem instance of CIM model class
   */
  public void setPhysicalComponents(
                 SAP_ApplicationSystem appSystem,
                 SAP_ComputerSystem    computerSystem)
  {
    final String method = "setPhysicalComponents(SAP_ApplicationSystem,SAP_ComputerSystem)";

    // A missing application or computer system resets the corresponding name to empty instead of
    // keeping the old value.
    if (appSystem != null)
    {
      appSystemName = appSystem.getName();
    }
    else
    {
      log.warning(method + ": No ApplicationSystem associated with " + name);
      appSystemName  = "";
    }
    if (computerSystem != null)
    {
      host          = computerSystem.getName();
    }
    else
    {
      log.warning(method + ": No ComputerSystem associated with "
                       + name);
      host          = "";
    }
  }


  /**
  * Get a Java connector for this business system, using the user
  * credentials set for this business system.
  * @return a JCO client
  * @see com.sap.mw.jco.JCO.Client
  * @throws NoSAPSystemException when the internal
  *                              reference to the SAP system is missing.
  * @throws OperationFailedException when no user credentials are set for this business system
  */
  public JCO.Client getJCOClient()
  throws NoSAPSystemException, OperationFailedException
  {
    return getJCOClient( XIComponent.getLanguage() );
  }

  /**
   * Uses the credentials stored on the component; both user and password must be non-empty,
   * otherwise OperationFailedException is raised before any connection attempt.
   */
  public JCO.Client getJCOClient( String language )
  throws NoSAPSystemException, OperationFailedException {
    final String method = "getJCOClient()";    
    String user = "";
    String password = "";

    user = getUser();
    password = getPassword();
    if (user != null
        && !user.equals("")
        && password != null
        && !password.equals("")) {
      return getJCOClient(user, password, language);
    } else {
      throw new OperationFailedException(
                    new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.noUserPassword",
                    new Object[0]));
    }
  }


  /**
  * Get a Java connector for this business system.
  * @param user SAP user logon name.
  * @param password SAP user password.
  * @return the JCO client
  * @throws NoSAPSystemException when the internal
  *                              reference to the SAP system is missing.
  */
  public JCO.Client getJCOClient(String user, String password)
  throws NoSAPSystemException, OperationFailedException {
    // Delegates to the overload with language, which checks isSAPSystem.
    return getJCOClient( user, password, XIComponent.getLanguage() );
  }


  public JCO.Client getJCOClient( String user, String password, String language )
  throws NoSAPSystemException, OperationFailedException {
    final String method = "getJCOClient(String,String)";
    // The password is masked in the log output.
    log.debug(method + ": entering with " + user + ", *****");

    JCO.Client mConnection = null;
    if (isSAPSystem())
    {
      return sapSystem.getJCOClient( user, password, language );
    }
    else
    {
      throw new NoSAPSystemException(
          name.getKeyProperty( "name" ) );
    }
  }


  /**
  * Gets a JCO connection pool, using the user credentials set for this business system.
  * @param maxConnections Max number of connections to that pool.
  * @return the name of the pool
  */
  public String getJCOPool( int  maxConnections )
  throws NoSAPSystemException, OperationFailedException {
    return getJCOPool( XIComponent.getLanguage(), maxConnections );
  }

  /**
   * Same credential rule as getJCOClient: both user and password must be non-empty.
   */
  public String getJCOPool( String language, int  maxConnections )
  throws NoSAPSystemException, OperationFailedException {
    final String method = "getJCOPool(int)";
    String user = "";
    String password = "";

    user = getUser();
    password = getPassword();
    if (user != null
        && !user.equals("")
        && password != null
        && !password.equals("")) {
      return getJCOPool(user, password, language, maxConnections);
    } else {
      throw new OperationFailedException(
                    new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.noUserPassword",
                    new Object[0]));
    }
  }



  /**
  * Gets a JCO connection pool for the given user.
  * @param user SAP user logon name.
  * @param password SAP user password.
  * @param maxConnections Max number of connections to that pool.
  * @return the name of the pool
  */
  public String getJCOPool(String user, String password, int maxConnections)
  throws NoSAPSystemException, OperationFailedException {
    return getJCOPool( user, password, XIComponent.getLanguage(), maxConnections );
  }


  public String getJCOPool(String user, String password, String language, int maxConnections)
  throws NoSAPSystemException, OperationFailedException {
    final String method = "getJCOPool(String,String,int)";
    log.debug(method
              + ": entering with "
              + user
              + ", *****, "
              + Integer.toString(maxConnections));
    if (isSAPSystem())
    {
      return sapSystem.getJCOPool(user, password, language, maxConnections);
    }
    else
    {
      throw new NoSAPSystemException(
          name.getKeyProperty( "name" ) );
    }
  }

  /**
   * Creates a JCO.Function using the JCO.Repository of this <code>R3System</code> object.
   * @param name the name of the function
   * @return the newly created function object
   * @throws NoSAPSystemException when the internal reference to
   *                        the SAP system is missing.
   * @throws OperationFailedException when the JCO.Repository object for this function can not be retrieved.
   * @throws JaycoRequestFailedException when the function can not be found on the specified SAP system.
   */
  public JCO.Function
      createFunction(String name)
      throws NoSAPSystemException, OperationFailedException, JaycoRequestFailedException {
    if (!isSAPSystem())
    {
      throw new NoSAPSystemException(
          this.name.getKeyProperty( "name" ) );
    }
    return sapSystem.createFunction( name );
  }


  /**
   * Gets the JCO.Repository for this <code>R3System</code> object.
   * @throws NoSAPSystemException when the internal
   *                              reference to the SAP system is missing.
   * @throws OperationFailedException
   * @return JCO.Repository object.
   */
  public synchronized JCO.Repository
      getRepository()
      throws NoSAPSystemException, OperationFailedException
  {
    if (!isSAPSystem())
    {
      throw new NoSAPSystemException(
          name.getKeyProperty( "name" ) );
    }
    return sapSystem.getRepository();
  }


  /**
   * Gets the ALE name of this business system.
   * @return the logical ALE name
   */
  public String getLogicalALEName() {
    return logicalALEName;
  }

  /**
   * Indicates whether a logical ALE name is set for this business system.
   * @return TRUE, if a logical ALE name is set, FALSE otherwise.
   */
  public boolean isALESystem() {
    // A null or empty ALE name both count as not set.
    return logicalALEName != null && !logicalALEName.equals("");
  }

  /**
   * Sets the ALE name of this business system.
   * @param string the logical ALE name to set
   */
  public void setLogicalALEName(String string) {
    logicalALEName = string;
  }

  /**
   * Sets the XI domain for this business system.
   * @param domain
   */
  public void setXIDomain( XIDomain domain )
  {
    this.domain = domain;
  }

  /**
   * Gets the XI domain for this business system.
   * @return domain
   */
  public XIDomain getXIDomain()
  {
    return domain;
  }


  /**
   * Gets the name of this business system as it occurs in the SLD.
   * @return originalBSName the original name
   */
  public String getOriginalBSName() {
    return originalBSName;
  }

  /**
   * Sets the original name of this business system as it occurs in the SLD.
   * @param string the name to set
   */
  public void setOriginalBSName(String string) {
    originalBSName = string;
  }

  public String getInstallationNumber() {
    return installationNumber;
  }

  public void setInstallationNumber( String installationNumber ) {
    this.installationNumber = installationNumber;
  }

  protected String getKeyForCaption() {
    return "bsCaption";
  }

  protected String getSystemIdForCaption() {
    return Utilities.asString( getOriginalBSName() );
  }

}
