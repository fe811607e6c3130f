package com.sap.aii.af.service.event.impl.test;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.event.impl.J2EEResource;

/**
 * This is the consumer for the test events to use in a selftest after
 * the Event Manager has been started.
 */
public class Consumer implements EventCallback {

    /** Link to the selftest main class - used to report received events */
    private Selftest myCreator;

    /**
     * The creator must not be null, because every async event is reported to it.
     */
    public Consumer(Selftest creator) {
        myCreator = creator;
    }

    /** Register for the test event at the event manager. */
    public void registerForEvent() {
        // The key is the TestEvent class name, which is what TestEvent.getEventName returns, so
        // only test events reach this callback.
        EventManagerFactory.getEventManager().registerEventCallback(this, TestEvent.class.getName());
    }

    /** Untegister for the test event at the event manager. */
    public void unregisterForEvent() {
        EventManagerFactory.getEventManager().unregisterEventCallback(this, TestEvent.class.getName());
    }

    /**
     * Unregister for all events at the event manager that this callback has
     * registered for.
     */
    public void unregisterForAllEvents() {
        // Removes every registration of this callback, not just the one for the test event.
        EventManagerFactory.getEventManager().unregisterEventCallback(this);
    }

    /** Implementation of the event callback interface: asynchronous events */
    public void eventReceivedAsync(Event event, boolean remote) {
        //this is maybe another thread...
        String message = buildResult(event, remote, false);

        //report to the creator
        myCreator.asyncResultSet(message);
    }

    /** Implementation of the event callback interface: synchronous events */
    public Event eventReceivedSync(Event event, boolean remote) {
        //this is maybe another thread...
        String message = buildResult(event, remote, true);

        // The answer is a new TestEvent wrapping the report, which clusterSendSync on the sender
        // deserializes into its result.
        TestEvent response = new TestEvent(message);
        return response;
    }

    private String buildResult(Event event, boolean remote, boolean sync) {
        // A new J2EEResource is built per event. It throws a RuntimeException out of the callback
        // when no application service context is available.
        J2EEResource r = new J2EEResource();
        String message = this.toString()
            + ((sync) ? " Sync" : " Async")
            + " event ("	+ ((remote) ? "remote" : "local") + ") received on cluster node "
            + r.getOwnClusterElementName() + " :";
        if (event instanceof TestEvent) {
            TestEvent evt = ((TestEvent) event);
            message += " TestEvent (" + evt.getEventName() + ", class=" + evt.getClass().getName()
                + ") Message: " + evt.getMessage();
        }
        else {
            // Events of other types are still reported, by name and class.
            message += " <unknown event> with name " + event.getEventName() + " (class="
                + event.getClass().getName() + ")";
        }
        return message;
    }
}
