package com.sap.aii.af.service.administration.impl.util;

import com.sap.aii.af.service.event.api.Event;
import com.sap.guid.IGUID;

/**
 * Base class for all events that issue a guid. This is used to narrow down the
 * semantics to GUID container types instead of arbitrary events.
 */
public abstract class AbstractGUIDEvent implements Event {
    /**
     * Fixed serial version; must stay unchanged while the serialized form of subclasses stays
     * compatible.
     */
    private static final long serialVersionUID = 42L;

    private IGUID guid_;

    /**
     * Create event for the given GUID.
     * 
     * @param schedule GUID carried by this event.
     */
    public AbstractGUIDEvent(IGUID schedule) {
        // The GUID is stored as given; null is not rejected.
        guid_ = schedule;
    }

    /**
     * @return the GUID carried by this event.
     */
    public IGUID getGUID() {
        return guid_;
    }
}
