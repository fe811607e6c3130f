package com.sap.aii.ib.gui.shelp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Support for implementation of firing/adding/removing ValueListEvent's.
 */
public class ValueListSupport implements Serializable {

  static final long serialVersionUID = 6401253773779951803L;

  /**
   * Serialized data version.
   *
   * @serial
   */
  private int valueListRequestSupportSerializedDataVersion = 2;

  /** The list of unnamed listeners */
  private transient Vector<ValueListListener> listeners;

  /** The list of named listeners */
  private Hashtable<String, Object> children;

  /** The source component for the support */
  private InputBox source;

  /**
   * Constructor of ValueListSupport
   *
   * @param sourceBean the source bean
   */
  public ValueListSupport(InputBox sourceBean) {
    if (sourceBean == null) {
      throw new NullPointerException();
    }
    source = sourceBean;
  }

  /**
   * Adds an unnamed ValueListListener
   *
   * @param listener The ValueListListener to be added as an unnamed listener
   */
  public synchronized void addValueListListener(ValueListListener listener) {
    // A proxy is unwrapped and registered as a named listener, so passing back what
    // getValueListListeners returned restores the same registration.
    if (listener instanceof ValueListListenerProxy) {
      ValueListListenerProxy proxy = (ValueListListenerProxy) listener;
      addValueListListener(proxy.getName(), (ValueListListener) proxy.getListener());
    } else {
      if (listeners == null) {
        listeners = new Vector<ValueListListener>();
      }
      listeners.addElement(listener);
    }
  }

  /**
   * Removes an unnamed ValueListListener
   *
   * @param listener The ValueListListener to be removed as an unnamed
   *      listener
   */
  public synchronized void removeValueListListener(ValueListListener listener) {
    // Removing a proxy works only under the same name it carried when it was registered.
    if (listener instanceof ValueListListenerProxy) {
      ValueListListenerProxy proxy = (ValueListListenerProxy) listener;
      removeValueListListener(proxy.getName(), (ValueListListener) proxy.getListener());
    } else {
      if (listeners == null) {
        return;
      }
      listeners.removeElement(listener);
    }
  }

  /**
   * Returns all unnamed and named ValueListListeners as a unique list
   * which are registered as ValueListListeners
   * Note: the list is inefficient and should never be used within a loop
   *
   * @return All unnamed and named ValueListListeners which are
   *      registered as ValueListListeners
   */
  public synchronized ValueListListener[] getValueListListeners() {
    List<ValueListListener> returnList = new ArrayList<ValueListListener>();
    if (listeners != null) {
      returnList.addAll(listeners);
    }

    if (children != null) {
      Iterator iterator = children.keySet().iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        ValueListSupport child = (ValueListSupport) children.get(key);

        ValueListListener[] childListeners = child.getValueListListeners();

        // Each named child listener is wrapped in a proxy carrying its key; children are visited
        // in hashtable order, so the overall order is not fixed.
        for (int index = childListeners.length - 1; index >= 0; index--) {
          returnList.add(new ValueListListenerProxy(key, childListeners[index]));
        }
      }
    }

    return returnList.toArray(new ValueListListener[0]);
  }

  /**
   * Adds a named ValueListListener
   *
   * @param name For convenience there is finally a named listener
   *      pattern which allows to deal with multiple value listists for
   *      different instances of ValueListAction
   * @param listener The listener to add
   */
  public synchronized void addValueListListener(String name, ValueListListener listener) {
    if (children == null) {
      children = new Hashtable<String, Object>();
    }

    ValueListSupport child = (ValueListSupport) children.get(name);

    if (child == null) {
      // Each name gets its own child support sharing the same source, which keeps named listeners
      // apart from unnamed ones.
      child = new ValueListSupport(source);
      children.put(name, child);
    }

    child.addValueListListener(listener);
  }

  /**
   * Removes a named ValueListListener
   *
   * @param name The name of the listener
   * @param listener The listener itself
   */
  public synchronized void removeValueListListener(String name, ValueListListener listener) {
    if (children == null) {
      return;
    }

    ValueListSupport child = (ValueListSupport) children.get(name);
    if (child == null) {
      return;
    }

    child.removeValueListListener(listener);
  }

  /**
   * Returns a unique list of named ValueListListeners identified by the
   * given name parameter
   *
   * @param name For convenience there is finally a named listener
   *      pattern which allows to deal with multiple value listists for
   *      different instances of ValueListAction
   * @return The unique list of named ValueListListeners
   */
  public synchronized ValueListListener[] getValueListListeners(String name) {

    ArrayList<ValueListListener> returnList = new ArrayList<ValueListListener>();

    if (children != null) {
      ValueListSupport support = (ValueListSupport) children.get(name);
      if (support != null) {
        returnList.addAll(Arrays.asList(support.getValueListListeners()));
      }
    }

    return returnList.toArray(new ValueListListener[0]);
  }

  /**
   * Notifies the listeners registered under the given name about a
   * ValueListEvent carrying that name. If <code>name</code> is
   * <code>null</code> no listener is notified.
   *
   * @param name The F4 name
   * @return Flag indicating if handled or not by registered listeners
   */
  public boolean fireValueListRequested(String name) {
    boolean wasDone = false; // whether or not the f4 list was propagated

    ValueListSupport child = null;

    synchronized (this) {
      if (children != null) {
        //We only want to run this if the name given is not null.
        if (name != null) {
          child = (ValueListSupport) children.get(name);
        }
      }
    } // end sync

    // With a null or unknown name, no listener runs and the result is false; unnamed listeners are
    // never called from this method.
    ValueListRequestEvent evt = new ValueListRequestEvent(source, name);

    if (child != null) {
      wasDone |= child.fireValueListRequested(evt);
    }

    return wasDone;
  }

  /**
   * Notifies all named listeners and unnamed about a ValueListEvent for a
   * named listener. If the event carries no name, only the unnamed
   * listeners are notified
   *
   * @param evt The value list request event
   * @return Flag indicating if handled or not by registered listeners
   */
  public boolean fireValueListRequested(ValueListRequestEvent evt) {
    boolean wasDone = false; // whether or not the f4 list was propagated

    String name = evt.getF4Name();

    Vector targets = null;
    ValueListSupport child = null;

    synchronized (this) {
      if (listeners != null) {
        // The listener list is copied under the lock and called outside it, so a listener may add
        // or remove listeners without deadlock or concurrent modification.
        targets = (Vector) listeners.clone();
      }
      if (children != null) {
        //We only want to run this if the name given is not null.
        if (name != null) {
          child = (ValueListSupport) children.get(name);
        }
      }
    } // end sync

    // Note the propagation of events is not
    // performed within the synchronized block
    // but rather on the resulting unsynced
    // copies of the data!.
    // Need to run over unnamed listeners before proxy listeners

    if (targets != null) {
      for (int i = 0; i < targets.size(); i++) {
        ValueListListener target = (ValueListListener) targets.elementAt(i);
        // Note logical OR, will return true if one of the listeners returns true
        wasDone |= target.valueListRequested(evt);
      }
    }

    // Note logical OR
    if (child != null) {
      wasDone |= child.fireValueListRequested(evt);
    }

    return wasDone;

  }

  /**
   * Checks if there are any unnamed listeners
   *
   * @return Flag indicating if there are any unnamed listeners
   */
  public synchronized boolean hasListeners() {

    if (listeners == null || listeners.isEmpty() == true) {
      return false;
    }

    return true;
  }

  /**
   * Checks if there are any named listeners registered with the given name
   *
   * @param name The name of the listener we are looking for
   * @return Flag indicating if there are available named listeners
   *      registered with the given name parameter
   */
  public synchronized boolean hasListeners(String name) {
    if (children != null) {
      ValueListSupport child = (ValueListSupport) children.get(name);
      if (child != null) {
        // Only listeners added directly under this name are counted, not those under deeper
        // children.
        if (child.listeners == null) {
          return false;
        }

        return child.listeners.isEmpty() == false;
      }
    }

    return false;
  }

  /**
   * Writes the state of this ValueListSupport object out to stream.
   *
   * @param s the stream that will receive the serialized data.
   * @exception IOException if an I/O error occurs.
   */
  private void writeObject(ObjectOutputStream s) throws IOException {
    // The listener Vector is transient and is written by hand below; named children go through the
    // default mechanism.
    s.defaultWriteObject();

    // Save the serializable event listeners, followed by a null terminator
    Vector v = null;
    synchronized (this) {
      if (listeners != null) {
        v = (Vector) listeners.clone();
      }
    }
    if (v != null) {
      for (int i = 0; i < v.size(); i++) {
        ValueListListener l = (ValueListListener) v.elementAt(i);
        // Listeners that are not Serializable are silently dropped from the written stream.
        if (l instanceof Serializable) {
          s.writeObject(l);
        }
      }
    }

    // The null marks the end of the list that readObject reads until it finds null.
    s.writeObject(null);
  }

  /**
   * Deserializes this ValueListSupport object.
   *
   * @param s the stream to read the serialized data from
   * @exception ClassNotFoundException if a listener class cannot be found
   * @exception IOException if an I/O error occurs
   */
  private void readObject(ObjectInputStream s)
      throws ClassNotFoundException, IOException {
    s.defaultReadObject();

    Object listenerOrNull;

    while (null != (listenerOrNull = s.readObject())) {
      // The listener Vector is created again lazily, because transient fields come back null after
      // default deserialization.
      addValueListListener((ValueListListener) listenerOrNull);
    }

  }
}
