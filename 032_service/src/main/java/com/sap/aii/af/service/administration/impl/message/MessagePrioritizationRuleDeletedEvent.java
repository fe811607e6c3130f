/*
 * Carries the GUID of a deleted prioritization rule; every receiver, local or remote, drops that
 * rule from its in-memory cache.
 */
package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.service.administration.impl.util.AbstractGUIDEvent;
import com.sap.aii.af.service.event.api.Event;
import com.sap.guid.IGUID;

public class MessagePrioritizationRuleDeletedEvent extends AbstractGUIDEvent
  implements Event
{
  /**
   * The class name serves as the event name under which the manager registers its callback.
   */
  public static final String EVENT_NAME = MessagePrioritizationRuleDeletedEvent.class.getName();
  private static final long serialVersionUID = 42L;

  public MessagePrioritizationRuleDeletedEvent(IGUID rule)
  {
    super(rule);
  }

  public String getEventName()
  {
    return EVENT_NAME;
  }
}
