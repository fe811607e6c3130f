/*
 * Runs the XI adapter service's lifecycle in the engine. start brings up adapter settings, a
 * property-update handler, a messaging-system event handler, retry callbacks, the mapping service,
 * the staging EoIO handler and a message error handler in a fixed order. It sets a flag after each
 * step succeeds. If any step throws, start calls stop, which reads those flags to undo only what
 * was done, and then raises a ServiceException. Registration with adapter administration follows
 * separately, and its failure is only logged. The nested runtime configuration reapplies changed
 * properties under a configuration write lock.
 */
package com.sap.aii.adapter.xi.runtime;

import com.sap.aii.adapter.xi.mapping.MappingService;
import com.sap.aii.adapter.xi.ms.ISAccess;
import com.sap.aii.adapter.xi.ms.MessageErrorHandler;
import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIAdapterRetryCallbackManager;
import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.adapter.xi.routing.order.StagingEoioMessageHandler;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterRegistryFactory;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.interfaces.messaging.spi.SPIAccess;
import com.sap.localization.LocalizableText;
import com.sap.localization.LocalizableTextFormatter;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * XI Adapter service implementation.
 */
public class ServiceFrameImpl implements ApplicationServiceFrame
{
  // version_id to keep track of latest code changes
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/runtime/ServiceFrameImpl.java#1 $";

  // static trace instance
  private static final Trace TRACE = new Trace(VERSION_ID);

  // service context
  private static ApplicationServiceContext serviceContext;

  // SPI access reference
  private SPIAccess spiAccess;
  /**
   * Static so it outlives the call: start sets it from the service properties or the default, and
   * stop passes the same value when deregistering.
   */
  public static String adapterNamespace;
  
  private String adapterNamespaceDefault = "http://sap.com/xi/XI/System";
  /**
   * Created with the instance, so start can register it without a null check and stop can
   * unregister it.
   */
  private XIAdapterRetryCallbackManager callbackManager = new XIAdapterRetryCallbackManager();
  
  // tracking the various stages of the startup process
  // in order to undo operations upon service shutdown
  private boolean initialized = false;
  /**
   * Each flag turns true only after its step returns and back to false after stop undoes it, so a
   * partial start or a repeated stop never undoes a step twice.
   */
  private boolean configCallbackRegistered = false;
  private boolean MSEventHandlerRegistered = false;
  private boolean retryConfigCallbackRegistered = false;
  private boolean mappingServiceStarted = false;
  private boolean registeredToAAM = false;  
  private boolean stageEoioHandlerStarted = false;
  
  
  /**
   * Stays null until start reaches its last step; stop treats non-null as "registered".
   */
  private MessageErrorHandler myMessageErrorHandler = null;


  /**
   * Start the service frame.
   */
  public void start(ApplicationServiceContext serviceContext) throws ServiceException
  {
    final String SIGNATURE = "start(Properties, ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] { "PROPERTIES", serviceContext });

    // Stored before any step can fail, because stop needs it to unregister the runtime
    // configuration and startWork needs it to reach the thread system.
    ServiceFrameImpl.serviceContext = serviceContext;

    // read service properties
    Properties prop = serviceContext.getServiceState().getProperties();
    try
    {
      // initialize XI Adapter
      XIAdapter.initialize(prop);
      // The flag is set only after initialize returns, so a failed initialize is not undone by
      // stop.
      initialized = true;

      // register property update handler
      serviceContext.getServiceState().registerRuntimeConfiguration(new XiAdapterRuntimeConfiguration());
      configCallbackRegistered = true;

      // register XIEventHandler to Messaging System
      Context ctx = new InitialContext();
      // A failed lookup or a wrong type ends up in the generic catch below, like any other step.
      spiAccess = (SPIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.spi");
      // Registered under "XI", the same key stop uses to unregister.
      spiAccess.registerEventHandler("XI", new XIEventHandler());
      MSEventHandlerRegistered = true;
      TRACE.infoT(SIGNATURE, "XIEventHandler registered to Messaging System.");
      
      // register retry callback manager
      callbackManager.registerEventCallback();
      retryConfigCallbackRegistered = true;
      TRACE.infoT(SIGNATURE, "XIAdapterRetryCallbackManager successfully registered.");

      // start Mapping Service
      MappingService.start();
      mappingServiceStarted = true;
      
      //Start the Stage EoIO Message Handler
      StagingEoioMessageHandler.start(serviceContext);
      stageEoioHandlerStarted = true;
      TRACE.infoT(SIGNATURE, "StagingEoioMessageHandler successfully started.");
      
      //Register the MessageErrorHandler
      myMessageErrorHandler = new MessageErrorHandler();
      // The field is assigned before registering, so if registration throws, stop still tries to
      // unregister the handler and only logs any failure.
      MessageErrorHandler.getEventAccess().registerEventCallback(myMessageErrorHandler, false);
      TRACE.debugT(SIGNATURE, "MessageErrorHandler successfully registered.");

    }
    catch (Exception ex)
    {
      TRACE.catchingFatal(SIGNATURE, ex);
      final String fatal = "Failed to start the XI Adapter Service. Reason: " + ex;
      TRACE.fatalT(SIGNATURE, fatal);

      // undo operations to release resources
      stop();

      // report startup problem
      LocalizableText localizableText = new LocalizableTextFormatter(ServiceResourceAccessor.getInstance(), "XI_ERROR_STARTUP",
          new Object[] { ex });
      // The original exception is both the text argument and the cause, so the engine's report
      // keeps the full trace.
      throw new ServiceException(TRACE.getLocation(), localizableText, ex);
    }

    //AAM Registration
    try{
      // Kept outside the first try so that a failed registration leaves the service running; only
      // AdminRuntimeException is caught here.
      adapterNamespace= (String)prop.get("xiadapter.adapterTypeNamespace");
      // An absent property falls back to the default namespace.
      adapterNamespace= adapterNamespace==null?this.adapterNamespaceDefault:adapterNamespace;
      
      // Registered with no capabilities and ChannelStatusCallbackImpl as the only callback, so
      // channel monitoring always shows XI channels as OK.
      AdapterRegistryFactory.getInstance().getAdapterRegistry().registerAdapter(adapterNamespace,"XI", AdapterCapability.NONE, new AdapterCallback[] { new ChannelStatusCallbackImpl()});
      TRACE.infoT(SIGNATURE,"Registered {0}:{1} to adapter administration.", new Object[]{"XI",  adapterNamespace});
      // Set only on success, so stop deregisters only what was actually registered.
      registeredToAAM = true;
    }catch(AdminRuntimeException adre){
      TRACE.catching(SIGNATURE, adre);
      TRACE.errorT(SIGNATURE,  "Registration to adapter administration failed. Reason: {0}", new Object[]{adre});
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Stop the service frame.
   * 
   * @see com.sap.engine.frame.ServiceFrame#stop()
   */
  public void stop() throws ServiceRuntimeException
  {
    final String SIGNATURE = "stop()";
    TRACE.entering(SIGNATURE);
    
    //Unregister the MessageErrorHandler, if registered
    if (myMessageErrorHandler != null)
    {
      // Unregister failures are logged and swallowed, so the cleanup steps that follow still run.
      try
      {
        MessageErrorHandler.getEventAccess().unregisterEventCallback(myMessageErrorHandler);
        TRACE.debugT(SIGNATURE, "MSCallbackHandler successfully unregistered.");
      }
      catch (Exception ex)
      {
        TRACE.catching(SIGNATURE, ex);
        final String error = "Failed to unregister event handler. Reason: " + ex;
        TRACE.errorT(SIGNATURE, error);
      }
    }
    
    try{
      if(this.registeredToAAM)
      {
        AdapterRegistryFactory.getInstance().getAdapterRegistry().unregisterAdapter(adapterNamespace, "XI");
        registeredToAAM = false;
        TRACE.infoT(SIGNATURE,"Deregistered {0}:{1} from adapter administration.", new Object[]{"XI", adapterNamespace});
      }
    }catch(AdminRuntimeException adre){
      TRACE.catching(SIGNATURE, adre);
      TRACE.warningT(SIGNATURE,"Deregistration from adapter administration failed. Reason: {0}", new Object[]{adre});
    }finally{
      try{
        if (mappingServiceStarted)
        {
          MappingService.stop();
          mappingServiceStarted = false;
        }
      }finally{
  
        try
        {
          if (configCallbackRegistered)
          {
            // This reads the static context that start stored, which is set even when start failed
            // partway.
            serviceContext.getServiceState().unregisterRuntimeConfiguration();
            configCallbackRegistered = false;
          }
        }
        finally
        {
          try
          {
            if (initialized)
            {
              TRACE.infoT(SIGNATURE, "Clearing cached IS access information.");
              // The cached IS access data is cleared before the SLD reader thread is released, and
              // both happen only if initialize had succeeded.
              ISAccess.clear();
              
              // terminate SLD reader thread
              XIAdapter.releaseSLDReaderThread();
              
              initialized = false;
            }
          }
          finally
          {
            try
            {
              if (MSEventHandlerRegistered)
              {
                // Also guards the case where the flag is set but the reference is missing; the
                // flag then stays true.
                if (spiAccess != null)
                {
                  spiAccess.unregisterEventHandler("XI");
                  
                  MSEventHandlerRegistered = false;
                  TRACE.infoT(SIGNATURE, "XIEventHandler unregistered from Messaging System.");
                }
              }
            }
            finally
            {
              try
              {
                if (retryConfigCallbackRegistered)
                {
                  callbackManager.unregisterEventCallback();
                  retryConfigCallbackRegistered = false;
                  TRACE.infoT(SIGNATURE, "XIAdapterRetryCallbackManager successfully unregistered.");
                }
              }finally{
                //Stop the Stage EoiO Handler
                if(stageEoioHandlerStarted)
                {
                  // Runs last, inside the innermost finally, so the staging handler is stopped
                  // even if every earlier cleanup throws.
                  StagingEoioMessageHandler.stop();
                  stageEoioHandlerStarted = false;
                }
              }
            }
          }
        }
      }
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Start work in separate system level thread.
   * 
   * @param runnable
   *          thread implementation
   */
  public static void startWork(Runnable runnable)
  {
    final String SIGNATURE = "startWork(Runnable)";
    TRACE.entering(SIGNATURE);
    try
    {
      TRACE.debugT(SIGNATURE, "Starting work as system level thread.");
      // If start never ran, serviceContext is null; the resulting exception is caught below and
      // only traced, so the caller gets no signal that the work did not start.
      serviceContext.getCoreContext().getThreadSystem().startThread(runnable, false);
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, "Could not start work. Reason: {0}", new Object[] { ex });
    }

    // exiting
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Inner class for handling property changes at Adapter Service runtime.
   *
   */
  private static class XiAdapterRuntimeConfiguration extends RuntimeConfiguration
  {
    /**
     * Called by the engine when service properties change; it reruns the same initialization that
     * start performs.
     */
    public void updateProperties( Properties props) throws ServiceException
    {
      final String SIGNATURE = "updateProperties(Properties)";
      TRACE.entering(SIGNATURE);

      // Acquired before the try, so the finally releases only a ticket that was actually obtained.
      SharedLockTicket lockTicket = XIAdapter.beginConfigurationWrite();
      try
      {
        // process property update
        XIAdapter.initialize(props);
      }
      catch (RuntimeException ex)
      {
        TRACE.catchingFatal(SIGNATURE, ex);
        TRACE.fatalT(SIGNATURE, "Failed to process property update: {0}", new Object[] { ex });

        // report exception to inform ServiceState
        LocalizableText localizableText = new LocalizableTextFormatter(ServiceResourceAccessor.getInstance(), "XI_ERROR_PROP_CHANGE",
            new Object[] { ex });
        // Only RuntimeExceptions are wrapped, so the ServiceState learns of a failed update and
        // the lock is still released by the finally.
        throw TRACE.throwing(SIGNATURE, new ServiceException(TRACE.getLocation(), localizableText, ex));
      }
      finally
      {
        lockTicket.release();
      }

      // exiting
      TRACE.exiting(SIGNATURE);
    }
  }

}
