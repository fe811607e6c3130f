/*
 * Carries the GUID of a stored prioritization rule; remote receivers of this event reload that
 * rule from persistence into their cache.
 */
package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.service.administration.impl.util.AbstractGUIDEvent;
import com.sap.aii.af.service.event.api.Event;
import com.sap.guid.IGUID;

public class MessagePrioritizationRuleChangedEvent extends AbstractGUIDEvent
  implements Event
{
  /**
   * The class name serves as the event name under which the manager registers its callback.
   */
  public static final String EVENT_NAME = MessagePrioritizationRuleChangedEvent.class.getName();
  private static final long serialVersionUID = 42L;

  public MessagePrioritizationRuleChangedEvent(IGUID rule)
  {
    super(rule);
  }

  public String getEventName()
  {
    return EVENT_NAME;
  }
}
