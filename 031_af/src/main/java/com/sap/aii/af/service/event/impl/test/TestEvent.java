package com.sap.aii.af.service.event.impl.test;

import com.sap.aii.af.service.event.api.Event;

import java.io.Serializable;

/**
 * <!-----------------------------------------------------------------------------------------
 * SYSTEM: AF - Services
 * MODULE: com.sap.aii.af.service.event.impl.test
 * <br>
 * This is a testing event to test AF event-handling.
 * <br>
 */
public class TestEvent implements Event, Serializable {
    
    /**
     * Travels between nodes inside the serialized event, so it must stay serializable.
     */
    private String msg;
    
    public TestEvent(String message) {
        msg = message;
    }
    
    public String getMessage() {
        return msg;
    }
    
    /**
     * {@inheritDoc}
     *
     * @return   Name of the event class containing full package identifier.
     */    
    @Override
    public String getEventName() {
        // Every TestEvent has the same name, which is also the key that consumers register under.
        return TestEvent.class.getName();
    }    
}
