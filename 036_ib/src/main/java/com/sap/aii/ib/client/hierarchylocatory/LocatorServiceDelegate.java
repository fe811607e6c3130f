/*
 * Forwards locateObject requests to a server-side bean found under JNDI_NAME through the lookup
 * inherited from BeanAccessHandler, which is set up with the login service. A RuntimeException or
 * RemoteException from the call goes to an inherited handler that throws, and an AssertionError
 * after each handler keeps the method from ending without a result.
 */
package com.sap.aii.ib.client.hierarchylocatory;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.nav.LocatorServiceEnum;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.hierarchylocator.LocatorServiceException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.nav.ILocatorRequest;
import com.sap.aii.ib.core.nav.INavigationPath;
import com.sap.aii.ib.sbeans.hierarchylocator.LocatorServiceBI;

import java.rmi.RemoteException;

/**
 * Provides client access to locator services located in the server
 *  
 * <b>Exposed API</b><br>
 *  not supported so far
 */
 
 
public class LocatorServiceDelegate extends BeanAccessHandler {

  
    private static LocatorServiceDelegate delegate = null;
    
    private static final String JNDI_NAME = "LocatorServiceBean";

    private LocatorServiceDelegate(){
        super(LoginServiceProvider.getLoginService());
    }


      public INavigationPath locateObject(LocatorServiceEnum locSerConsumer, XiReference curRef,XiReference parentRef, ILocatorRequest request) 
          throws UserAuthorizationException,LocatorServiceException
    {
      // Starts as null so that the RuntimeException handler receives null when getBean fails
      // before any bean exists.
      LocatorServiceBI bean = null;
      try {
        bean = getBean();
        return bean.locateObject(locSerConsumer,curRef,parentRef,request);
      } catch (RuntimeException re) {
        //---- here an exception is always thrown ----
        handleRuntimeExInBusinessMethod(re, bean);
        //--------------------------------------------
        throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
    } catch (RemoteException e) {
        //---- here an exception is always thrown ----
        handleRemoteExInBusinessMethod(e);
        //--------------------------------------------
        throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
    }
    }
  
    
  /**
   * Casts the object found under JNDI_NAME to LocatorServiceBI. Because locateObject calls this
   * inside its try block, a failed cast is handled like any other RuntimeException.
   */
  private LocatorServiceBI getBean(){
      return (LocatorServiceBI)getBean(JNDI_NAME);
  }
  
  /**
   * Returns the delegate field when it is set, and while it is null each call constructs a new
   * delegate.
   */
  public static LocatorServiceDelegate getInstance(){
      if (delegate == null){
          return new LocatorServiceDelegate();
      }
      return  delegate;
  }
  
}
