package com.sap.aii.af.service.event.impl.test;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.event.impl.J2EEResource;

/**
 * <!-----------------------------------------------------------------------------------------
 * SYSTEM: AF - Services
 * MODULE: com.sap.aii.af.service.event.impl.test
 * <br>
 * This class represents a testing consumer, which consumes {@link TestEvent}s.
 * <br>
 */
public class Consumer implements EventCallback {    
    
    private Selftest myCreator;
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * Constructor of consumer; store instance of creating selftest object
     *
     * @param creator   selftest object which has created this instance
     */
    public Consumer(Selftest creator) {
        myCreator = creator;
    }
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * register consumer to consume {@link TestEvent}s
     *
     */
    public void registerForEvent() {
        // The class name is the registration key, matching the event name that
        // createClusterContainer sends across the cluster.
        EventManagerFactory.getEventManager().registerEventCallback(this, TestEvent.class.getName());
    }
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * unregister consumer from {@link TestEvent}s
     *
     */
    public void unregisterForEvent() {
        EventManagerFactory.getEventManager().unregisterEventCallback(this, TestEvent.class.getName());
    }
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * unregister consumer from all events it has been registered before
     *
     */
    public void unregisterForAllEvents() {
        // This removes the callback from every event it was registered for, not only TestEvent.
        EventManagerFactory.getEventManager().unregisterEventCallback(this);
    }
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * {@inheritDoc}
     *
     */    
    @Override
    public void eventReceivedAsync(Event event, boolean remote) {
        
        String message = buildResult(event, remote, false);
        // The text goes back to the creating Selftest instead of a reply, because asynchronous
        // callbacks return nothing.
        myCreator.asyncResultSet(message);
    }
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * {@inheritDoc}
     *
     */    
    @Override
    public Event eventReceivedSync(Event event, boolean remote) {

        String message = buildResult(event, remote, true);
        // The returned event is serialized back to the sender. There it is rebuilt with the loader
        // of the sender's event class, so TestEvent must be visible to it.
        return new TestEvent(message);
    }
    
    /*-------------------------------------------------------------------------------------------*/
    private String buildResult(Event event, boolean remote, boolean sync) {
        
        // for informational aspects we want to know on which cluster node we are
        J2EEResource r = new J2EEResource();    
            
        // build message according to event
        String message = 
             this.toString() + (sync ? " Sync" : " Async")
            + " event (" + (remote ? "remote" : "local") + ") received on cluster node "
            + r.getOwnClusterElementName() + " :";
        
        // Only TestEvent carries a message. Any other event is reported by name and class so the
        // message can still be built.
        if (event instanceof TestEvent) {
            TestEvent evt = (TestEvent) event;
            message += " TestEvent (" + evt.getEventName()
                 + ", class=" + event.getClass().getName() + ")"
                 + " Message: " + evt.getMessage();           

        } else {
            message += " <unknown event> with name " + event.getEventName()
                    + " (class=" + event.getClass().getName() + ")";
        }
                
        return message;    
    }
}
