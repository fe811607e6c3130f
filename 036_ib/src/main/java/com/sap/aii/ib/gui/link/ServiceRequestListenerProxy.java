/*
 * Pairs a listener with the request it is bound to, so ServiceRequestSupport can return
 * per-request listeners in one flat array and unwrap them when such a proxy is added or removed.
 */
package com.sap.aii.ib.gui.link;

import java.util.EventListenerProxy;

/**
 * Proxy class for ServiceRequestListener.
 * 
 * @see com.sap.aii.ib.gui.link.ServiceRequestListener
 * @see com.sap.aii.ib.gui.link.ServiceRequestEvent
 */
public class ServiceRequestListenerProxy extends EventListenerProxy implements ServiceRequestListener {

  private Object theRequest;

  public ServiceRequestListenerProxy(Object request, ServiceRequestListener listener) {
    super(listener);
    theRequest = request;
  }

  /**
   * Forwards every event to the wrapped listener without comparing its request to theRequest.
   */
  public boolean serviceRequested(ServiceRequestEvent evt) {
    return ((ServiceRequestListener)getListener()).serviceRequested(evt);
  }

  public Object getRequest() {
    return theRequest;
  }

}
