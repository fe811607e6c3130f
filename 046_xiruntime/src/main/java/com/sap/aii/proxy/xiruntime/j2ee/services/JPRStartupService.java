/*
 * Starts and stops the proxy runtime as a server service frame and listens for container events.
 * Start registers a runtime configuration whose updates are merged into JPREnvironmentManager,
 * installs the service's current properties there, switches XmlSystemAccess to server mode,
 * subscribes to the appcontext interface and licensing service, and binds an ESP2XI_Processor in
 * JNDI. Container callbacks hand the appcontext and licensing objects to the JPRMeteringProtocol
 * singleton and withdraw them when they go away. Stop unbinds the processor, then unregisters the
 * runtime configuration.
 */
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

public class JPRStartupService implements ApplicationServiceFrame, ContainerEventListener
{
	public static final String VERSION_ID = "$Id: //tc/xpi.proxy/NW731EXT_04_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/j2ee/services/JPRStartupService.java#2 $";
	
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Kept from start so that registerContainerEventListener and stop reach the same service
     * state.
     */
    private ApplicationServiceContext serviceContext;
    
    public void start(ApplicationServiceContext serviceContext) throws ServiceException 
    {    	
        final String _methodName = "start(ApplicationServiceContext serviceContext)";
        TRACE.entering(_methodName);
        this.serviceContext = serviceContext;
    	 
        try
        {
            // Registered first, so a failure here aborts start as a ServiceException before the
            // environment manager, listener or JNDI binding are touched.
            serviceContext.getServiceState().registerRuntimeConfiguration(new JPRRuntimeConfiguration());
        }
        
        catch (Exception e)
        {
        	TRACE.catching(_methodName, e);
            Location loc = Location.getLocation(getClass());
            ServiceException se = new ServiceException(loc, e);
            TRACE.throwing(_methodName, se);
    		throw se;
        }
        
        Properties serviceProperties = serviceContext.getServiceState().getProperties();
        // Installs the initial set wholesale; later changes arrive through
        // JPRRuntimeConfiguration.updateProperties and are merged into it.
        JPREnvironmentManager.getInstance().setEnvironmentProperties(serviceProperties);
        // the runtime runs in the server from here on: outbound calls go through the messaging system
        XmlSystemAccess.setJ2EE();
        
                
        this.registerContainerEventListener();
	
        this.bindESP2XIProcessor();
        TRACE.exiting(_methodName);
    }
    
    private void registerContainerEventListener()
    {
        // container event mask for the events this listener handles
        int mask = 229;
        // These names must match the strings tested in interfaceAvailable, interfaceNotAvailable,
        // serviceStarted and serviceStopped; events for any other name are ignored there.
        Set names = new HashSet(2);
        names.add("appcontext");
        names.add("licensing");
        this.serviceContext.getServiceState().registerContainerEventListener(mask, names, this);
    }
    
    public void stop() throws ServiceRuntimeException 
    {
        final String _methodName = "stop()";
        TRACE.entering(_methodName);

        // Naming errors from unbinding are only traced, so stop goes on to unregister the runtime
        // configuration.
        this.unbindESP2XIProcessor();

        try
        {
            // A failure here is wrapped in a ServiceRuntimeException and thrown after the
            // processor is already unbound.
            serviceContext.getServiceState().unregisterRuntimeConfiguration();
        }

        catch (Exception e)
        {  
            TRACE.catching(_methodName, e);

            Location loc = Location.getLocation(getClass());
            ServiceRuntimeException se = new ServiceRuntimeException(loc, e);

            TRACE.throwing(_methodName, se); 
            throw se;
        }

        TRACE.exiting(_methodName);
    }

    public boolean setServiceProperty(String propertyName, String propertyValue)
    {
        // Stores nothing for any input; in this code, property changes reach the environment
        // manager only through JPRRuntimeConfiguration.
        return false;
    } 
    
    public boolean setServiceProperties(java.util.Properties props)
    {
        return false;
    } 
    

	/* 
	 * Runtime configuration that forwards property updates to the environment manager.
	 */
	public class JPRRuntimeConfiguration extends RuntimeConfiguration
	{
		/**
		 * Any RuntimeException from the merge, such as a non-String entry, is traced and
		 * swallowed, so it never reaches the framework and entries merged before the failure stay.
		 */
		public void updateProperties(Properties props) throws ServiceException
		{
                    final String SIGNATURE = "updateProperties(Properties)";
                    TRACE.entering(SIGNATURE, new Object [] {props});
					//Update the Environement Properties
                   try {
                       JPREnvironmentManager.getInstance().updateEnvironmentProperties(props);
                   }
						
                  catch (RuntimeException e)
                  {
                       TRACE.catching(SIGNATURE, e);
                       TRACE.debugT(SIGNATURE, "Cannot update Properties due to:" + e.toString()  );      
                  }
                  TRACE.exiting(SIGNATURE);
		}
	}
    
 
    public void beginContainerStop()
    {
    }
 
    public void beginServiceStop(String svcName)
    {
    }
 
    public void containerStarted()
    {
    }

    public void interfaceAvailable(String interfaceName, Object interfaceImpl)
    {
        // The object is cast without a check, so whatever arrives under this name must be a
        // ComponentExecutionContext.
        if (interfaceName.equals("appcontext"))
        {
            ComponentExecutionContext cec = (ComponentExecutionContext) interfaceImpl;
            JPRMeteringProtocol.getInstance().setAppContextInterface(cec);
        }
    }
    
    public void interfaceNotAvailable(String interfaceName)
    {
        if (interfaceName.equals("appcontext"))
        {
            JPRMeteringProtocol.getInstance().removeAppContextInterface();
        }
    }
 
    public void serviceNotStarted(String svcName)
    {
    }

    public void serviceStarted(String serviceName, Object serviceInterface)
    {
    	// Only the licensing service matters here; its interface stays in JPRMeteringProtocol
    	// until serviceStopped removes it.
    	if ("licensing".equals(serviceName))
    	{
    		/* store licensing interface */
    		LicensingRuntimeInterface lri = (LicensingRuntimeInterface) serviceInterface;
    		JPRMeteringProtocol.getInstance().setLicensingInterface(lri);
    	}
    }
 
    public void serviceStopped(String serviceName)
    {
    	if ("licensing".equals(serviceName))
    	{
    		/* remove licensing interface */
    		JPRMeteringProtocol.getInstance().removeLicensingInterface();
    	}
    }
    
    private void bindESP2XIProcessor() throws ServiceException
    {
        final String _methodName = "bindESP2XIProcessor()";
        InitialContext ctx = null;
        TRACE.entering(_methodName);

        try
        {
        	  ctx = new InitialContext();
					
        	  ESPXIMessageProcessor esp2xiprocessor = new ESP2XI_Processor();	

        	  try
        	  {
                // Creation fails if the subcontext already exists; that error is only logged and
                // the existing subcontext is reused.
                ctx.createSubcontext(XmlSystemAccess.JNDI_NAME_ESP2XI_SUBCONTEXT);
        	  }
 
        	  catch (NamingException e)
        	  {
        		  /* this should never happen; in case of error just reuse any existing context */
        		  TRACE.catching(_methodName, e);
        		  TRACE.errorT(_methodName, "Error during creation of JNDI sub-context {0} (this should never happen); Try restarting the service" , new Object[]{XmlSystemAccess.JNDI_NAME_ESP2XI_SUBCONTEXT});
        	  }
						
        	  // rebind, unlike bind, replaces any object already under this name, so a leftover
        	  // binding does not make start fail.
        	  ctx.rebind(XmlSystemAccess.JNDI_NAME_ESP2XI_PROCESSOR, esp2xiprocessor);
        }
 
        catch (NamingException e)
        {
        	// Failures creating the InitialContext or rebinding become a ServiceException, so
        	// start fails after the listener is already registered.
        	TRACE.catching(_methodName, e);
            Location loc = Location.getLocation(getClass());
            ServiceException se = new ServiceException(loc, e);
            TRACE.throwing(_methodName, se);
            throw se;
        }

        finally
        {
            TRACE.exiting(_methodName);
        }
    }
    
    
    private void unbindESP2XIProcessor()
    {
        final String _methodName = "unbindESP2XIProcessor()";
        TRACE.entering(_methodName);
        InitialContext ctx = null;
        
        try
        {
            ctx = new InitialContext();
            // The processor is unbound before its subcontext is destroyed, since JNDI refuses to
            // destroy a context that still holds bindings; if unbind fails, the destroy step is
            // skipped too.
            ctx.unbind(XmlSystemAccess.JNDI_NAME_ESP2XI_PROCESSOR); 
            ctx.destroySubcontext(XmlSystemAccess.JNDI_NAME_ESP2XI_SUBCONTEXT); 
        }
         
        catch (NamingException e)
        {
            TRACE.catching(_methodName, e);
            TRACE.errorT(_methodName, "Caught NamingException when trying to unbind resource at {0}; will try to eat exception", 
            	         new Object [] { XmlSystemAccess.JNDI_NAME_ESP2XI_PROCESSOR } );
            //eat it
        }
        
        finally
        {
            TRACE.exiting(_methodName);
        }
    }
}
