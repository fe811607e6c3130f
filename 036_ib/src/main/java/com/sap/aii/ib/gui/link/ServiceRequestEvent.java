package com.sap.aii.ib.gui.link;

import java.util.EventObject;
import java.util.Map;

/**
 * An Event which indicates that a Service shall be executed. The difference to
 * PropertyChanged events is that the Listeners should understand the specific
 * service instead of guessing the semantic.
 * 
 * @see java.beans.PropertyChangeEvent
 */
public class ServiceRequestEvent extends EventObject {

  /**
   * UID for serialization.
   */
  private static final long serialVersionUID = 42;

  /**
   * The request for service. This is the specialized part of the event.
   */
  Object request;

  /**
   * Parameter handles as Map.
   */
  Map parameter;

  /**
   * Constructs a new <code>ServiceRequestEvent</code> object.
   * 
   * @param source
   *          The bean that fired the event.
   * @param request
   *          the object containing the request info or a unique identifier of
   *          the actual request
   * @exception IllegalArgumentException
   *              if source is <code>null</code>.
   */
  public ServiceRequestEvent(Object source, Object request) {
    // EventObject throws IllegalArgumentException for a null source.
    super(source);
    this.request = request;
  }

  /**
   * Constructs a new <code>ServiceRequestEvent</code> object with parameters.
   * 
   * @param source
   *          The bean that fired the event.
   * @param request
   *          the object containing the request info or a unique identifier of
   *          the actual request
   * @param parameter
   *          Parameter Map for this request.
   * @exception IllegalArgumentException
   *              if source is <code>null</code>.
   */
  public ServiceRequestEvent(Object source, Object request, Map parameter) {
    this(source, request);
    // Without this constructor the parameter map stays null, so getParameter may return null.
    this.parameter = parameter;
  }

  /**
   * Get the request object / ID.
   * 
   * @return Object The reference to Request object
   */
  public Object getRequest() {
    // May be null; ServiceRequestSupport then informs only the general listeners.
    return request;
  }

  /**
   * Get the parameter map associatet to a service request.
   * 
   * @return Map The parameter map which was handed in during create service.
   */
  public Map getParameter() {
    return parameter;
  }

}
