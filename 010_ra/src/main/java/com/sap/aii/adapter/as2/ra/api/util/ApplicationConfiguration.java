package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.as2.ra.scheduler.MDNTask;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesAccess;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesChangeListener;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Configuration stored within the classic SAP environment
 *
 */
public class ApplicationConfiguration
{
  private static final ITrace TRACE = TraceFactory.getTrace(ApplicationConfiguration.class.getName());
  private static final String DEFAULT_SECURITY_PROVIDER = "default.security.provider";
  private static final String APPLICATION_CONFIGURATION_JNDI_NAME = "ApplicationConfiguration";
  private static final String SOCKET_TIMEOUT = "http.client.socket.timeout";
  private static final String CONNECTION_TIMEOUT = "http.client.connection.timeout";
  private static final String MAX_TOTAL_CONNECTION = "http.client.max.total.connection";
  
  private static final String MDN_RECOVERY_TIME = "mdn.recovery.time";
  private static final String MDN_RECOVERY_JOB_INTERVAL = "mdn.recovery.job.interval";
  private static final String MDN_RECOVERY_VALIDITY = "mdn.recovery.validity";
  private static final String MDN_RECOVERY_THREADS = "mdn.recovery.threads";
  private static final String B2B_LOG_LEVEL = "b2b.log.level";
  private static final String ANONYMOUS_USER_ALLOWED = "b2b.log.anonymous";
  private static final String USE_CONTENT_HANDLER = "enable.as2.compatibility";
  private static final String MDN_CHECK_TIME =  "mdn.check.time.minutes";
  public static final String HTTP_SESSION_CLOSE = "http.session.close";


  private static final int SEV_ALL = 0;
  private static final int SEV_INFO = 1;
  private static final int SEV_TRACE = 2;
  private static final int SEV_DEBUG = 3;
  private static final int SEV_WARN = 4;
  private static final int SEV_ERROR = 5;
  private static final int SEV_FATAL = 6;
  private static final int SEV_OFF = 7;

  private static long MDN_RECOVERY_JOB_INTERVAL_VALUE = 30 * 60 * 1000;
  private static int MDN_RECOVERY_THREADS_VALUE = 30;
  private static String DEFAULT_SECURITY_PROVIDER_VALUE = "IAIK";

  private static ApplicationPropertiesAccess propertiesAccess = null;
  private static Properties applicationProperties = null;
  private static PropertyConfiguration propertyListener = null;


  public static void init()
    throws NamingException
  {
    // The context class loader is swapped for the JNDI lookup and always restored in the finally
    // block, so the caller's thread keeps its own loader even when the lookup throws.
    ClassLoader old_class_loader = Thread.currentThread().getContextClassLoader();

    try {
      Thread.currentThread().setContextClassLoader(ApplicationConfiguration.class.getClassLoader());
      InitialContext context = new InitialContext();
      // A lookup failure surfaces as NamingException; getProperties wraps it in a
      // RuntimeException.
      propertiesAccess = (ApplicationPropertiesAccess)context.lookup(APPLICATION_CONFIGURATION_JNDI_NAME);
      if (propertiesAccess != null) {
        // The listener is registered only when the lookup returned an access object, so stop()
        // checks both fields before removing it.
        propertyListener = new PropertyConfiguration();
        propertiesAccess.addApplicationPropertiesChangedListener(propertyListener);
        // Once this is non-null, getProperties stops calling init(); a null result means init()
        // runs again on the next read.
        applicationProperties = propertiesAccess.getApplicationProperties();
      }
    }
    finally {
      Thread.currentThread().setContextClassLoader(old_class_loader);
    }
  }
  
  public static void stop() {
	  
	// Any failure while removing the listener is swallowed, so stop() never throws.
	try {
  	  if(propertiesAccess!=null && propertyListener != null){
  		  propertiesAccess.removeApplicationPropertiesChangedListener(propertyListener);
  	  }
  	}
    catch(Exception ex){
    	//Nothing...
    }
  }

  /**
   * Reacts to configuration changes by rereading the properties and restarting the MDN task when
   * the recovery job interval differs from the last known value.
   */
  private static class PropertyConfiguration implements ApplicationPropertiesChangeListener{
    // This method is called as soon as any property changes in the b2b configuration.
    // The current mdn Scheduler is closed and a new one is initiated.
	
	public void propertiesChanged() {
	    // Rereads the properties through a fresh lookup rather than the cached copy, so the new
	    // values are seen.
	    Properties properties = updateProperties();

	    //Currently only mdn.recovery.job.interval implements a listener.
	    long oldVal = MDN_RECOVERY_JOB_INTERVAL_VALUE;
	    if (properties != null) {
	      String value = properties.getProperty(MDN_RECOVERY_JOB_INTERVAL);
	      if (value != null)
	      {
	        // A non-numeric value throws NumberFormatException out of the listener and leaves the
	        // old interval in place.
	        MDN_RECOVERY_JOB_INTERVAL_VALUE = Long.parseLong(value);
	      }
	    }

	    // In case of change the current trigger is stopped and a new trigger is started.
	    if (oldVal != MDN_RECOVERY_JOB_INTERVAL_VALUE)
	    {
	      MDNTask.stopMDNTask();
	      MDNTask.startMDNTask();
	    }
	  }
  }
  
  /**
   * Only the value "ON", in any case, enables logging; a missing or other value gives false.
   */
  public static boolean isLogEnabledForAnonymous() {
    boolean isEnabled = false;

    Properties properties = getProperties();
    if (properties == null) {
      return isEnabled;
    }

    String value = properties.getProperty(ANONYMOUS_USER_ALLOWED);
    if ((value != null) && (value.equalsIgnoreCase("ON"))) {
      isEnabled = true;
    }

    return isEnabled;
  }

  /**
  * The Default Log Level Default is Warning
  * @return
  */
  public static int getLogLevel()
  {
    // 4 is the same level as SEV_WARN and is returned for a missing or unrecognised level name.
    int defaultValue = 4;

    Properties properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    String value = properties.getProperty(B2B_LOG_LEVEL);
    if (value == null) {
      return defaultValue;
    }

    // The returned numbers follow the SEV_ constants, from ALL at 0 up to OFF at 7; "WARN" and
    // "WARNING" both map to 4.
    if (value.equalsIgnoreCase("ALL"))
      return 0;
    if (value.equalsIgnoreCase("INFO"))
      return 1;
    if (value.equalsIgnoreCase("TRACE"))
      return 2;
    if (value.equalsIgnoreCase("DEBUG"))
      return 3;
    if ((value.equalsIgnoreCase("WARN")) || (value.equalsIgnoreCase("WARNING"))) {
      return 4;
    }
    if (value.equalsIgnoreCase("ERROR"))
      return 5;
    if (value.equalsIgnoreCase("FATAL"))
      return 6;
    if (value.equalsIgnoreCase("OFF")) {
      return 7;
    }
    return defaultValue;
  }

  /**
   * Socket Timeout in milliseconds.
   * @return
   */
  public static int getSocketTimeout()
  {
    // 600000 ms is 10 minutes.
    int defaultValue = 600000;
    Properties properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    String value = properties.getProperty(SOCKET_TIMEOUT);
    if (value == null) {
      return defaultValue;
    }

    // A non-numeric value throws NumberFormatException instead of falling back to the default.
    return Integer.parseInt(value);
  }

  /**
   * Connection Timeout<br>
   * This determines the duration needed to connect to an HTTP host via TCP.
   *
   */
  public static int getConnectionTimeout()
  {
    // 300000 ms is 5 minutes.
    int defaultValue = 300000;
    Properties properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    String value = properties.getProperty(CONNECTION_TIMEOUT);
    if (value == null) {
      return defaultValue;
    }

    return Integer.parseInt(value);
  }

  /**
   * Total connections<br>
   * Total connections the pool may contain to send messages.<br>
   *
   * @return
   */
  public static int getTotalConnections()
  {
    int defaultValue = 40;
    Properties properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    String value = properties.getProperty(MAX_TOTAL_CONNECTION);
    if (value == null) {
      return defaultValue;
    }

    return Integer.parseInt(value);
  }

  /**
   * MDN RECOVERY<br>
   * Time in milliseconds between each attempt to recover MDNs
   *
   * @return
   */
  public static long getMDNRecoveryTime()
  {
    // 15 minutes
    long defaultValue = 15 * 60 * 1000;
    Properties properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    String value = properties.getProperty(MDN_RECOVERY_TIME);
    if (value == null) {
      return defaultValue;
    }

    // Unlike the check time, this value is not range checked.
    return Long.parseLong(value);
  }
  
  
  /**
   * MDN Check TIME MINUTES<br>
   * Time in minutes between each attempt to check MDNs
   *
   * @return
   */
  public static long getMDNCheckTimeMinutes()
  {
    // 60 minutes
    long defaultValue = 60L;
    Properties properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    String value = properties.getProperty(MDN_CHECK_TIME);
    if (value == null) {
      return defaultValue;
    }

    // Accepted range is 1 to 1440 minutes (24 hours); anything outside it falls back to 60 rather
    // than being clamped.
    long val = Long.parseLong(value);
	if(val < 1){//1 minute minimum.
		TRACE.info("getMDNReceiptTimeMinutes", "Configured MDN Check Time is too short. Minimum value is 1 minute. The default value "+defaultValue+" minutes will be used");
		return defaultValue;
	} else if(val >  24 * 60 ){//Cannot be higher than 24 hours.
		TRACE.info("getMDNReceiptTimeMinutes", "Configured MDN Check Time is too high. Maximum value is "+ (24 * 60)+" minutes. The default value "+defaultValue+" minutes will be used");
		return defaultValue;
	} else
    return val;
  }

  /**
   * Any value other than "true", in any case, gives false; only a missing property gives the
   * default of true.
   */
  public static boolean getCloseHttpSession()
  {
    boolean defaultValue = true;
    Properties properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    String value = properties.getProperty(HTTP_SESSION_CLOSE);
    if (value == null) {
      return defaultValue;
    }

    // Boolean.parseBoolean treats any value other than "true", in any case, as false.
    return Boolean.parseBoolean(value);
  }

  
  
  
  /**
   * Retrieves the time, in milliseconds, between two successive MDN recovery
   * cycles.
   * <p>
   * If the property is not defined, then, the last known value is returned.
   * <p>
   * If the property value is invalid, then, an exception is thrown.
   *
   * @return time, in milliseconds
   */
  public static long getMDNRecoveryJobInterval()
  {
    // The static field doubles as the cache: it starts at 30 minutes (1800000 ms) and keeps the
    // last parsed value when the property is later removed.
    Properties properties = getProperties();
    if (properties == null) {
      return MDN_RECOVERY_JOB_INTERVAL_VALUE;
    }

    String value = properties.getProperty(MDN_RECOVERY_JOB_INTERVAL);
    if (value != null) {
      MDN_RECOVERY_JOB_INTERVAL_VALUE = Long.parseLong(value);
    }
	  return MDN_RECOVERY_JOB_INTERVAL_VALUE;
  }

  /**
   * Retrieves the maximum number of threads to be used to do MDN recovery.
   *
   * @return
   */
  public static int getMDNRecoveryMaxThreads()
  {
    // Like the job interval, the last parsed thread count is kept in the static field, starting at
    // 30.
    Properties properties = getProperties();
    if (properties == null) {
      return MDN_RECOVERY_THREADS_VALUE;
    }

    String value = properties.getProperty(MDN_RECOVERY_THREADS);

    if (value != null)
    {
      MDN_RECOVERY_THREADS_VALUE = Integer.parseInt(value);
    }

    return MDN_RECOVERY_THREADS_VALUE;
  }

  /**
   * Retrieves the maximum wait time in minutes for a message to have MDN
   * delivered.
   *
   * @return time
   */
  public static long getMDNRecoveryValidityTime()
  {
    // 3 days
    long defaultValue = 3 * 24 * 60;
    Properties properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    String value = properties.getProperty(MDN_RECOVERY_VALIDITY);
    if (value == null) {
      return defaultValue;
    }

    return Long.parseLong(value);
  }

  public static boolean isContentHandlerEnabled()
  {
    boolean isEnabled = false;

    Properties properties = getProperties();
    if (properties == null) {
      return isEnabled;
    }

    String value = properties.getProperty(USE_CONTENT_HANDLER);
    // Only "true", in any case, enables the content handler; a missing property gives false.
    if ((value != null) && (value.equalsIgnoreCase("true"))) {
      isEnabled = true;
    }

    return isEnabled;
  }

  /**
   * Returns the application properties.
   *
   * @return application properties
   */
  public static Properties getProperties()
  {
    // Lazy initialisation, and it is not synchronised, so concurrent first calls may each run
    // init().
    if (applicationProperties == null) {
      try {
        init();
      } catch (NamingException e) {
        throw new RuntimeException("Could not initialize application configuration: " + e.getMessage(), e);
      }
    }
    return applicationProperties;
  }

  /**
   * Updates the application properties.
   *
   * @return application properties
   */
  private static Properties updateProperties()
  {
    ClassLoader old_class_loader = Thread.currentThread().getContextClassLoader();

    try {
      Thread.currentThread().setContextClassLoader(ApplicationConfiguration.class.getClassLoader());
      InitialContext context = new InitialContext();
      propertiesAccess = (ApplicationPropertiesAccess)context.lookup(APPLICATION_CONFIGURATION_JNDI_NAME);
      if (propertiesAccess != null) {
        applicationProperties = propertiesAccess.getApplicationProperties();
      }
    }
    catch (NamingException e)
    {
      throw new RuntimeException("Could not initialize application configuration: " + e.getMessage(), e);
    }
    finally {
      Thread.currentThread().setContextClassLoader(old_class_loader);
    }
    return applicationProperties;
  }

  /**
   * B2B Security Provider.
   *
   * @return
   */
  public static String getSecurityProvider()
  {
    Properties properties = getProperties();
    if (properties == null) {
      return DEFAULT_SECURITY_PROVIDER_VALUE;
    }
    String value = properties.getProperty(DEFAULT_SECURITY_PROVIDER);
    if (value == null) {
      return DEFAULT_SECURITY_PROVIDER_VALUE;
    }
    return value;
  }

  /**
   * Separator string for document identifiers
   *
   * @param channel
   * @return separator
   */

  private static final String DEF_DOC_IDENTIFIERS_SEPARATOR = ",";
  private static final String DEF_DOC_IDENTIFIERS_KEY_NAME = "DOCNUMS";
  private static final String DEF_DOC_IDENTIFIERS_KEY_NS = "http://sap.com/xi/XI/System/IDoc_AAE";

  private static final String DOC_IDENTIFIERS_SEPARATOR = "doc.identifiers.separator";
  private static final String DOC_IDENTIFIERS_DC_KEY_NAME = "doc.identifiers.dc.key";
  private static final String DOC_IDENTIFIERS_DC_KEY_NS = "doc.identifiers.dc.namespace";

  public static String getDocIdentifiersSeparator(Channel channel) {
    return getProperty(channel, DOC_IDENTIFIERS_SEPARATOR, DEF_DOC_IDENTIFIERS_SEPARATOR);
  }

  /**
   * DC key name for document identifiers
   *
   * @param channel
   * @return key name
   */
  public static String getDocIdentifiersKN(Channel channel)
  {
    return getProperty(channel, DOC_IDENTIFIERS_DC_KEY_NAME, DEF_DOC_IDENTIFIERS_KEY_NAME);
  }

  /**
   * DC key namespace for document identifiers
   *
   * @param channel
   * @return key namespace
   */
  public static String getDocIdentifiersNS(Channel channel)
  {
    return getProperty(channel, DOC_IDENTIFIERS_DC_KEY_NS, DEF_DOC_IDENTIFIERS_KEY_NS);
  }

  /**
   * Generic method to read String property
   *
   * @param channel
   * @param propName
   * @param defValue
   * @return value of the property
   */
  private static final String getProperty(Channel channel, String propName, String defValue)
  {
    // The channel is read first, then the application properties; with a null channel neither is
    // consulted and the default is returned directly.
    String ret = null;
    if (channel != null) {
      // try to get property from channel
      try {
        PropertyHandler propHandler = new PropertyHandler(channel);
        ret = propHandler.getPropertyValueAsString(propName);
      } catch (Exception ex) {
        // A channel read failure is ignored, so reading falls through to the application
        // properties.
        ex.getMessage();
      }
      // if undefined in channel, try to get property from APPLICATION
      if (ret == null) {
        Properties properties = getProperties();
        if (properties != null) {
          ret = properties.getProperty(propName);
        }
      }
    }
    // Blank and whitespace-only values also fall back to the default.
    if ((ret == null) || (ret.trim().length() == 0)) {
      ret = defValue;
    }
    return ret;
  }


}
