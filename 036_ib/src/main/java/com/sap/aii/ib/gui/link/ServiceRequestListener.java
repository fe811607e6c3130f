package com.sap.aii.ib.gui.link;

import java.util.EventListener;

/**
 * Listener for a Service Request Event.
 * 
 * @see com.sap.aii.ib.gui.link.ServiceRequestEvent
 */
public interface ServiceRequestListener extends EventListener {

  /**
   * The specific method to decide which service was requested.
   * 
   * @param event the Event which contains the definition of the requested service
   * @return boolean true if the event was processed, false if the listener was not able to process it
   */
  boolean serviceRequested(ServiceRequestEvent event);

}
