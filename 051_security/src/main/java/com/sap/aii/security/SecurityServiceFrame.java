package com.sap.aii.security;

import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Properties;
import java.util.Vector;

/**
 * The main class and entry point of the security service.
 * The class is instantiated in the runtime framework of the server.  
 */
public class SecurityServiceFrame implements ApplicationServiceFrame {

  private static final Location LOCATION = Location.getLocation(SecurityServiceFrame.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  /**
   * The service context is responsible for the administration of the current state of the service.
   */
  private static ApplicationServiceContext aServiceContext = null;
  /**
   * The thread system used to start the background thread of the service.
   *  @see com.sap.engine.frame.core.thread.ThreadSystem
   */
  private static ThreadSystem threadSystem = null;
  private ServiceThread serviceThread = null;
  
  /**
   * The <b>Name</b> of the <b>JMS Queue Connection Factory</b>.
   * The JMS Queue Connection Factory is used to write messages to a queue.
   * The name is read from the service properties.
   */
  public static String QUEUE_CONNECTION_FACTORY = "jmsfactory/default/QueueConnectionFactory";

  /**
   * The <b>Name</b> of the <b>JMS Error Queue</b> for undelivered, malformed, or inconsistent messages.
   * The name is read from the service properties.
   */
  public static String ERROR_QUEUE = "jmsqueues/default/MessageSecurityErrorQueue";

  /**
   * The <b>Name</b> of the <b>JMS Queue</b> for writing log messages to the standard database.
   * The name is read from the service properties.
   */
  public static String QUEUE = "jmsqueues/default/MessageSecurityQueue";

  /**
   * The <b>Interval</b> in hours for cleaning the table.
   * Deletes entries from the table older than the cleaning interval.
   * The default value is 12 hours.
   */
  public static int CLEAN_INTERVAL = 12;
  
  /**
   * The <b>basic protection domain</b> or string array of protection domains.
   * The names are read from the comma separated service property PROTECTION_DOMAIN.
   */
  public static String[] aPROTECTION_DOMAIN = null;
  
  /** Interval for RWB in milliseconds. */
  public static String RWB = "jmsqueues/default/MessageSecurityQueue"; 
  
  /**
   * System.currentTimeMillis().
   */
  public static long RWB_TimeMillis = System.currentTimeMillis(); 
  
  /**
   * Y enables sending messages to the RWB queue.
   */
  public static String RWB_GO = "N"; 
  
	 /**
   * Starts the singleton instance of the security service.
   * The method is called once when the service is loaded for the first time in the container.
   * If an exception occures the instance will not be started and the exception will be thrown.
   *
   * @throws  ServiceException 
   *                            if the service cannot be started. 
   */
  public void start(ApplicationServiceContext aServiceContext) throws ServiceException {
    final String METHOD = "start()";
	try {
	  // The field is static, so this assignment publishes the context to
	  // getApplicationServiceContext() for every caller, not only this instance.
	  this.aServiceContext = aServiceContext;
      
      // register the SecurityContextImpl object
      this.aServiceContext.getContainerContext().getObjectRegistry()
         .registerInterface(new SecurityContextImpl());
      // get the service properties
      getServiceProperties();
      
      // create the ServiceThread instance
      this.threadSystem = this.aServiceContext.getCoreContext().getThreadSystem();
      // The properties must already be read at this point, because the thread's loop reads
      // CLEAN_INTERVAL, RWB and RWB_GO from the static fields.
      this.serviceThread = new ServiceThread();
      // The thread is created and started here, and stop() later releases it through
      // serviceThread.
      this.threadSystem.startThread(this.serviceThread, false);
      
      // register the management implementation
      this.aServiceContext.getServiceState().registerManagementInterface(new MonitorManagement());

	} catch (Exception e) {
      // Any failure in registration, property reading or thread start is logged and rethrown, so
      // the container does not treat the service as started.
      String sErrorMessage = "Exception. Error starting the message security service.";
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SecurityServiceFrame.start()", 
           sErrorMessage, new Object[]{ }, e);
	  throw new ServiceException(e);
	}
  } 
  
  
  /**
   * Stops the service.
   * The operation will be executed, if the service is not needed any more.
   *
   * @throws  ServiceRuntimeException
   */
  public void stop() throws ServiceRuntimeException {
	 // set the service in the release state
     if (this.serviceThread != null) {
       // release() interrupts the sleeping loop. The reference is then cleared so that a second
       // stop() does not release it again.
       this.serviceThread.release();
       this.serviceThread = null;
     }
	 // unregister the management implementation
     this.aServiceContext.getServiceState().unregisterManagementInterface();  
  } 
  
  
  /** 
   * Returns the application service context instance
   *
   * @return current instance of the application service context
   */
  public static ApplicationServiceContext getApplicationServiceContext() {
    return aServiceContext;
  }

  /**
   * Returns the singleton instance of the thread system.
   *
   * @return current instance of the thread system
   */
  public static ThreadSystem getThreadSystem() {
	return threadSystem;
  } 
  
  /**
   * Read the service properties and save the values. Some of the properties are optional.
   */
  private void getServiceProperties() {
	final String METHOD = "getServiceProperties()";  
	// Collects the trimmed, non-empty entries of PROTECTION_DOMAIN. For example, " a, ,b ," yields
	// {"a","b"}: the empty item between two commas and the trailing one are dropped.
	Vector vResult =  new Vector();
	Properties properties = this.aServiceContext.getServiceState().getProperties();
	this.QUEUE_CONNECTION_FACTORY =  properties.getProperty(
        "QUEUE_CONNECTION_FACTORY", "jmsfactory/default/QueueConnectionFactory"); 
	this.ERROR_QUEUE = properties.getProperty(
        "ERROR_QUEUE", "jmsqueues/default/MessageSecurityErrorQueue"); 
    this.QUEUE = properties.getProperty(
        "QUEUE", "jmsqueues/default/MessageSecurityQueue"); 
    // comma separated list of protection domains
    String _temp =  properties.getProperty(
        "PROTECTION_DOMAIN","sap.com/com.sap.aii.af.soapadapter/EJBContainer/applicationjars/aii_af_soapadapter.jar");
    if (_temp != null) { 
      _temp = _temp.trim();
      int iPosComma = _temp.indexOf(",");
      while (iPosComma != -1) {
        // A comma at position 0 means an empty entry after trimming, so nothing is added for it.
        if (iPosComma > 0) {
          vResult.add(_temp.substring(0,iPosComma));
        }
        _temp = _temp.substring(iPosComma+1);
        _temp = _temp.trim();
        iPosComma = _temp.indexOf(",") ;
      }
      // Adds the text after the last comma, or the whole value when it contains no comma.
      if (!"".equals(_temp)) {
        vResult.add(_temp);
      }
      // If no entry survives, aPROTECTION_DOMAIN keeps its previous value, which is null on first
      // start.
      if (!vResult.isEmpty()) {
        this.aPROTECTION_DOMAIN = new String[vResult.size()];
        for (int i = 0; i < vResult.size(); i++) {
          this.aPROTECTION_DOMAIN[i] = (String)(vResult.get(i));
        }
      }
    }  
    // The current value serves as the default, so a missing property keeps 12. Integer.decode also
    // accepts hex and octal forms, such as "0xC" for 12.
    String cleanInterval = properties.getProperty( "CLEAN_INTERVAL", Integer.toString(this.CLEAN_INTERVAL)); 
    try {  
      this.CLEAN_INTERVAL = Integer.decode(cleanInterval).intValue();
    } catch (NumberFormatException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SecurityServiceFrame.getServiceProperties()", 
          "NumberFormatException. Couldn't decode clean interval {0}, set to default value 12 hours.", 
          new Object[] { cleanInterval }, e);
      this.CLEAN_INTERVAL = this.CLEAN_INTERVAL;
    }
    // RWB holds an interval in milliseconds, not a queue name. The default "1800000" is 30
    // minutes. ServiceThread parses it as a long, so a non-numeric value fails in every loop pass.
    this.RWB = properties.getProperty("RWB", "1800000");
    // Sending to the RWB queue happens only when the value is exactly "Y". Any other value
    // disables it.
    this.RWB_GO = properties.getProperty("RWB_GO", "N");
  }
}
