package com.sap.engine.messaging.runtime.j2ee.sapengine;

import com.sap.engine.messaging.impl.core.event.CallbackManager;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.ms.MSCallbackHandler;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.cluster.ClusterContext;

import java.util.HashMap;
import java.util.Properties;

/**
 * Service frame that starts and stops the Messaging System.
 */
public class ServiceFrameImpl implements ApplicationServiceFrame {
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/j2ee/sapengine/ServiceFrameImpl.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  private MSCallbackHandler callbackHandler = null;
  private com.sap.aii.af.monitor.impl.ConfigurationManager configurationManager = null;
  /**
   * Starts this service.
   *
   * @param  serviceContext   context of this service, also providing its configuration
   */
  public void start(ApplicationServiceContext serviceContext) throws ServiceException {

    // This properties object is changed in place below and then passed to
    // MessagingSystem.initialize, so the node id added here is what initialize sees.
    Properties prop = ((ServiceContext) serviceContext).getServiceState().getProperties();

    final String SIGNATURE = "start(Properties, ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] { "PROPERTIES", serviceContext });

    // get cluster node id and add it to Properties
    if (!prop.containsKey("messaging.system.node")) {
      // If the cluster id cannot be read, the catch falls back to node "0". An existing
      // messaging.system.node entry is never overwritten.
      try {
        String clId =  new Integer(((ClusterContext) serviceContext.getClusterContext()).getClusterMonitor().getCurrentParticipant().getClusterId()).toString();
        prop.put("messaging.system.node", clId);
      } catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
        ((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE,
                                         "Could not get cluster id due to {0}, using default instead.",
                                         new Object[] { e.getMessage() });
        prop.put("messaging.system.node", "0");
      }
    }

    // A failed init shuts down any partial state and then throws an unchecked RuntimeException,
    // not the declared ServiceException.
    // the adapter framework's connection manager (locks, audit log) works on the messaging system's
    // DataSource; its configuration manager (monitoring switches) on this service's properties
    // while no adapter framework service has started one
    try {
      com.sap.aii.af.service.db.ConnectionManager.getInstance().initDataSource((String) prop.get("messaging.jdbc.datasource"));
      if (com.sap.aii.af.monitor.impl.ConfigurationManager.getInstance() == null) {
        configurationManager = new com.sap.aii.af.monitor.impl.ConfigurationManager();
        configurationManager.startService(serviceContext);
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }
    try {
      SAPResources resources = new SAPResources(serviceContext);
      MessagingSystem.initialize(prop, resources);
    }
    catch (Exception ex) {
      ((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE, ex);
      String error = "Failed to initialize Messaging System. Reason: "+ex;
      TRACE.fatalT(SIGNATURE, error);
      MessagingSystem.shutdown();
      RuntimeException ex2 = new RuntimeException(error);
      TRACE.throwing(SIGNATURE, ex2);
      throw ex2;
    }

    // When not initialized, only a fatal trace is written and start goes on to register
    // the event handlers (the core service's frame registers the connections).
    if (MessagingSystem.isInitialized()) {
      try {
        MessagingSystem.startup();
      }
      catch (Exception ex) {
        ((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE, ex);
        String error = "Failed to start Messaging System. Reason: "+ex;
        TRACE.fatalT(SIGNATURE, error);
        MessagingSystem.shutdown();
        RuntimeException ex2 = new RuntimeException(error);
        TRACE.throwing(SIGNATURE, ex2);
        throw ex2;
      }
    }
    else {
      TRACE.fatalT(SIGNATURE, "Messaging System not started because it is not initialized.");
    }

    // register event handlers, raised by other services, with MS
    try {
      // If startService throws, the status event below is never raised.
      callbackHandler = new MSCallbackHandler();
      callbackHandler.startService(serviceContext);

      // raise event to notify other services of the MS MessageProfiling being on or off
      try {
        CallbackManager callbackMgr = CallbackManager.getInstance();
    
        // Message status events are on when the property contains "Event" anywhere. For example,
        // "DB,Event" gives true, while the default "" gives false.
        String msgStatusMatrix = MessagingSystem.getProperty("system.statusLog", "");
    
        boolean statusEventIsOn = msgStatusMatrix.indexOf("Event") != -1;
    
        HashMap attributes = new HashMap();
        attributes.put("messageStatusEventIsOn", new Boolean(statusEventIsOn));
        // The event class is loaded on first use and cached in a static field. If it is not found,
        // loadClass throws NoClassDefFoundError, an Error that these Exception handlers do not
        // catch, so it leaves start.
        callbackMgr.invokeEventCallback(messageStatusControlEventClass == null ?
                                        (messageStatusControlEventClass = loadClass("com.sap.engine.interfaces.messaging.api.event.MessageStatusControlEvent")) :
                                        messageStatusControlEventClass,
                                        new Object[] { attributes });
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE,
                                         "MS MessageStatusControlEvent raised with these attributes: "
                                         + "messageStatusEventIsOn: {0}",
                                         new Object[] {String.valueOf(statusEventIsOn)});
      } catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE,
                                         "Exception during MS MessageStatusControl event processing: {0}. "+
                                         "Message profiling might run out of sync!",
                                         new Object[]{e.toString()});
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error = "Could not register MS event handlers. Reason: "+e;
      TRACE.errorT(SIGNATURE, error);
    }

    TRACE.exiting(SIGNATURE);
  }    

  /**
   * Function is only for debugging.
   */
  private void trace(String[] strings, String name) {
    final String SIGNATURE = "trace(String[], String)";
    for (int i = 0; i < strings.length; i++) {
      ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, name+i+":"+strings[i]);
    }
  }

  /**
   * Changes the properties managed by this service.
   *
   * @param  properties the new properties
   */
  public boolean changeProperties(Properties properties) throws IllegalArgumentException {
    final String SIGNATURE = "changeProperties(Properties)";
    TRACE.entering(SIGNATURE, new Object[] { "PROPERTIES" });
    // Always returns false, and the properties passed in are not applied.
    boolean restart = false;
    TRACE.exiting(SIGNATURE, Boolean.valueOf(restart));
    return restart;
  }

  /**
   * Stops this service.
   */
  public void stop() throws ServiceRuntimeException {
    final String SIGNATURE = "stop()";
    TRACE.entering(SIGNATURE);

    // unregister event handlers, raised by other services, with MS
    if (callbackHandler != null) try {
      // callbackHandler is never cleared, so each call to stop unregisters it again.
      callbackHandler.stopService();
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error = "Could not deregister MS event handlers. Reason: "+e;
      TRACE.errorT(SIGNATURE, error);
    }

    // Shutdown runs after unregistering the handlers (the core service's frame, stopped before,
    // deregisters the connections).
    MessagingSystem.shutdown();

    if (configurationManager != null) {
      configurationManager.stopService();
      configurationManager = null;
    }

    TRACE.exiting(SIGNATURE);
  }

    // cached event class, needed for event processing
    static Class messageStatusControlEventClass;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so callers get an Error instead of a
     * checked exception.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
