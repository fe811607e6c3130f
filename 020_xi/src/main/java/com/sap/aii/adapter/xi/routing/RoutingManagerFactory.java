/*
 * Singleton front end to the shared RoutingManagerImpl instance that hands out the routing
 * manager, replaces its routing properties and builds routing contexts from them.
 */
package com.sap.aii.adapter.xi.routing;

import com.sap.aii.adapter.xi.ms.XIMessage;

public class RoutingManagerFactory {

  private static RoutingManagerFactory INSTANCE = null;

  private RoutingManagerFactory() {
    
  }

  public static synchronized RoutingManagerFactory getRoutingManagerFactory() {
    if (INSTANCE == null) {
      INSTANCE = new RoutingManagerFactory();
    }
    return INSTANCE;
  }

  public synchronized RoutingManager getRoutingManager() {
    return RoutingManagerImpl.getInstance();
  }
  
  /**
   * A null or empty string yields default RoutingProperties without parsing, so every call
   * replaces the current properties.
   */
  public synchronized void updateRoutingProperties(String propertyString) {
    RoutingProperties props = null;
    if (propertyString != null && propertyString.length() > 0) {
      props = new RoutingProperties(propertyString);
    }
    else {
      props = new RoutingProperties();
    }
    RoutingManagerImpl.getInstance().updateRoutingProperties(props);
  }
  
  /**
   * Not synchronized, so the context gets whichever properties the manager holds at call time.
   */
  public RoutingContext createRoutingContext(String allInOneObjectId, XIMessage xiMessage){
    return new RoutingContext(allInOneObjectId, xiMessage, RoutingManagerImpl.getInstance().getRoutingProperties());
  }
  
}
