package com.sap.aii.af.service.alerting;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.alerting.util.AlertSupressManager;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.sld.SelfRegistration;
import com.sap.aii.alert.service.api.log.AlertProcessingLog;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.XIAdapterFramework;
import com.sap.aii.utilxi.sld.XIAdapterService;
import com.sap.aii.utilxi.sld.XIRemoteAdminService;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for sending alerts out of the Adapter Framework.
 * The method to get an instance of this Class is synchronized so that
 * different Alerts don't get lost in <code>ErrorInfo</code> Objects.<br>
 * One Alert instance holds one ErrorInfo to be sent.<br><br>
 * The usage of the class can be as follows:<br>
 * <code><pre>
 * Alert alrt = Alert.newAlert(errorInfo);
 * alrt.send();
 * </pre></code>
 * 
 * It is also possible to send an Alert in one line. Here is an example:<br>
 * <code><pre>
 * Alert.send(errorInfo);
 * </pre></code>
 * 
 * <ul>
 * <li>{@link com.sap.aii.af.service.alerting.ErrorInfo}</li>
 * </ul>
 */
public final class Alert implements Runnable
{
  /* ****************************
   *       constants            *
   **************************** */
  /** use this constant as alerting solution to use the old alerting infrastructure */
  public static final int OLD_ALERTING = 0;
  /** use this constant as alerting solution to use the new alerting infrastructure */
  public static final int NEW_ALERTING = 1;

  /** use this constant as key in hashmap to get insecure mdt url*/
  public static final String INSECURE = "insecure";
  /** use this constant as key in hashmap to get secure mdt url */
  public static final String SECURE = "secure";

  // these constants are needed to send test alerts
  private final static String USER                            = ""; 
  private final static String PASSWORD                        = ""; 
  private final static String SAP_NAMING_PROVIDER_URL         = ""; 
  private final static String SAP_INITIAL_CONTEXT_FACTORY_IMPL= "com.sap.engine.services.jndi.InitialContextFactoryImpl";
  private final static String TEST_CONTEXT                    = "/jms/queue/xi/monitoring/event/test/";

  /* ****************************
   *         static fields      *
   **************************** */
  /** the identification of the version of the class */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/Alert.java#1 $";
  /** this flag holds information if alerting is activated */
  private static boolean IS_ACTIVE                        = true;
  /** saves the last time the SLD was accessed to retrieve the MDT URL*/
  private static long lastSldAccessTime                   = 0;
  /** this field holds the path to the mdt tool. it is used when sending errorInfo's */
  private static String MDTURL_INSECURE                   = "";
  /** this field holds the path to the mdt tool. it is used when sending errorInfo's */
  private static String MDTURL_SECURE                     = "";
  /** the used alerting solution */
  private static int alertingSolution;
  /** the maximum number of alert consumer threads */
  private static int maxAlertConsumerThreads;

  /* ****************************
   *       static objects       *
   **************************** */
  /** the trace instance for this class to make the traces */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /* ****************************
   *        static methods      *
   **************************** */

  /**
   * a private default constructor to prevent unwanted
   * instantiation of this class from outside
   */
  private Alert()
  {
  }

  /**
   * a static method for testing of the class
   * 
   * @param args - parameters for the test call.<br>
   *               there are no parameters needed for the test call
   * @throws AlertingException 
   */
  public static void main(String[] args) throws AlertingException
  {
    // Test entry point. It sends 100 test alerts over JMS to the test queue context, with blank
    // credentials and provider URL, and prints each count with a timestamp.
    JMSAlertConnection acriJMS = new JMSAlertConnection();

    acriJMS.init(SAP_INITIAL_CONTEXT_FACTORY_IMPL,
                 PASSWORD,
                 USER,
                 SAP_NAMING_PROVIDER_URL,
                 TEST_CONTEXT);
    
    for(int i = 0; i < 100; i++){
      sendTestAlert(true,true,acriJMS);
      System.out.println( i + ", " + System.currentTimeMillis());
    }
  }

  /**
   * get a new instance of the Alert class with the given errorInfo to send the alert.
   * This method is threadsafe.
   *
   * @param errorInfo the errorInfo to be the base of the alert to send
   * @return          a new instance of Alert
   */
  public static synchronized Alert newAlert( ErrorInfo errorInfo )
  {
    // Synchronized on the class, so alerts are created one at a time. Each call still returns its
    // own instance holding its own ErrorInfo.
    final String SIGNATURE = "newAlert( ErrorInfo )";
    TRACE.entering( SIGNATURE, new Object[]{errorInfo} );
    
    Alert alrt = new Alert();
    alrt.setErrorInfo( errorInfo );
    
    TRACE.exiting( SIGNATURE, alrt );
    return alrt;
  }

  /* ****************************
   *       member objects       *
   **************************** */

  /** holds the errorInfo to send as alert */
  private ErrorInfo errorInfo = null;
  
  /** holds the connection used to send the alert */
  private AlertConnection connection;

  /**
   * sets the <code>ErrorInfo</code> in this Alert object
   *
   * @param errorInfo the alert information
   * @return          the Alert instance
   */
  private Alert setErrorInfo( ErrorInfo errorInfo )
  {
    final String SIGNATURE = "Alert( ErrorInfo )";
    TRACE.entering(SIGNATURE, new Object[]{errorInfo});
    
    this.errorInfo = errorInfo;

    TRACE.exiting( SIGNATURE );
    return this;
  }

  /**
   * Sends the alert and traces an <code>AlertingException</code>
   * instead of throwing it.
   */
  public void run()
  {
    final String SIGNATURE = "run()";
    TRACE.entering( SIGNATURE );

    try
    {
      send();
    }
    catch( AlertingException e )
    {
      TRACE.catching( SIGNATURE, e );
      TRACE.errorT( SIGNATURE, e.getMessage() );
    }

    TRACE.exiting( SIGNATURE );
  }

  /**
   * sends the alert using the connection of this instance
   * 
   * @throws AlertingException 
   */
  public void send() throws AlertingException
  {
    final String SIGNATURE = "send()";
    TRACE.entering( SIGNATURE );

    // IS_ACTIVE is only ever changed by initialize(). It starts as true, so alerts are sent if
    // initialize() has not run yet.
    if( IS_ACTIVE )
    {
      // The connection is fetched lazily from the shared pool unless setConnection supplied one
      // first, as sendTestAlert does.
      if ( connection == null ) {
        setConnection( AbstractAlertConnection.getConnection() );
      }
      try {
        AlertSuppressInfo alertSuppressInfo = new AlertSuppressInfo(errorInfo);

        // The suppress info is registered only when the alert is not suppressed, and that happens
        // before the send. An alert whose send later fails still counts for suppression.
        if ( !AlertSupressManager.checkSuppressNeeded(alertSuppressInfo) ) {
          AlertSupressManager.setAlertSuppressInfo(alertSuppressInfo);
          connection.send( errorInfo );
          AlertProcessingLog.getInstance().log( connection.getClass().getSimpleName(), errorInfo, "Alert sent" );
        } else {
          TRACE.infoT(SIGNATURE, "An alert was suppressed! Suppress information: " + alertSuppressInfo.toString());
          AlertProcessingLog.getInstance().log( AlertSupressManager.class.getSimpleName(), errorInfo, "Alert suppressed" );
        }
      } catch( AlertingException ae ) {
        // Any failure drops all pooled connections so the next send builds new ones, then the
        // failure is rethrown. Other exceptions are wrapped so callers only ever see
        // AlertingException.
        TRACE.errorT( SIGNATURE, "AlertingException during alert sending. Invalidate connections" );
        AlertProcessingLog.getInstance().log( connection.getClass().getSimpleName(), errorInfo, "Alert not sent: {0}", ae.getMessage() );
        AbstractAlertConnection.removeConnections();
        throw ae;
      } catch( Exception e ) {
        TRACE.errorT( SIGNATURE,"Exception during alert sending. Invalidate connections" );
        AbstractAlertConnection.removeConnections();
        throw new AlertingException( e.toString(), e );
      }
    }
    else
    {
      // 100 is the debug severity
      if( TRACE.beLogged( Trace.SEVERITY_DEBUG ) )
      {
        TRACE.debugT( SIGNATURE, "Alerting is inactive. Skipping alert generation." );
      }
    }

    TRACE.exiting( SIGNATURE );
  }
  
  /**
   * sends the alert in one call. This is a short way of calling the
   * <code>newAlert</code> method and sending the result; errors are traced.
   *
   * @param ei the error information of the alert
   */
  public static void send(ErrorInfo ei)
  {
    final String SIGNATURE = "send( ErrorInfo )";
    TRACE.entering( SIGNATURE );
    
    try
    {
      // newAlert already sets ei, so the second setErrorInfo has no effect. Every exception,
      // including AlertingException from send(), is traced here and swallowed.
      Alert alrt = newAlert( ei );
      alrt.setErrorInfo(ei).send();
    }
    catch( Exception e )
    {
      TRACE.catching( SIGNATURE, e );
      TRACE.errorT( SIGNATURE, e.getMessage() );
    }
    
    TRACE.exiting( SIGNATURE );
  }
  
  /**
   * Method used for testing sending of Alerts.
   * This Method uses the AlertConnection returned by <code>AbstractAlertConnection.getConnection()</code>.
   * For tracing purposes it returns a MessageList containing different Attributes of the sent Alert
   * @param createMsgId Whether to create a MessageId for the Alert
   * @param includeUserDefinedMessageSearchAttributes Whether to include UserDefinedMessageSearch-Attributes in the Alert
   * @return The MesageList containing the information about the used attributes in the sent Alert
   */
  public static MessageList sendTestAlert(boolean createMsgId, boolean includeUserDefinedMessageSearchAttributes)
  {
    final String SIGNATURE = "sendTestAlert(boolean,boolean)";
    TRACE.entering( SIGNATURE );
    MessageList ml = new MessageList();
    try{
    // Unlike send(), this path calls init() on the pooled connection before sending. If init
    // fails, the list returned holds only the error text.
    AlertConnection connection = AbstractAlertConnection.getConnection();
    connection.init();
    ml = sendTestAlert(createMsgId,includeUserDefinedMessageSearchAttributes,connection);
    }
    catch(AlertingException e){
      ml.add( BabelMessage.createFromString( e.toString() ) );
      return ml;
    }
    TRACE.exiting(SIGNATURE,ml);
    return ml;
  }
  
  /**
   * Method used for testing sending of Alerts.
   * @param createMsgId Whether to create a MessageId for the Alert
   * @param includeUserDefinedMessageSearchAttributes Whether to include UserDefinedMessageSearch-Attributes in the Alert 
   * @param connection The connection, which will be used to send the Alert
   * @return The MesageList containing the information about the used attributes in the sent Alert
   */
  public static MessageList sendTestAlert(boolean createMsgId,
                                          boolean includeUserDefinedMessageSearchAttributes,
                                          AlertConnection connection)
  {
    final String SIGNATURE = "sendTestAlert()";
    TRACE.entering( SIGNATURE );
    MessageList ml = new MessageList();
    
    if( IS_ACTIVE )
    {
      String msgId = "";
      if( createMsgId ){
        // The GUID is normalized, upper case with dashes removed, before it is used as the message
        // id and in the MDT URL.
        msgId = normalizeMessageId( GUIDFactory.getInstance().createGUID().toString() );
      }
             
      // The "!" prefix and the SAPMYNAME system property (empty when not set) make the test alert
      // easy to tell apart.
      final String errText = "!This is a test alert sent from the AdapterFramework on " + System.getProperty("SAPMYNAME", "");
      final String adapterType = "File";
      final String fromParty = "!XI Alert Test SenderParty";
      final String fromService = "!XI Alert Test SenderService";
      final String toParty   = "!XI Alert Test  ReceiverParty";
      final String toService = "!XI Alert Test ReceiverService";
      final String msgInterface = "!XI Alert Test MsgInterface";
      final String namespace = "!XI Alert Test com/sap/aii/af/service/alerting";
      final String errorCategory = "!XI Alert Test errorcategory";
      final String errorCode = "!XI Alert Test errorcode";
      final String[] errParams = {"!XI Alert TestParam1","!XI Alert TestParam2","!XI Alert TestParam3","!XI Alert TestParam4","!XI Alert TestParam5"};
      final String[] errValues = {"!XI Alert TestValue1","!XI Alert TestValue2","!XI Alert TestValue3","!XI Alert TestValue4","!XI Alert TestValue5"};

      ErrorInfo errorInfo = ErrorInfo.newAFErrorInfo( 
          null,         // url
          msgId,
          errorCode,    // error code
          errorCategory,// error category
          errText,      // error message
          adapterType,  // adapter type
          fromParty,    // from party
          toParty,      // to party
          fromService,  // from service
          toService,    // to service
          msgInterface, // interface name
          namespace,    // interface name space
          null,         // cause
          errParams,
          errValues);
      
      if( includeUserDefinedMessageSearchAttributes ){
        errorInfo.addUserDefinedSearchAttribute("!XI Alert TestSearchAttribute1", "!XI Alert TestSearchValue1");
        errorInfo.addUserDefinedSearchAttribute("!XI Alert TestSearchAttribute2", "!XI Alert TestSearchValue2");
        errorInfo.addUserDefinedSearchAttribute("!XI Alert TestSearchAttribute3", "!XI Alert TestSearchValue3");
        errorInfo.addUserDefinedSearchAttribute("!XI Alert TestSearchAttribute4", "!XI Alert TestSearchValue4");
        errorInfo.addUserDefinedSearchAttribute("!XI Alert TestSearchAttribute5", "!XI Alert TestSearchValue5");
      }
      
      ml.add( BabelMessage.createFromString( "Error Parameters:" ));
      if( !createMsgId ){
        ml.add( BabelMessage.createFromString( "!=> No MsgId created" ));
      }
      if( !includeUserDefinedMessageSearchAttributes ){
        ml.add( BabelMessage.createFromString( "!=> No User-Defined Search Attributes included in the alert" ));
      }
      
      ml.add( BabelMessage.createFromString( "MsgId: " + errorInfo.getMessageId()) );
      ml.add( BabelMessage.createFromString( "ErrorText: " + errorInfo.getErrorText()) );
      ml.add( BabelMessage.createFromString( "ErrorCode: " + errorInfo.getErrorCode()) );
      ml.add( BabelMessage.createFromString( "ErrorCategory: " + errorInfo.getErrorCategory()) );
      ml.add( BabelMessage.createFromString( "AdapterType: " + errorInfo.getAdapterType()) );
      ml.add( BabelMessage.createFromString( "FromParty: " + errorInfo.getFromParty()) );
      ml.add( BabelMessage.createFromString( "FromService: " + errorInfo.getFromService()) );
      ml.add( BabelMessage.createFromString( "ToParty: " + errorInfo.getToParty()) );
      ml.add( BabelMessage.createFromString( "ToService: " + errorInfo.getToService()) );
      ml.add( BabelMessage.createFromString( "Interface: " + errorInfo.getInterfaceName()) );
      ml.add( BabelMessage.createFromString( "Namespace: " + errorInfo.getInterfaceNamespace()) );
      // errParams and errValues have the same length, and entries are paired by index.
      for(int i = 0; i < errParams.length ; i++){
        ml.add( BabelMessage.createFromString( "ErrorParam" + i + "/Value" + i + ": " + errParams[i] + "/" + errValues[i] ) );
      }
      
      if( includeUserDefinedMessageSearchAttributes ){
        ArrayList<String> attributeNames = errorInfo.getUserDefinedSearchAttributeNames();
        ArrayList<String> attributeValues = errorInfo.getUserDefinedSearchAttributeValues();
        for(int i = 0; i < attributeNames.size(); i++){
          ml.add( BabelMessage.createFromString( "UserDefinedSearchAttribute" + i + "/Value" + i + ": " + attributeNames.get(i) + "/" + attributeValues.get(i) ) );
        }
      }

      ml.addEmptyLine();
    
      Map<String,String> mdtUrl = getMDTUrl( msgId );
      ml.add( BabelMessage.createFromString( "mdtUrl(insecure): " + mdtUrl.get(INSECURE) ) );
      ml.add( BabelMessage.createFromString( "mdtUrl(secure): " + mdtUrl.get(SECURE) ) );

      ml.addEmptyLine();
    
      ml.add( BabelMessage.createFromString( "trying to send alert..." ) );
      // send out the errorInfo
      try
      {
        // The caller's connection is used for this alert, which means send() does not take one
        // from the pool.
        Alert alrt = newAlert( errorInfo );
        alrt.setConnection( connection );
        alrt.send();
      }
      catch( AlertingException e )
      {
        ml.add( BabelMessage.createFromString( e.toString() ) );
        // On failure the list returned ends with the exception text and never gets "...done".
        return ml;
      }
      ml.add( BabelMessage.createFromString( "...done" ) );
    }
    else
    {
      ml.add( BabelMessage.createFromString( "Alerting is   I N A C T I V E   " ) );
    }

    TRACE.exiting( SIGNATURE, ml );
    return ml;
  }
  
  /**
   * Method used for testing sending of Alerts.
   * Determines the type of the connection returned by <code>AbstractAlertConnection.getConnection()</code>.
   * @return The MesageList containing the type of the connection
   */
  
  public static MessageList getAlertConnectionType(){
    final String SIGNATURE = "getAlertConnectionType()";
    TRACE.entering( SIGNATURE );
    MessageList ml = new MessageList();
    
    try{
      AlertConnection connection = AbstractAlertConnection.getConnection();
      // A null connection produces an empty list.
      if( connection != null ){
        ml.add( BabelMessage.createFromString( "Type of the connection is:" ));
        if( connection instanceof JMSAlertConnection ){
          ml.add( BabelMessage.createFromString( "JMS" ));
        } else if( connection instanceof RFCAlertConnection ){
          ml.add( BabelMessage.createFromString( "RFC" ));
        } else {
          ml.add( BabelMessage.createFromString( "unknown" ));
        }        
      } 
    } catch( AlertingException e ) {
      ml.add( BabelMessage.createFromString( "Failed to get AlertConnection: " + e.toString() ));
    }   
    
    TRACE.exiting(SIGNATURE,ml);
    return ml;
  }
  
  /**
   * Sets the connection to be used to send alerts.
   */
  private void setConnection( AlertConnection connection ) {
    this.connection = connection;
  }
  
  /**
   * This method can be run to get all AdapterTypes found in the SLD
   * @return a MessageList, holding all Adapters found
   */
  public static MessageList getAdapterTypes()
  {
    final String SIGNATURE = "getAdapterTypes()";
    TRACE.entering( SIGNATURE );
    MessageList ml = new MessageList();

    try
    {
      // getAdapters never throws; SLD errors are only traced and give an empty list. So the catch
      // below cannot fire, and an empty SLD result shows only the heading.
      LinkedList<String> adapterTypes = getAdapters();

      Iterator<String> it = adapterTypes.iterator();
      ml.add( BabelMessage.createFromString( "AdapterTypes found:" ) );
      while( it.hasNext() )
      {
        ml.add( BabelMessage.createFromString( it.next() ) );
      }
    }
    catch( AlertingException e )
    {
      ml.add( BabelMessage.createFromString( "failed to get AdapterTypes: " + e.getMessage() ) );
    }

    TRACE.exiting( SIGNATURE, ml );
    return ml;
  }
  
  /**
   * This method can be run to get the AlertConfig URL.
   * @return the url for alert configuration.
   */
  public static String getAlertConfigURL()
  {
    final String SIGNATURE = "getAlertConfigURL()";
    TRACE.entering( SIGNATURE );
    final String rwbPropertiesPrefix = "com.sap.aii.rwb";
    AIIProperties aiip = AIIProperties.getInstance();
    String host = aiip.getProperty(rwbPropertiesPrefix + ".server.centralmonitoring.r3.ashost" );
    String  httpPort  = aiip.getProperty(rwbPropertiesPrefix + ".server.centralmonitoring.httpport" );
    String  client    = aiip.getProperty(rwbPropertiesPrefix + ".server.centralmonitoring.r3.client" );
    final String bsp = "/sap/bc/bsp/sap/sxms_alertrules/main.do";
    String adaptertypes = "&adaptertypes=";
    
    String url = "";
    try{
      // Each adapter type is added as "%20" plus its name. For example, types File and JMS give
      // "&adaptertypes=%20File%20JMS". Property values that are missing are placed into the URL as
      // they are.
      LinkedList<String> adapterTypes = getAdapters();
      
      Iterator<String> it = adapterTypes.iterator();
      while( it.hasNext() ){
        adaptertypes += ( "%20" + it.next() );
      }
      
      url = "http://" + host + ":" + httpPort + bsp + "?sap-client=" + client + adaptertypes;
    }catch( AlertingException e ){
      // getAdapters never throws, so this return cannot happen. The URL is always built.
      return e.getMessage();
    }
    
    TRACE.exiting( SIGNATURE, url );
    return url;
  }
  
  /**
   * This method can be run to get the mdt tool url.<br>
   * if the current url can not be found it tries to get a new one,
   * but not more often than every 5 minutes.
   * @param msgId the message id to append to the url, may be null or empty
   * @return the url for the moniotring data tool of the AdminTool
   */
  public static Map<String,String> getMDTUrl( String msgId )
  {
    final String SIGNATURE = "getMDTUrl( String )";
    TRACE.entering( SIGNATURE, new Object[]{msgId} );

    // if the MDTURL has had no values yet or is empty AND 5 minutes are gone since the last request of the SLD.
    long now = System.currentTimeMillis();
    // Retry the SLD lookup only when both URLs are still empty and more than 300000 ms (5 minutes)
    // have passed since the last attempt. A failed lookup still updates lastSldAccessTime, so an
    // unreachable SLD is queried at most once every 5 minutes. The equals("") and length() checks
    // test the same condition.
    if( ((MDTURL_INSECURE.equals("") || (MDTURL_INSECURE.length() == 0)) &&
        (MDTURL_SECURE.equals("") || (MDTURL_SECURE.length() == 0))) &&
        (now - lastSldAccessTime > 300000))
    {
      TRACE.infoT(SIGNATURE, "MDT Url not initialized. Trying to read it from SLD.");
      setMDTUrl();
      TRACE.debugT(SIGNATURE, "...mdtUrl set to: secure=" + MDTURL_SECURE + ", " + INSECURE + "=" + MDTURL_INSECURE);
      // The timestamp is set after setMDTUrl returns whether or not it succeeded. That is what
      // enforces the 5-minute gap between failing attempts. clearMDTUrl resets it to 0 to force an
      // immediate retry.
      lastSldAccessTime = now;
    }

    HashMap<String,String> mdtUrl = new HashMap<String,String>();

    // A null or empty id adds no parameter. Otherwise "&messageid=" is appended, e.g. id "ABC"
    // gives "...XIAdapterFramework&messageid=ABC". This works because indexJsp already starts the
    // query string with '?'.
    if( msgId == null || msgId.length() == 0 )
    {
      msgId = "";
    }
    else
    {
      msgId = "&messageid=" + msgId;
    }

    // A key is put into the map only when its URL is non-empty. Callers can therefore get null
    // from mdtUrl.get(INSECURE) or get(SECURE), and sendTestAlert prints that null as is.
    if(MDTURL_INSECURE != null && MDTURL_INSECURE.length() > 0 ) {
      mdtUrl.put(INSECURE,MDTURL_INSECURE + msgId);
    }
    if(MDTURL_SECURE != null && MDTURL_SECURE.length() > 0 ) {
      mdtUrl.put(SECURE,MDTURL_SECURE + msgId);
    }

    TRACE.exiting( SIGNATURE, mdtUrl );
    return mdtUrl;
  }
  
  /**
   * This method can be run to initialize the mdt tool url.
   */
  public static void setMDTUrl()
  {
    final String SIGNATURE = "setMDTUrl()";
    TRACE.entering( SIGNATURE );
    
    try{
      setMDTUrlFromSLD();
    } catch (Exception e) {
      TRACE.warningT(SIGNATURE, "Failed to set MDT URL: " + e.getMessage());
    }
    
    TRACE.exiting( SIGNATURE );
  }

  public static MessageList setMDTUrl_verbose()
  {
    final String SIGNATURE = "setMDTUrl_verbose()";
    TRACE.entering( SIGNATURE );

    final MessageList ml = new MessageList();

    try
    {
      setMDTUrlFromSLD();
    }
    catch( Exception e )
    {
      TRACE.warningT( SIGNATURE, e.getMessage() );
      ml.add( BabelMessage.createFromString( "failed to set MDT URL: " + e.getMessage() ) );
    }

    TRACE.exiting( SIGNATURE );
    return ml;
  }
  
  private static  void setMDTUrlFromSLD() throws ResourceException, LcrException, CIMClientException
  {
    final String SIGNATURE = "setMDTUrlFromSLD()";
    TRACE.entering(SIGNATURE);

    final String indexJsp = "/index.jsp?objectName=type=XIAdapterFramework";
    
    SelfRegistration sr = new SelfRegistration();
    // When SLD access is switched off, both URLs are blanked instead of left stale. getMDTUrl will
    // then try again after the next 5-minute gap.
    if( !sr.getSLDAccess() )
    {
      TRACE.debugT(SIGNATURE, "SLDAccess set to false. Can't set MDT Url for Alert.");
      MDTURL_INSECURE = "";
      MDTURL_SECURE = "";
      return;
    }
    SubSystemFactory ssf = new SubSystemFactory();
    XIAdapterFramework af = ssf.createAfFromAiiProps(null, null, null);
    af.syncFromSld();
    
    XIRemoteAdminService mdtService = af.getRemoteAdminService("AdminTool");
    // Both URLs are built from the "AdminTool" remote admin service with the same index.jsp
    // suffix. If getRemoteAdminService or getUrl throws, the insecure URL may already be set while
    // the secure one is not.
    MDTURL_INSECURE = mdtService.getUrl() + indexJsp;
    TRACE.debugT(SIGNATURE, "mdtUrl_insecure = " + MDTURL_INSECURE);
    MDTURL_SECURE = mdtService.getSecureUrl() + indexJsp;
    TRACE.debugT(SIGNATURE, "mdtUrl_secure = " + MDTURL_SECURE);
    
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * This method can be run to initialize Alerting
   */
  public static void initialize()
  {
    final String SIGNATURE = "initialize()";
    TRACE.entering( SIGNATURE );
    
    //read alerting configuration from service properties
    TRACE.debugT(SIGNATURE, "read alerting status from service properties...");
    ConfigurationManager confMan = ConfigurationManager.getInstance();
    // Alerting is active only when the service property allows it (true by default) and
    // AIIProperties reports an active PI.
    IS_ACTIVE = confMan.getPropertyAsBoolean("alerting.isActive", true)
                && AIIProperties.isActivePI();
    alertingSolution = confMan.getPropertyAsInt("alerting.target", OLD_ALERTING);
    // Forced to be at least 1, so a configured 0 or a negative value still leaves one consumer
    // thread.
    maxAlertConsumerThreads = Math.max(1, confMan.getPropertyAsInt("alerting.maxConnections", 5));
   
    // read alert suppress configuration from service properties
    final long suppressInterval = confMan.getPropertyAsLong(
        "alerting.suppressInterval", AlertSupressManager.getDefaultSuppressInterval());
    AlertSupressManager.setSupressInterval(suppressInterval);
    
    final long suppressCacheSize = confMan.getPropertyAsLong(
        "alerting.suppressCacheSize", AlertSupressManager.getDefaultSuppressCacheSize());
    AlertSupressManager.setSupressCacheSize(suppressCacheSize);
    
    TRACE.exiting( SIGNATURE );        
  }
  
  /**
   * this method is used to remove the alert connections
   */
  public static void shutdown()
  {
    // Only pooled connections are closed. IS_ACTIVE and the cached MDT URLs are kept.
    AbstractAlertConnection.removeConnections();
  }

  public static boolean isActive()
  {
    return IS_ACTIVE;
  }

  public static int getAlertingSolution()
  {
    return alertingSolution;
  }

  public static int getMaxAlertConsumerThreads()
  {
    return maxAlertConsumerThreads;
  }
  
  /**
   * clears the mdt url's, so that they are read from the SLD again
   * on the next request
   */
  public static void clearMDTUrl()
  {
    final String SIGNATURE = "clearMDTUrl()";
    TRACE.entering(SIGNATURE);
    
    // Resetting lastSldAccessTime to 0 lets the next getMDTUrl call query the SLD at once.
    MDTURL_INSECURE = "";
    MDTURL_SECURE = "";
    lastSldAccessTime = 0;
    
    TRACE.exiting(SIGNATURE);
  }
  
  public static LinkedList<String> getAdapters() throws AlertingException{
    final String SIGNATURE = "getAdapters()";
    TRACE.entering(SIGNATURE);

    LinkedList<String> adapterTypes = new LinkedList<String>();

    XIAdapterFramework af;
    try
    {
      // Any failure, including an SLD sync error, is traced and a partial or empty list is
      // returned instead of an exception.
      af = new SubSystemFactory().createAfFromAiiProps(null, null, null);
      af.syncFromSld();
      Collection<XIAdapterService> xiAdapterServices = af.getAdapterServices();

      Iterator<XIAdapterService> it = xiAdapterServices.iterator();
      while( it.hasNext() )
      {
        XIAdapterService as = it.next();
        adapterTypes.add( as.getAdapterType() );
      }
    }
    catch( Exception e )
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT( SIGNATURE, e.getMessage() );
    }

    TRACE.exiting(SIGNATURE, adapterTypes);
    return adapterTypes;
  }

  /**
   * normalizes the message id given in orde to omit formatting differences
   * (like beeing in upper or lower case and having some '-'-characters in between
   * )
   * A null or empty value is returned unchanged.
   * @param messageId a message id, which maybe valid or not
   * @return the given value trimmed, in upper case and without '-'-characters
   */
  public static String normalizeMessageId( String messageId )
  {
    final String SIGNATURE = "normalizeMessageId( String )";
    TRACE.entering( SIGNATURE, new Object[]{messageId} );
    // Null and empty input are returned as they came in. The entering trace then has no exiting
    // trace to match.
    if( (messageId == null) ||
        (messageId.length() == 0) )
    {
      return messageId;
    }

    // Trimming and upper-casing with Locale.ENGLISH keeps the result the same on every default
    // locale. For example, " ab-cd-12 " becomes "ABCD12".
    StringBuffer buffer = new StringBuffer( messageId.trim().toUpperCase(Locale.ENGLISH) );
    for( int i = 0; i < buffer.length(); ++i )
    {
      if( buffer.charAt(i) == '-' )
      {
        buffer.deleteCharAt(i);
        // Stepping i back after a deletion checks the character that moved into slot i, so runs of
        // dashes like "--" are fully removed.
        --i;
      }
    }

    String res = buffer.toString();
    TRACE.exiting( SIGNATURE, res );
    return res;
  }
  
  /* ****************************
   *       getter/setter        *
   **************************** */
  public ErrorInfo getErrorInfo()
  {
    return errorInfo;
  }

  public String toString()
  {
    return Alert.class.getName() + ": " +
        "connection: " + (connection != null ? connection.getClass().getName() : "<null>") + "; " +
        (errorInfo != null ? errorInfo.toString() : "<null>");
  }
}
