/*
 * Keeps a registry from MessageId to the runtime scenario properties of outbound messages, held in
 * one instance that getInstance returns while the service runs. startService publishes the
 * instance and creates the map, and stopService drops the map and clears the instance. Both hold
 * the class lock, so a second start, or a stop without a start, throws IllegalStateException.
 * Between the two, register, unregister and lookup go straight to the concurrent map. Before
 * startService and after stopService, getInstance returns null.
 */
package com.sap.aii.af.service.scenario.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.scenario.ScenarioManager;
import com.sap.aii.af.service.scenario.ScenarioProperties;
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of the ScenarioManager.
 *
 */
public class ScenarioManagerImpl implements ScenarioManager, AdapterFrameworkService
{
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/scenario/impl/ScenarioManagerImpl.java#1 $"; //$NON-NLS-1$
  
  // the trace
  private static final Trace TRACE = new Trace(VERSION_ID);

  // the human readable name of the service
  private final String SERVICE_NAME = "ScenarioManager"; //$NON-NLS-1$ 
  
  // the singleton instance
  private static ScenarioManagerImpl INSTANCE = null;
  
  // the application service context
  private ApplicationServiceContext applicationServiceContext = null;

  // the map with runtime scenario properties
  private ConcurrentHashMap<String, ScenarioProperties> outboundRuntimeMessageMap = null;

  
  /**
   * @return The singleton instance of the ScenarioManager.
   */
  public static ScenarioManagerImpl getInstance()
  {
    final String SIGNATURE = "getInstance()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, INSTANCE);
    return INSTANCE;
  }
  
  /**
   * @see com.sap.aii.af.service.impl.AdapterFrameworkService#startService(com.sap.engine.frame.ApplicationServiceContext)
   */
  @Override
  public void startService(ApplicationServiceContext serviceContext)
  {
    final String SIGNATURE = "startService(ApplicationServiceContext)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[] { serviceContext });

    // Locks the class object rather than this, so start and stop on different instances exclude
    // each other while they check and set the static INSTANCE.
    synchronized (this.getClass())
    {
      if (INSTANCE != null)
      {
        throw new IllegalStateException("ScenarioManager already started");  //$NON-NLS-1$
      }
      INSTANCE = this;
      this.applicationServiceContext = serviceContext;
      this.outboundRuntimeMessageMap = new ConcurrentHashMap<String,ScenarioProperties>();
    }
    
    TRACE.exiting(SIGNATURE);
  }

  /**
   * @see com.sap.aii.af.service.impl.AdapterFrameworkService#stopService()
   */
  @Override
  public void stopService()
  {
    final String SIGNATURE= "stopService()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);
    
    synchronized (this.getClass())
    {
      if (INSTANCE == null)
      {
        throw new IllegalStateException("No ScenarioManager instance running"); //$NON-NLS-1$
      }
      
      // Registrations are not removed one by one; dropping the map discards all of them at once.
      this.destroy();
      INSTANCE = null;
    }
    
    TRACE.exiting(SIGNATURE);
  }

  @Override
  public String getServiceName()
  {
    return SERVICE_NAME;
  }
  
  /**
   * Clean up resources.
   */
  private void destroy()
  {
    this.outboundRuntimeMessageMap = null;
  }
  
  /**
   * Registers the runtime scenario properties for a MessageId.
   */
  public void registerOutboundRuntimeScenario(String mId, ScenarioProperties sProps)
  {
    final String SIGNATURE = "registerOutboundRuntimeScenario(String, ScenarioProperties)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[] { mId, sProps });
    
    // Requires a started service, since the map is null otherwise. A second registration for the
    // same MessageId replaces the first, and a null id or null properties make the map throw
    // NullPointerException.
    this.outboundRuntimeMessageMap.put(mId, sProps);
    
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Removes the runtime scenario properties registered for a MessageId.
   */
  public void unregisterOutboundRuntimeScenario(String mId)
  {
    final String SIGNATURE = "unregisterOutboundRuntimeScenario(String)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[] { mId });
    
    this.outboundRuntimeMessageMap.remove(mId);
    
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * @return The runtime scenario properties registered for the MessageId, or null.
   */
  public ScenarioProperties getOutboundRuntimeScenarioProperties(String mId)
  {
    final String SIGNATURE = "getOutboundRuntimeScenarioProperties(MessageId)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[] { mId });
    
    // The null check is needed because ConcurrentHashMap.get throws NullPointerException on a null
    // key; a null id is instead traced as a warning and answered with null.
    if (mId != null) {
      return TRACE.exiting(SIGNATURE, this.outboundRuntimeMessageMap.get(mId));
    } else {
      TRACE.warningT(SIGNATURE, "<null> provided as MessageId."); //$NON-NLS-1$
      return (ScenarioProperties) TRACE.exiting(SIGNATURE, null);
    }
  }
  
  
}
