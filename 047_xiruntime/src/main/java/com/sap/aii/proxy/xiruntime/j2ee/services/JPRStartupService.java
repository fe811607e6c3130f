package com.sap.aii.proxy.xiruntime.j2ee.services;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.proxy.xiruntime.core.XmlSystemAccess;
import com.sap.aii.proxy.xiruntime.core.esp.ESP2XI_Processor;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.interfaces.connector.ComponentExecutionContext;
import com.sap.engine.services.licensing.LicensingRuntimeInterface;
import com.sap.engine.services.webservices.espbase.xi.ESPXIMessageProcessor;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Kernel service frame that also listens for container events; the listener is registered in
 * start() so that metering gets the appcontext interface and the licensing service once they
 * become available.
 */
public class JPRStartupService implements ApplicationServiceFrame, ContainerEventListener
{

  public static final String VERSION_ID =
    "$Id: //tc/xpi.proxy/NW730EXT_05_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/j2ee/services/JPRStartupService.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /** Context containing environment, jndi and meta information about the service */
  private ApplicationServiceContext serviceContext;

  /**
   * Called by the kernel to start the service. Registers the runtime configuration, stores the
   * environment properties, registers the container event listener and binds the ESP to XI
   * processor in JNDI.
   * 
   * @param serviceContext The interface provides methods for getting information about the
   *          service's environment.
   * 
   * @exception ServiceException Thrown when the service cannot be started.
   */
  public void start(ApplicationServiceContext serviceContext) throws ServiceException
  {
    String _methodName = "start(ApplicationServiceContext serviceContext)";
    TRACE.entering(_methodName);
    this.serviceContext = serviceContext;
    try
    {
      // Registered first: if this fails, start() throws before any properties are stored, any
      // listener is registered or anything is bound in JNDI, so a failed start leaves nothing
      // behind to undo.
      serviceContext.getServiceState().registerRuntimeConfiguration(new JPRRuntimeConfiguration());
    }
    catch (Exception ex)
    {
      TRACE.catching(_methodName, ex);
      Location l = Location.getLocation(this.getClass());
      ServiceException rex = new ServiceException(l, ex);
      TRACE.throwing(_methodName, rex);
      throw rex;
    }
    // retrieve the environment properties from service properties
    // and save them for later use
    Properties serviceProperties = serviceContext.getServiceState().getProperties();
    // Properties are stored before the listener is registered and before the processor is bound,
    // so anything reached through those paths already sees the environment.
    JPREnvironmentManager.getInstance().setEnvironmentProperties(serviceProperties);
    // register a container event listener for the interfaces we need
    registerContainerEventListener();
    // bind the ESP to XI processor in JNDI
    bindESP2XIProcessor();
    TRACE.exiting(_methodName);
  }

  private void registerContainerEventListener()
  {
    // mask of the container events this listener is notified about
    int mask = 229;
    // Only these two names are watched; interfaceAvailable and serviceStarted ignore every other
    // name, so a name added here also needs a branch there.
    Set names = new HashSet(2);
    names.add("appcontext");
    names.add("licensing");
    serviceContext.getServiceState().registerContainerEventListener(mask, names, this);
  }

  /**
   * Called by the kernel to stop the service. Unbinds the ESP to XI processor from JNDI and
   * unregisters the runtime configuration.
   * 
   * @exception ServiceRuntimeException Thrown if the runtime configuration cannot be
   *              unregistered.
   */
  public void stop() throws ServiceRuntimeException
  {
    String _methodName = "stop()";
    TRACE.entering(_methodName);
    // Unbinding comes before unregistering the runtime configuration, and unbindESP2XIProcessor
    // never throws, so a failed unbind cannot block the unregister step.
    unbindESP2XIProcessor();
    try
    {
      serviceContext.getServiceState().unregisterRuntimeConfiguration();
    }
    catch (Exception ex)
    {
      TRACE.catching(_methodName, ex);
      Location l = Location.getLocation(this.getClass());
      ServiceRuntimeException rex = new ServiceRuntimeException(l, ex);
      TRACE.throwing(_methodName, rex);
      throw rex;
    }
    TRACE.exiting(_methodName);
  }

  /**
   * Binds a new ESP2XI_Processor under the sub-context, and replaces any processor already bound
   * there. Only a NamingException from creating the InitialContext or from the rebind stops the
   * service start.
   */
  private void bindESP2XIProcessor() throws ServiceException
  {
    String _methodName = "bindESP2XIProcessor()";
    InitialContext ctx = null;
    TRACE.entering(_methodName);
    try
    {
      ctx = new InitialContext();
      ESPXIMessageProcessor esp2xiprocessor = new ESP2XI_Processor();
      try
      {
        ctx.createSubcontext(XmlSystemAccess.JNDI_NAME_ESP2XI_SUBCONTEXT);
      }
      catch (NamingException namEx)
      {
        // A failure here is only logged, for example when the sub-context is left over from an
        // earlier run. The rebind below still runs and decides whether start succeeds.
        TRACE.catching(_methodName, namEx);
        // FALLTHROUGH
        TRACE.errorT(
          _methodName,
          "Error during creation of JNDI sub-context {0} (this should never happen); Try "
            + "restarting the service",
          new Object[] { XmlSystemAccess.JNDI_NAME_ESP2XI_SUBCONTEXT });
      }
      // rebind rather than bind, so an entry left behind by a stop that failed to unbind does not
      // make the restart fail.
      ctx.rebind(XmlSystemAccess.JNDI_NAME_ESP2XI_PROCESSOR, esp2xiprocessor);
    }
    catch (NamingException namEx)
    {
      TRACE.catching(_methodName, namEx);
      Location l = Location.getLocation(this.getClass());
      ServiceException sex = new ServiceException(l, namEx);
      TRACE.throwing(_methodName, sex);
      throw sex;
    }
    finally
    {
      TRACE.exiting(_methodName);
    }
  }

  private void unbindESP2XIProcessor()
  {
    String _methodName = "unbindESP2XIProcessor()";
    TRACE.entering(_methodName);
    InitialContext ctx = null;
    try
    {
      ctx = new InitialContext();
      ctx.unbind(XmlSystemAccess.JNDI_NAME_ESP2XI_PROCESSOR);
      // If the unbind throws, this line is skipped and the sub-context stays in place.
      // bindESP2XIProcessor tolerates that on the next start.
      ctx.destroySubcontext(XmlSystemAccess.JNDI_NAME_ESP2XI_SUBCONTEXT);
    }
    catch (NamingException namEx)
    {
      TRACE.catching(_methodName, namEx);
      // The exception is logged and not passed on, so stop() goes on to unregister the runtime
      // configuration.
      TRACE.errorT(_methodName, "Caught NamingException when trying to unbind resource at {0};"
        + " will try to eat exception", new Object[] { XmlSystemAccess.JNDI_NAME_ESP2XI_PROCESSOR });
    }
    finally
    {
      TRACE.exiting(_methodName);
    }
  }

  /**
   * Set the service properties.
   * 
   * @return true if the service has to be restarted, false if it is not needed.
   */
  public boolean setServiceProperties(Properties properties)
  {
    // Always false: property changes never ask for a restart. Updates reach the service through
    // JPRRuntimeConfiguration.updateProperties.
    return false;
  }

  /**
   * Set a service property for the service.
   * 
   * @return true if the service has to be restarted, false if it is not needed.
   */
  public boolean setServiceProperty(String name, String value)
  {
    return false;
  }

  /**
   * Receives runtime property updates once registered in start(), and passes them on to
   * JPREnvironmentManager.
   */
  public class JPRRuntimeConfiguration extends RuntimeConfiguration
  {

    public void updateProperties(Properties props) throws ServiceException
    {
      String SIGNATURE = "updateProperties(Properties)";
      TRACE.entering(SIGNATURE, new Object[] {props});
      // update the environment properties
      try
      {
        JPREnvironmentManager.getInstance().updateEnvironmentProperties(props);
      }
      catch (RuntimeException rEx)
      {
        TRACE.catching(SIGNATURE, rEx);
        TRACE.debugT(SIGNATURE, "Cannot update Properties due to:" + rEx.toString());
      }
      TRACE.exiting(SIGNATURE);
    }

  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.container.event.ContainerEventListener#beginContainerStop()
   */
  public void beginContainerStop()
  {
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.container.event.ContainerEventListener#beginServiceStop(java.lang.String)
   */
  public void beginServiceStop(String serviceName)
  {
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.container.event.ContainerEventListener#containerStarted()
   */
  public void containerStarted()
  {
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.container.event.ContainerEventListener#interfaceAvailable(java.lang.String, java.lang.Object)
   */
  public void interfaceAvailable(String interfaceName, Object interfaceImpl)
  {
    // The cast assumes the "appcontext" interface implements ComponentExecutionContext; anything
    // else throws ClassCastException here. interfaceName must not be null.
    if (interfaceName.equals("appcontext"))
    {
      ComponentExecutionContext cec = (ComponentExecutionContext)interfaceImpl;
      JPRMeteringProtocol.getInstance().setAppContextInterface(cec);
    }
  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.container.event.ContainerEventListener#interfaceNotAvailable(java.lang.String)
   */
  public void interfaceNotAvailable(String interfaceName)
  {
    if (interfaceName.equals("appcontext"))
    {
      JPRMeteringProtocol.getInstance().removeAppContextInterface();
    }
  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.container.event.ContainerEventListener#serviceNotStarted(java.lang.String)
   */
  public void serviceNotStarted(String serviceName)
  {
    // not needed here
  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.container.event.ContainerEventListener#serviceStarted(java.lang.String, java.lang.Object)
   */
  public void serviceStarted(String serviceName, Object serviceInterface)
  {
    // The constant is on the left, so a null serviceName is simply ignored. The cast assumes the
    // licensing service interface is a LicensingRuntimeInterface.
    if ("licensing".equals(serviceName))
    {
      LicensingRuntimeInterface lri = (LicensingRuntimeInterface)serviceInterface;
      JPRMeteringProtocol.getInstance().setLicensingInterface(lri);
    }
  }

  /* (non-Javadoc)
   * @see com.sap.engine.frame.container.event.ContainerEventListener#serviceStopped(java.lang.String)
   */
  public void serviceStopped(String serviceName)
  {
    if ("licensing".equals(serviceName))
    {
      JPRMeteringProtocol.getInstance().removeLicensingInterface();
    }
  }
}
