package com.sap.aii.util.misc.api;

import java.util.Hashtable;

/**
 * Receives interactions fired for hrefs registered in an InteractionMap.
 */
public interface InteractionListener
{
  /**
   * Called on an interaction of the given event type with the event properties
   * registered for it.
   */
  void onInteraction(String eventType, Hashtable eventProperties);
}
