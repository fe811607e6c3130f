/*
 * Runs the start and stop lifecycle of the message security service inside the application server
 * engine. start keeps the service context in a static field, registers a MessageSecurityImpl and a
 * SecurityContextImpl provider with the container's object registry, loads the service properties
 * into public static settings, starts a ServiceThread on the engine's thread system and registers
 * MonitorManagement as the management interface. stop releases that thread and unregisters the
 * interface. The static context and thread system are handed to other code through the two static
 * getters, which return null until start has run.
 */
package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.util.ServiceThread;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.container.ServiceContainerContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Properties;
import java.util.Vector;

/**
 * Title:        MessageSecurityServiceFrame
 * Description:  Service frame for the XI Message Security service
 * 
 */
public class MessageSecurityServiceFrame implements ApplicationServiceFrame 
{
  /** the location of this message security service frame class */
  static final Location LOCATION = Location.getLocation(
      MessageSecurityServiceFrame.class);

	/** the category of this message security frame class */
	static final Category CATEGORY = Categories.SECURITY_ROOT; 

  /**
   * Static so that other classes can reach the context and thread system through the static
   * getters without holding this frame; both stay null until start assigns them.
   */
  private static ApplicationServiceContext aServiceContext = null;
  private static ThreadSystem threadSystem = null;
  /**
   * Per-instance handle to the running thread; stop sets it to null so a second stop call skips
   * the release.
   */
  private ServiceThread serviceThread = null;

  //properties
  public static String QUEUE_CONNECTION_FACTORY = "jmsfactory/default/QueueConnectionFactory";
  /**
   * These public statics hold the built-in defaults until getServiceProperties overwrites them
   * from the service properties during start; code that reads them before start sees the defaults.
   */
  public static String ERROR_QUEUE = "jmsqueues/default/MessageSecurityErrorQueue";
  public static String QUEUE = "jmsqueues/default/MessageSecurityQueue";

  public static String JARM_PREFIX = "XI:Security:";
  public static String JARM_USER = "XISecurityUser";
  public static String JARM_ENABLED = "true";
  /**
   * Derived from JARM_ENABLED in getServiceProperties; it is false here, so it becomes true only
   * after start has read a value such as "true".
   */
  public static boolean JARM = false;
  public static int CLEAN_INTERVAL = 12;
  /**
   * Stays null unless the PROTECTION_DOMAIN property yields at least one non-empty entry.
   */
  public static String[] aPROTECTION_DOMAIN = null;
  
  /**
   * starts the service:
   *  <ul>
   *  <li>registers the message security interfaces</li>
   *  <li>reads the service properties</li>
   *  <li>starts the service thread</li>
   *  <li>registers the monitoring management plug-in</li>
   * </ul>
   */
  public void start(ApplicationServiceContext aServiceContext)
	  throws ServiceException
	{
    final String METHOD = "start( ApplicationServiceContext )";
	  try
    {
  		// Assigned first because the registrations below and getServiceProperties read this static
  		// field rather than the parameter.
  		MessageSecurityServiceFrame.aServiceContext = aServiceContext;

      // register the message security interface
  		((ServiceContainerContext)MessageSecurityServiceFrame.aServiceContext.getContainerContext())
			  .getObjectRegistry().registerInterface( new MessageSecurityImpl());

      // put the Securiy interface into the naming context
      ((ServiceContainerContext)MessageSecurityServiceFrame.aServiceContext.getContainerContext())
        .getObjectRegistry().registerInterfaceProvider(
								Constants.JNDI_REGISTER_SECURITY_INTERFACE,
								new SecurityContextImpl());

      // read configuration   
      getServiceProperties();  

      // The thread system is kept statically so that getThreadSystem callers share the one that
      // runs the service thread.
      threadSystem = ((ServiceContext)aServiceContext).getCoreContext().getThreadSystem();

      // start the service thread
      serviceThread = new ServiceThread(); 
      // Started only after getServiceProperties, so the static settings already hold their
      // configured values when the thread begins.
      threadSystem.startThread( serviceThread, false );             
      
      //register monitor management plug-in:
			((ServiceContext)MessageSecurityServiceFrame.aServiceContext).getServiceState().registerManagementInterface(
				new MonitorManagement());
    }
    catch (Exception e)
    {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageSecurityServiceFrame." + METHOD,
          "Exception. Error starting the message security service.",
                             new Object[]{}, e);
      // A failure in any step above is logged and rethrown as a ServiceException, so the engine
      // sees the start fail.
      throw new ServiceException(e);
    }
  }
  
  /**
   * stops the service: releases the service thread and unregisters the monitoring plug-in
   */
  public void stop() throws ServiceRuntimeException 
  {
    if (serviceThread != null)
    {
      // Nulling the field afterwards makes a repeated stop skip the release; the unregister below
      // still runs and needs the context stored by start.
      serviceThread.release();
      serviceThread = null;
    }
    //unregister monitor management plug-in:
    ((ServiceContext)aServiceContext).getServiceState().unregisterManagementInterface();
  }

  /** 
  * gets the ApplicationServiceContext
  * @return ApplicationServiceContext         the ApplicationServiceContext
  */
  public static ApplicationServiceContext getApplicationServiceContext()
  {
    return aServiceContext;
  }

  /**
   * gets the threadSystem
   */
  public static ThreadSystem getThreadSystem()
  {
    return threadSystem;
  }

  /**
   * sets the service properties 
   */
  private void getServiceProperties()
  {
    final String METHOD = "getServiceProperties()";
    Vector vResult = new Vector();

    //get service properties
    Properties properties = ((ServiceContext)aServiceContext).getServiceState().getProperties();
    
    // Each property falls back to the same literal as the field's initializer when it is absent.
    QUEUE_CONNECTION_FACTORY =  properties.getProperty("QUEUE_CONNECTION_FACTORY",
                                                       "jmsfactory/default/QueueConnectionFactory");
    ERROR_QUEUE =  properties.getProperty("ERROR_QUEUE",
                                          "jmsqueues/default/MessageSecurityErrorQueue");
    QUEUE =  properties.getProperty("QUEUE",
                                    "jmsqueues/default/MessageSecurityQueue");

    JARM_PREFIX = properties.getProperty("JARM_PREFIX", "XI:Security:");
    JARM_USER = properties.getProperty("JARM_USER", "XISecurityUser");
    JARM_ENABLED = properties.getProperty("JARM_ENABLED", "true");
    // Boolean parsing gives true only for "true" in any letter case; a value such as "yes" or "1"
    // turns JARM off.
    JARM = new Boolean(JARM_ENABLED).booleanValue();

    String _temp;
    _temp = properties.getProperty( "PROTECTION_DOMAIN",
                                    "sap.com/com.sap.aii.af.soapadapter/EJBContainer/applicationjars/aii_af_soapadapter.jar" );
    if( _temp != null )
    {
      // split the comma separated list of protection domains
      _temp = _temp.trim();
      // Splits on commas: each pass takes the text before the next comma, drops it if empty, then
      // keeps the trimmed rest. When no comma remains, indexOf gives -1, substring(0) keeps the
      // whole tail and the loop ends. For "a, ,b" the passes add "a", skip the empty piece and
      // leave "b" for the check below, giving {"a", "b"}.
      for( int index = 0; index != -1; index = _temp.indexOf( "," ) )
      {
        index = _temp.indexOf( "," );
        if( index > 0 )
        {
          vResult.add( _temp.substring(0, index));
        }
        _temp = _temp.substring( index+1 );
        _temp = _temp.trim();
      }
      // Adds the last piece, which has no trailing comma; an empty tail, as left by "a,", is
      // skipped.
      if( !"".equals( _temp ))
      {
        vResult.add( _temp );
      }

      // Copied into a String array only when something was collected; otherwise the field keeps
      // its earlier value.
      if( !vResult.isEmpty() )
      {
        aPROTECTION_DOMAIN = new String[ vResult.size() ];
        for( int i=0; i < vResult.size(); i++ ) 
        {
          aPROTECTION_DOMAIN[i] = (String) vResult.get(i);
        }
      }
    }
    
		String cleanInterval =  properties.getProperty("CLEAN_INTERVAL",
                                                   Integer.toString(CLEAN_INTERVAL));
    try
    {
      // Integer.decode also accepts hex and octal forms, so "0x18" gives 24 and "010" gives 8;
      // anything that is not a number is logged and replaced by 12.
      CLEAN_INTERVAL = Integer.decode(cleanInterval).intValue();
    }
    catch (NumberFormatException e)
    {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageSecurityServiceFrame." + METHOD,
          "NumberFormatException. Couldn't decode clean interval {0}, set to default value 12 hours.",
                             new Object[]{cleanInterval}, e);
      CLEAN_INTERVAL = 12;
    }
    
    
    // The settings are logged only when the category is enabled for info severity, with one entry
    // per protection domain.
    if(CATEGORY.beInfo())
    {
      CATEGORY.infoT(LOCATION, "MessageSecurityServiceFrame." + METHOD,
                     "QUEUE_CONNECTION_FACTORY: {0}, ERROR_QUEUE: {1}, QUEUE: {2}, JARM_PREFIX: {3}, JARM_USER: {4}, JARM_ENABLED: {5}, CLEAN_INTERVAL: {6}.",
                     new Object[]{QUEUE_CONNECTION_FACTORY, ERROR_QUEUE, QUEUE, JARM_PREFIX, JARM_USER, JARM_ENABLED, Integer.toString(CLEAN_INTERVAL)});
      if( aPROTECTION_DOMAIN != null )
      {
        for( int i=0; i < aPROTECTION_DOMAIN.length; i++ ) 
        {
          CATEGORY.infoT(LOCATION, "MessageSecurityServiceFrame." + METHOD, "PROTECTION_DOMAIN: {0}.", new Object[]{aPROTECTION_DOMAIN[i]});
        }
      }
    }
  }


}
