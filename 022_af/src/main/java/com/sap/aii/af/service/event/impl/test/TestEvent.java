package com.sap.aii.af.service.event.impl.test;

import com.sap.aii.af.service.event.api.Event;

import java.io.Serializable;

/**
 * A test event, used in the selftest in conjunction with a
 * call-back.
 */
public class TestEvent implements Event, Serializable {

	/**
	 * The message is serialized with the event and carried across cluster nodes.
	 */
	private String msg;

    public TestEvent(String message) {
        msg = message;
    }

    /** Returns the 'message' part of this test event. */
    public String getMessage() {
        return msg;
    }

    /** Returns the Java class name of this type of event. */
    public String getEventName() {
        // The name is the fixed class name, which is the key consumers register under, whatever
        // the message.
        return TestEvent.class.getName();
    }
}
