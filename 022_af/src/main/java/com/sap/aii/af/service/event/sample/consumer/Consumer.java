/*
 * Sample event callback that registers itself with the event manager for the sample Startup and
 * Shutdown event types, each keyed by its class name. It writes one line through Runtime for every
 * async event it receives. Sync delivery is answered with null. Each register method has a
 * matching unregister method, and unregisterAll calls the manager with only this callback and no
 * event type.
 */
package com.sap.aii.af.service.event.sample.consumer;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.event.sample.Runtime;
import com.sap.aii.af.service.event.sample.producer.api.Shutdown;
import com.sap.aii.af.service.event.sample.producer.api.Startup;

public class Consumer implements EventCallback {
  /**
   * The Class objects are resolved on first use through classForName and cached here, so later
   * register or unregister calls skip the lookup.
   */
  static Class startupClass;
  static Class shutdownClass;

  public void registerStartup() {
    EventManagerFactory.getEventManager().registerEventCallback(this, (startupClass != null ? startupClass : (startupClass = classForName("com.sap.aii.af.service.event.sample.producer.api.Startup"))).getName());
  }

  public void unregisterStartup() {
    EventManagerFactory.getEventManager().unregisterEventCallback(this, (startupClass != null ? startupClass : (startupClass = classForName("com.sap.aii.af.service.event.sample.producer.api.Startup"))).getName());
  }

  public void registerShutdown() {
    EventManagerFactory.getEventManager().registerEventCallback(this, (shutdownClass != null ? shutdownClass : (shutdownClass = classForName("com.sap.aii.af.service.event.sample.producer.api.Shutdown"))).getName());
  }

  public void unregisterShutdown() {
    EventManagerFactory.getEventManager().unregisterEventCallback(this, (shutdownClass != null ? shutdownClass : (shutdownClass = classForName("com.sap.aii.af.service.event.sample.producer.api.Shutdown"))).getName());
  }

  public void unregisterAll() {
    EventManagerFactory.getEventManager().unregisterEventCallback(this);
  }

  public void eventReceivedAsync(Event event, boolean remote) {
    // The message is built from prefixes. For example, a remote Shutdown with text "bye" is
    // written as "async remote shutdown received:bye".
    String message = "async ";
    if (remote) {
      message += "remote ";
    }
    if (event instanceof Startup) {
      Runtime.write(message + "startup received");
    } else if (event instanceof Shutdown) {
      Shutdown s = (Shutdown) event;
      Runtime.write(message + "shutdown received:" + s.getText());
    } else {
      Runtime.write(message + "unknown event received:" + event.getClass().getName());
    }
  }

  public Event eventReceivedSync(Event event, boolean local) {
    // Returns null for every synchronous event, whatever its type or flag.
    return null;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class becomes NoClassDefFoundError, an unchecked error, so the register methods
      // need no throws clause; only the message of the ClassNotFoundException is kept.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
