package com.sap.aii.ib.gui.link;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The ServiceRequestSupport class, modeled on PropertyChangeSupport, manages
 * Service Request Listeners separately from property change listeners.
 * 
 * @see java.beans.PropertyChangeSupport
 */
public class ServiceRequestSupport implements java.io.Serializable {
	
	/**
	 * UID for serialization.
	 */
  static final long serialVersionUID = 6401253773779951803L;
	
  /*
   * This is a table of child ServiceRequestSupport entities, indexed by request.
   */
  private Hashtable children;

  /**
   * Constructs a <code>ServiceRequestSupport</code> object.
   * 
   * @param sourceBean
   *            The bean to be given as the source for any events.
   */
  public ServiceRequestSupport(Object sourceBean) {
    if (sourceBean == null) {
      // A null source is rejected here, because every event built later uses it and EventObject
      // would refuse null.
      throw new NullPointerException();
    }
    source = sourceBean;
  }

  /**
   * Add a service listener to the listener list. The listener is registered for
   * all requests.
   * 
   * @param listener
   *            The ServiceRequestEvent listener to add.
   */

  public synchronized void addServiceRequestListener(ServiceRequestListener listener) {
    if (listener instanceof ServiceRequestListenerProxy) {
      ServiceRequestListenerProxy proxy = (ServiceRequestListenerProxy)listener;
      // A proxy is unwrapped and stored under its request, not as a general listener.
      addServiceRequestListener(proxy.getRequest(), (ServiceRequestListener)proxy.getListener());
    } else {
      if (listeners == null) {
        listeners = new java.util.Vector();
      }
      // Duplicates are not checked; a listener added twice is called twice per fire.
      listeners.addElement(listener);
    }
  }

  /**
   * Remove a service request listener from the listener list. This removes a
   * ServiceRequestEvent listener that was registered for all requests.
   * 
   * @param listener
   *            The ServiceRequest listener to remove.
   */
  public synchronized void removeServiceRequestListener(ServiceRequestListener listener) {
    if (listener instanceof ServiceRequestListenerProxy) {
      ServiceRequestListenerProxy proxy = (ServiceRequestListenerProxy)listener;
      removeServiceRequestListener(proxy.getRequest(), (ServiceRequestListener)proxy.getListener());
    } else {
      if (listeners == null) {
        return;
      }
      // removeElement drops only the first match, so one remove undoes one add.
      listeners.removeElement(listener);
    }
  }

  /**
   * Get all service request listeners. Listeners registered for a specific
   * request are returned wrapped in a <code>ServiceRequestListenerProxy</code>.
   * 
   * @return the service request listeners that were added.
   * 
   */
  public synchronized ServiceRequestListener[] getServiceRequestListeners() {
    List returnList = new ArrayList();

    if (listeners != null) {
      returnList.addAll(listeners);
    }

    if (children != null) {
      Iterator iterator = children.keySet().iterator();

      while (iterator.hasNext()) {
        Object key = iterator.next();
        ServiceRequestSupport child = (ServiceRequestSupport)children.get(key);
        ServiceRequestListener[] childListeners = child.getServiceRequestListeners();

        // Each child's listeners are added from last to first and wrapped with their request key,
        // so adding them all back keeps them per request.
        for (int index = childListeners.length - 1; index >= 0; index--) {
          returnList.add(new ServiceRequestListenerProxy(key, childListeners[index]));
        }
      }
    }

    return (ServiceRequestListener[])returnList.toArray(new ServiceRequestListener[0]);
  }

  /**
   * Add a service request listener for a specific service request. The
   * listener will be invoked only when a specific request on this bean occurs.
   * 
   * @param request
   *            The request that the listener is interested in.
   * @param listener
   *            The ServiceRequest to add.
   */
  public synchronized void addServiceRequestListener(Object request, ServiceRequestListener listener) {
    if (children == null) {
      children = new Hashtable();
    }
    ServiceRequestSupport child = (ServiceRequestSupport)children.get(request);
    if (child == null) {
      // Children share the parent's source, so events fired through them name the same bean.
      child = new ServiceRequestSupport(source);
      children.put(request, child);
    }
    child.addServiceRequestListener(listener);
  }

  /**
   * Remove a service request listener for a specific request. This removes a
   * service request listener which was registered to be invoked only when a
   * particular ServiceRequest occurs.
   * 
   * @param request
   *            The request that the listener was previously interested in.
   * @param listener
   *            The service request listener to remove.
   */
  public synchronized void removeServiceRequestListener(Object request, ServiceRequestListener listener) {
    if (children == null) {
      return;
    }
    ServiceRequestSupport child = (ServiceRequestSupport)children.get(request);
    if (child == null) {
      return;
    }
    // An empty child stays in the table after its last listener is removed.
    child.removeServiceRequestListener(listener);
  }

  /**
   * Get the service request listeners for a specific service request.
   * 
   * @param request
   *            the request
   * @return the service request listeners that were added for the request.
   */
  public synchronized ServiceRequestListener[] getServiceRequestListeners(Object request) {
    ArrayList returnList = new ArrayList();

    if (children != null) {
      ServiceRequestSupport support = (ServiceRequestSupport)children.get(request);

      if (support != null) {
        returnList.addAll(Arrays.asList(support.getServiceRequestListeners()));
      }
    }

    return (ServiceRequestListener[])returnList.toArray(new ServiceRequestListener[0]);
  }

  /**
   * Create a ServiceRequestEvent for the given request and parameters and
   * fire it to the general listeners and the listeners of the request.
   * 
   * @param request
   *            the request.
   * @param parameters
   *            the parameter map of the request.
   * @return boolean true if any listener processed the event
   */
  public boolean fireServiceRequested(Object request, Map parameters) {
    boolean wasDone = false;		// wasDone flag
    Vector targets = null;
    ServiceRequestSupport child = null;

    //	Copy the listener state while holding the lock.
    synchronized (this) {
      if (listeners != null) {
        targets = (Vector)listeners.clone();
      }
      // A null request cannot be looked up in a Hashtable, so it reaches only the general
      // listeners.
      if ((children != null) && (request != null)) {
        child = (ServiceRequestSupport)children.get(request);
      }
    }

    ServiceRequestEvent evt = new ServiceRequestEvent(source, request, parameters);
    // Tell the general listeners.
    if (targets != null) {
      for (int i = 0; i < targets.size(); i++) {
        ServiceRequestListener target = (ServiceRequestListener)targets.elementAt(i);
        // Every listener is called even after one returns true; the results are ORed together.
        wasDone |= target.serviceRequested(evt);
      }
    }
    // Tell the listeners for the specific request.
    if (child != null) {
      // The child has no children of its own, so this only reaches its general list.
      wasDone |= child.fireServiceRequested(evt);
    }
    return wasDone;
  }

  /**
   * Fire an existing ServiceRequestEvent to the general listeners and the
   * listeners of its request. No event object will be created for this call.
   * 
   * @param evt
   *            the ServiceRequestEvent object.
   * @return boolean true if any listener processed the event
   */
  public boolean fireServiceRequested(ServiceRequestEvent evt) {
    boolean wasDone = false;		// wasDone flag
    Object request = evt.getRequest();
    Vector targets = null;
    ServiceRequestSupport child = null;

    // Copy the listener state while holding the lock.
    synchronized (this) {
      if (listeners != null) {
        targets = (Vector)listeners.clone();
      }
      if ((children != null) && (request != null)) {
        child = (ServiceRequestSupport)children.get(request);
      }
    }

    // Tell the general listeners.
    if (targets != null) {
      for (int i = 0; i < targets.size(); i++) {
        ServiceRequestListener target = (ServiceRequestListener)targets.elementAt(i);
        wasDone |= target.serviceRequested(evt);
      }
    }
    // Tell the listeners for the specific request.
    if (child != null) {
      wasDone |= child.fireServiceRequested(evt);
    }
    return wasDone;
  }

  /**
   * Checks the listeners for a specific request.
   * 
   * @param request
   *            The request
   * @return True if there are one or more listeners for the given request
   */

  public synchronized boolean hasListeners(Object request) {
    // True as soon as there is any general listener, whatever the request is.
    if (listeners != null && !listeners.isEmpty()) {
      // there is a generic listener
      return true;
    }
    if (children != null) {
      // A null request throws NullPointerException from the Hashtable here unless a general
      // listener returned first.
      ServiceRequestSupport child = (ServiceRequestSupport)children.get(request);
      // Only the child's general list is checked; children are only ever filled through that list.
      if (child != null && child.listeners != null) {
        return !child.listeners.isEmpty();
      }
    }
    return false;
  }

  /**
   * Serialization support.
   * 
   * @param s the output stream.
   * @exception IOException on IO errors.
   */
  private void writeObject(ObjectOutputStream s) throws IOException {
    // Writes the non-transient fields, including the children table; the transient list follows
    // separately.
    s.defaultWriteObject();

    Vector v = null;
    synchronized (this) {
      if (listeners != null) {
        v = (Vector)listeners.clone();
      }
    }

    // Write out any Serializable listeners.
    if (v != null) {
      for (int i = 0; i < v.size(); i++) {
        ServiceRequestListener l = (ServiceRequestListener)v.elementAt(i);
        // Listeners that are not Serializable are silently dropped, so they are lost after
        // deserialization.
        if (l instanceof Serializable) {
          s.writeObject(l);
        }
      }
    }
    // The null marks the end of the listener list for readObject.
    s.writeObject(null);
  }

  /**
   * Recreate this object from a stream.
   * 
   * @param s the input stream.
   * @exception IOException on IO Errors.
   */
  private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
    // Restores the children and the reference to the source bean.
    s.defaultReadObject();
    Object listenerOrNull;
    // Reads until the null written by writeObject; each listener goes back into the general list.
    while (null != (listenerOrNull = s.readObject())) {
      addServiceRequestListener((ServiceRequestListener)listenerOrNull);
    }
  }

  //
  //  Private data.
  //

  //  serialization version number for this class
  private int serviceRequestSupportSerializedDataVersion = 2;

  //  The object to be provided as the "source" for any generated events.
  private Object source;

  //  This is a non-serialized list of ServiceRequestListeners
  private transient Vector listeners;

}
