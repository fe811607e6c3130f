package com.sap.aii.mdt.api;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.rprof.dbprofiles.DBException;

import java.io.IOException;

/**
 * Class initializes the AII properties for MonitoringAndIntegrationTools.
 */
public class MDTApplication
{

  private boolean authMech;
  private boolean isInitialized = false;
  private static final Logger log = Logger.getLogger(MDTApplication.class.getName());
  /**
   * Endpoint sections passed to AIIProperties.initServerMode
   */
  public static String[] epSections = new String[] {"RuntimeWorkbench", "Connections", "IntegrationBuilder.Directory", "IntegrationBuilder.Repository", "IntegrationBuilder", "IntegrationServer", "AdapterFramework" ,"default"};
  /**
   * Created eagerly at class load; instance() never returns null.
   */
  protected static MDTApplication _instance = new MDTApplication();

  protected MDTApplication()
  {

  }

  /**
   * Used to acquire the single instance of the application.
   *
   * @return MDTApplication an instance of the application
   */
  public static MDTApplication instance()
  {
    return _instance;
  }

  /**
   * Clears the guard so the next initialize() runs again; this method is not synchronized itself,
   * so the reset and the rerun are two separate steps.
   */
  public void redoInit() throws DBException
  {
    isInitialized = false;
    initialize();
  }

  /**
   * Initialization, which works from persisted data.
   *
   * @throws DBException if connection to the persistence layer is not possible or errors in
   *         connection settings occurred.
   */
  public synchronized void initialize() throws DBException
  {
    // Guard shared with initialize(String): whichever variant runs first wins, and later calls of
    // either variant do nothing until redoInit().
    if (isInitialized)
    {
      return;
    }

    String method = "initialize()";

    log.entering(method);
    log.info(method
             + ": initializing AiiProperties");

    // The flag is set only after this returns, so a DBException leaves the instance uninitialized
    // and a later call retries.
    AIIProperties.initServerMode(epSections);

    isInitialized = true;

    log.exiting(method);
  }

  /**
   * Initialization, which works from a file.
   *
   * @param fileName the name of the initialization file
   * @throws IOException if file can't be found
   */
  public synchronized void initialize(String fileName) throws IOException
  {
    if (isInitialized)
    {
      return;
    }

    String method = "initialize()";

    log.info(method
             + ": initializing AiiProperties");

    PropertySource source;
    source = (PropertySource) new FilePropertySource(fileName);
    // Reads the file before it is registered, so an IOException leaves the previous property
    // source and the flag untouched.
    source.sync();

    log.info(method
             + ": read from file "
             + IOUtil.getCanonicalFileName(fileName));

    PropertySourceFactory.setPropertySource(source);
    isInitialized = true;
  }

  /**
   * Resets the monitoring by syncing the current property source.
   */
  public synchronized void reset()
  {
    // Does nothing when no property source has been registered yet.
    PropertySource source = PropertySourceFactory.getPropertySource();
    if (source != null)
    {
      source.sync();
    }
  }

  /**
   * Static shortcut that initializes the single instance from persisted data.
   *
   * @throws DBException if the initialization from persisted data fails
   */
  public synchronized static void init() throws DBException
  {
    instance().initialize();
  }

}
