package com.sap.aii.ib.client.hierarchylocatory;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.nav.LocatorServiceEnum;
import com.sap.aii.ib.core.hierarchylocator.LocatorServiceException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.nav.ILocatorRequest;
import com.sap.aii.ib.core.nav.INavigationPath;

/**
 * Class to call locator services
 *  
 * <b>Exposed API</b><br>
 *  not supported so far
 */
 
public class LocatorServiceInvoker {
   
  /**
   * Never assigned, so getInstance never returns a shared object.
   */
  private static LocatorServiceInvoker invoker = null;


  private LocatorServiceInvoker()
  {
    //empty
  }
  
  /**
   * Locates an object via the server side locator service.
   * @param locSerConsumer   information about location service consumer
   * @param curRef           reference of the object to be located
   * @param parentRef        parent reference
   * @param request          further information to navigate through the current hierarchy
   * @return  navigation path provided by the locator service
   * @throws        com.sap.aii.ib.core.hierarchylocator.LocatorServiceException
   * @throws        com.sap.aii.ib.core.login.UserAuthorizationException 
   */
 
   public INavigationPath locateObject(LocatorServiceEnum locSerConsumer, XiReference curRef, XiReference parentRef, ILocatorRequest request) 
       throws   UserAuthorizationException, LocatorServiceException{

     // Each call obtains a fresh delegate, because the delegate's getInstance also never caches.
     LocatorServiceDelegate del = LocatorServiceDelegate.getInstance();
     return del.locateObject(locSerConsumer,curRef,parentRef,request);    

   }
  
  
  
    
  /**
   * Returns a new invoker on each call, because the invoker field stays null; callers should not
   * rely on getting the same instance twice.
   */
  public static LocatorServiceInvoker getInstance()
  {
    if (invoker == null){
      return new LocatorServiceInvoker();
    }
    return  invoker;
  }
}
