package com.sap.aii.af.service.cpa.impl.j2ee.sapengine630;

import com.sap.aii.af.lib.sld.SLDAccessFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.cache.directory.SecureDirectoryAccess;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterController;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.migration.MigrationController;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.cpa.impl.util.Util;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.localization.LocalizableText;
import com.sap.localization.LocalizableTextFormatter;

import java.util.Properties;

/**
 * Implementation of CPA Cache serviceframe for SAP J2EE Engine 630.
 */
public class ServiceFrameImpl extends RuntimeConfiguration implements ApplicationServiceFrame {

  //@@begin variables()
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/j2ee/sapengine630/ServiceFrameImpl.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  //@@end

  boolean started = false;

  /**
   * The ThreadSystem
   */
  public static ThreadSystem threadSystem = null;


  /**
   * Make the service context static to enable getting it without an instance of this class.
   */
  private static ApplicationServiceContext serviceContext;
  /**
   * Return the ApplicationServiceContext that is used for this service.
   * @return The ApplicationServiceContext.
   */
  public static ApplicationServiceContext getServiceContext() {
    return serviceContext;
  }

  /**
   * Called by the container to start the service (on the cluster elements).
   *
   * @param  appServiceContext     Container's service context.
   *
   * @exception  ServiceException
   */
  public void start(ApplicationServiceContext appServiceContext) throws ServiceException {

    //@@begin start(ApplicationServiceContext)
	  String SIGNATURE = "start(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] {appServiceContext});
    if (started) {
      TRACE.warningT(SIGNATURE, "The CPA cache Service has already been started.");

    } else {

      try {
        // The static context is set before startCPACache runs, so code reached during cache
        // startup can already use getServiceContext().
        serviceContext = appServiceContext;
        // now there is access to the ThreadSystem
        threadSystem = serviceContext.getCoreContext().getThreadSystem();

        // Use the properties registered in the SAP Engine context.
        Properties properties = serviceContext.getServiceState().getProperties();
        startCPACache(properties); 

        // Register this frame to be notified about property changes
        appServiceContext.getServiceState().registerRuntimeConfiguration(this);
        TRACE.debugT(SIGNATURE, "RuntimeConfiguration implementation registered at ServiceContext.");

        // This is set only after cache startup and registration both succeed, so a failed start
        // leaves the flag false and a later start call tries again.
        started = true;

      } catch (Exception ex) {

        TRACE.catchingFatal(SIGNATURE, ex);
        String msg = "Failed to initialize the CPA cache Service. Reason: " + ex
            + " StackTrace: " + Util.getStackTrace(ex);
        TRACE.fatalT(SIGNATURE, msg);

        // Throw a service exception telling Frame to cancel service start.
        LocalizableText lt = new LocalizableTextFormatter(ServiceResourceAccessor.createInstance(), "CPA_ERROR_STARTUP", new Object[]{ex});

        // Throwing here makes the container cancel the service start; the flag stays false and the
        // static context keeps the value set above.
        throw new ServiceException(TRACE.getLocation(), lt, ex);

      }
    }

    // A second start call reaches this point without rethrowing, after only a warning, and leaves
    // the running state unchanged.
    TRACE.exiting(SIGNATURE);
    //@@end

  }

  /**
   * Starts the CPA cache.
   * @param properties The properties that are configured for the service.
   * @throws Exception If the CPACache startup fails for any reason.
   */
  private void startCPACache(Properties properties) throws Exception {

    String SIGNATURE = "startCPACache(Properties)";

    // Clone the properties to prevent the dir passwd showing up in the logs or traces
    Properties traceCloneProps = (Properties) properties.clone();
    // The password is masked only in the clone, so the real properties passed on to startup keep
    // the real value.
    traceCloneProps.setProperty("directoryPwd", "********");
    TRACE.entering(SIGNATURE, new Object[] {traceCloneProps});

    CacheType cacheType = CacheType.PCK;
    String cacheTypeStr = properties.getProperty("cacheType", "PCK");  // Default: PCK
    try {
      // valueOf rejects any name that does not exactly match a constant, with the same case; an
      // unknown value such as "pck" falls back to PCK instead of failing the start.
      cacheType = CacheType.valueOf(cacheTypeStr);
    }
    catch (Exception ex) {
      TRACE.infoT(SIGNATURE, "Using default CacheType {0}.",  new Object[] {cacheType.toString()});
    }

    TRACE.infoT(SIGNATURE, "Initilizing the CPA cache service. CacheType={0}", new Object[] {cacheType});

    StartupManager startupManager = StartupManager.getInstance();


    // Use the Engine-specific Startup implementation
    startupManager.initializeJ2EE(properties);

    // Any value other than "true", ignoring case, disables SLD access, including a missing
    // property.
    boolean sldAccess = (new Boolean(StartupManager.getProperty("SLDAccess", "false"))).booleanValue();
	if (sldAccess == true) {
      TRACE.debugT(SIGNATURE, "SLDAccess enabled: Reinitializing exchange profile.");
      try {
        // A failure here is logged as a warning only and does not stop cache startup.
        SLDAccessFactory.reinitializeExchangeProfile();
      }
      catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.warningT(SIGNATURE, "Failed to reinit the EP at startup. Reason: {0}.", new Object[] {e} );
      }
    } else {
      TRACE.debugT(SIGNATURE, "SLDAccess disabled.");
    }

    // This runs after initializeJ2EE and before initializeCPACache, so the cache is built once the
    // startup properties are loaded and the flag migration is done.
    MigrationController.migrateFirstStartupFlag();

    startupManager.initializeCPACache(cacheType);

    TRACE.infoT(SIGNATURE, "CPA cache service successfully initialized.");

    TRACE.exiting(SIGNATURE);
  }


  /**
   * Called by the container to stop the service.
   * Frame calls stop method on the cluster elements.
 * @throws ServiceRuntimeException
   */
  public void stop() throws ServiceRuntimeException {
    //@@begin stop()

	  String SIGNATURE = "stop()";
    TRACE.entering(SIGNATURE);

    // stop can run without a successful start, so a null context is tolerated here.
    if (serviceContext != null) {
      serviceContext.getServiceState().unregisterRuntimeConfiguration();
      TRACE.debugT(SIGNATURE, "RuntimeConfiguration implementation unregistered from ServiceContext.");
    } else {
      TRACE.debugT(SIGNATURE, "Cannot unregister RuntimeConfiguration implementation as ServiceContext is null.");
    }

    ClusterController clusterController = StartupManager.getClusterController();
    if (clusterController != null) {
      clusterController.cleanup();
      TRACE.debugT(SIGNATURE, "MessageListener successfully unregistered from MessageContext.");
    } else {
      TRACE.errorT(SIGNATURE, "ClusterController not available.");
    }

    // The cache shutdown and connection cache clearing run whether or not the unregister or
    // cluster cleanup steps above were possible.
    CacheManager.getInstance().shutdown();
    SecureDirectoryAccess.clearSecureConnectionFactoryCache();
    started = false;
    // After this, getServiceContext() returns null until the next start.
    serviceContext = null;

    TRACE.infoT(SIGNATURE, "CPA cache service successfully stopped.");

    TRACE.exiting(SIGNATURE);
    //@@end
  }



  /**
   * Called by the container when the service properties are changed at runtime.
   *
   * @param  properties    Properties set with new values.
   *
   * @exception  ServiceException
   */
  public void updateProperties(Properties properties) throws ServiceException {
    //@@begin updateProperties(Properties)

	  String SIGNATURE = "updateProperties(Properties)";
    // Mask the dir passwd before tracing the properties
    Properties traceCloneProps = null;
    // properties may be null; then null is traced and the null is still passed on to
    // StartupManager.
    if (properties != null) {
      traceCloneProps = (Properties) properties.clone();
      traceCloneProps.setProperty("directoryPwd", "********");
    }
    TRACE.entering(SIGNATURE, new Object[] {traceCloneProps});

    try {

      StartupManager.getInstance().updateProperties(properties);


    } catch (Exception ex) {

      TRACE.catchingFatal(SIGNATURE, ex);
      String msg = "Failed to update properties. Reason: " + ex
          + " StackTrace: " + Util.getStackTrace(ex);
      TRACE.fatalT(SIGNATURE, msg);

      // Throw a service exception telling Frame that property change failed.
      LocalizableText lt = new LocalizableTextFormatter(ServiceResourceAccessor.createInstance(), "CPA_ERROR_PROP_CHANGE", new Object[]{ex});

      // Throwing tells the container that the property change failed; anything StartupManager
      // applied before the failure is not rolled back here.
      throw new ServiceException(TRACE.getLocation(), lt, ex);

    }


    TRACE.exiting(SIGNATURE);
    //@@end
  }

}
