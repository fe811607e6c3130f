package com.sap.aii.mapping.cl;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;

/**
 * Implementation of the ApplicationFrame interface for the mapping service.
 * 
 */
public class ServiceFrameImpl implements ApplicationServiceFrame
{
  /** Application service context instance */
  private ApplicationServiceContext serviceContext;

  /** Singleton instance */
  private static ServiceFrameImpl instance_;

  /** Handles the cluster messages */
  private MappingClusterController clusterController_;

  private RuntimeConfigurationImpl runtimeConfig;

  private PropertyManager propertyManager;
  
  /* (non-Javadoc)
   * @see com.sap.engine.frame.ServiceFrame#start(ApplicationServiceContext serviceContext)
   */
  public void start(ApplicationServiceContext serviceContext) throws ServiceException
  {
      this.serviceContext = serviceContext;

      // The instance is published before the subservices are initialised, so getInstance can
      // return a frame whose getters still return null.
      instance_ = this;
      
      clusterController_ = new MappingClusterController();

      propertyManager = new PropertyManager();
      
      // The property manager is shared so runtime changes reach the same object the service reads.
      runtimeConfig = new RuntimeConfigurationImpl(propertyManager);

      //Inititalize property manager
      propertyManager.init(serviceContext);

      //Initalize cluster controll 
      clusterController_.init(serviceContext);
      
      //Initalize Runtime configuration
      runtimeConfig.init(serviceContext);
  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.ServiceFrame#stop()
   */
  public void stop() throws ServiceRuntimeException
  {
      // Unregisters the runtime configuration directly rather than through runtimeConfig.cleanUp;
      // the effect is the same call.
      serviceContext.getServiceState().unregisterRuntimeConfiguration();
      clusterController_.cleanUp();
      // Cleared last so getInstance returns null after stop.
      instance_ = null;
  }

  /**
   * Returns the singleton instance of the mapping service
   * 
   * @return The singleton instance of this service spi.
   */
  public static ServiceFrameImpl getInstance()
  {
    return instance_;
  }

  /**
   * Returns the application service context for the mapping service.
   * 
   * @return context for the mapping service.
   */
  public ApplicationServiceContext getServiceContext()
  {
    return serviceContext;
  }

  /**
   * Returns the cluster controller used in this service.
   * 
   * @return MappingClusterController
   */
  public MappingClusterController getMappingClusterController()
  {
    return clusterController_;
  }
  
  /**
   * Returns the property manager used in this service
   * @return PropertyManager
   */
  public PropertyManager getPropertyManager()
  {
      return propertyManager;
  }
  
}
