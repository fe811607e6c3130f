/*
 * Event carrying the GUID of a stored retention rule. Its class name is the event name the manager
 * registers for, and when the event comes from another node, the manager re-reads that rule from
 * persistence.
 */
package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.service.administration.impl.util.AbstractGUIDEvent;
import com.sap.aii.af.service.event.api.Event;
import com.sap.guid.IGUID;

public class MessageRetentionRuleChangedEvent extends AbstractGUIDEvent implements Event {
    public static final String EVENT_NAME = MessageRetentionRuleChangedEvent.class.getName();

    private static final long serialVersionUID = 42L;

    public MessageRetentionRuleChangedEvent(IGUID rule) {
        super(rule);
    }

    public String getEventName() {
        return EVENT_NAME;
    }

}
