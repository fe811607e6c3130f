package com.sap.aii.af.service.event.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.api.EventManager;
import com.sap.aii.af.service.event.impl.worker.async.AsyncClusterSenderWorker;
import com.sap.aii.af.service.event.impl.worker.async.AsyncLocalWorker;
import com.sap.aii.af.service.event.impl.worker.async.AsyncWorker;
import com.sap.aii.af.service.event.impl.worker.sync.SyncClusterSenderWorker;
import com.sap.aii.af.service.event.impl.worker.sync.SyncLocalWorker;
import com.sap.aii.af.service.event.impl.worker.sync.SyncWorker;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.monitor.ClusterMonitor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class keeps a registry that maps each event name to a list of callback containers. Event
 * names are never null or empty, and a name is removed once its list becomes empty, so a list in
 * the registry always has at least one entry.
 */
public class EventManagerImpl implements EventManager, AdapterFrameworkService
{

    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/" +
        "com/sap/aii/af/service/event/impl/EventManagerImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private Hashtable events = null;
    private int currentNodeId;

    private static EventManagerImpl instance = null;

    /** 
     * Method getInstance implements the 'Singleton Design Pattern'
     * 
     *
     * @return    the unique instance of this class.
     *
     */
    public static synchronized EventManagerImpl getInstance()
    {
        final String SIGNATURE="getInstance()";
        TRACE.entering(SIGNATURE); 

        TRACE.exiting(SIGNATURE, instance);
        return instance;
    }

    /**
     * Creates the event manager with an empty event registry.
     */
    public EventManagerImpl()
    {
        final String SIGNATURE="EventManagerImpl()";
        TRACE.entering(SIGNATURE); 
        this.events = new Hashtable();
        TRACE.exiting(SIGNATURE); 
    }

    /**
     * The first instance that starts becomes the shared instance. Any later start replaces it with
     * a fresh, empty manager that records this node's cluster id, and the starting object itself
     * is not kept.
     */
    public void startService(ApplicationServiceContext serviceContext)
        throws Exception
    {
        // guard the assignment of the shared instance
        synchronized(this.getClass()) 
            {
                // The check and the assignment are guarded by the class monitor, so two concurrent
                // starts cannot both see null.
                if(instance == null) 
                    {
                        // only one instance 
                        instance = this;
                    }
                else 
                    {   
                        // create new and add current node id (another instance running)
                        instance = new EventManagerImpl();

                        ClusterMonitor clusterMonitor = 
                            serviceContext.getClusterContext().
                                getClusterMonitor();
                        // get current nodeId 
                        instance.currentNodeId = 
                            clusterMonitor.getCurrentParticipant().
                                getClusterId();

                    }
            }

        // The self test is initialised after the shared instance is set, so that it can reach the
        // instance through getInstance.
        com.sap.aii.af.service.event.impl.test.Selftest.getInstance().initSelftest(); 
    }   

    /** 
     * Stops the service. 
     * 
     */
    public void stopService() throws RuntimeException
    {
        final String SIGNATURE="stopService()";
        TRACE.entering(SIGNATURE); 
        // After the service stops, getInstance returns null until startService runs again.
        instance   = null;
        com.sap.aii.af.service.event.impl.test.Selftest.getInstance().destroy();

        TRACE.exiting(SIGNATURE); 
    }

    public String getServiceName()
    {
        return "Event Manager";
    }

    /** 
     * Registers an object as an interested object on a specific event. 
     * 
     *
     * @param       callback the interested object. The object must implement the 
     *              {@link EventCallback} interface.
     * @param       eventName the name of the event, e.g. "message.processed".
     * @param       systemLevelThread if <code>true</code>, the callback is
     *              executed in a system level thread.
     *
     */
    public synchronized void registerEventCallback(
        EventCallback callback,
        String eventName, 
        boolean systemLevelThread)
    {
        final String SIGNATURE = "registerEventCallback(" +
            "EventCallback callback, String eventName, boolean systemLevelThread)";
        TRACE.entering(SIGNATURE, new Object[] {callback, eventName, new Boolean(systemLevelThread)});

        if(callback == null)
            {
                IllegalArgumentException ie = new IllegalArgumentException("Argument callback was null");
                TRACE.throwing(SIGNATURE, ie);
                throw ie;
            }

        // A null name is caught by the first condition, so the second condition only has to reject
        // the empty string.
        if(eventName == null || (eventName != null && eventName.length() == 0) )
            {
                IllegalArgumentException ie = new IllegalArgumentException("Argument eventName was null or has a length of 0");
                TRACE.throwing(SIGNATURE, ie);
                throw ie;
            }

        CallbackContainer addedCallback = new CallbackContainer(
            callback, 
            systemLevelThread);

        // A callback that is already in the list is not added a second time, so the list keeps
        // registration order without duplicates.
        if(events.containsKey(eventName) == true)
            {
                TRACE.debugT(SIGNATURE, "event {0} is a known event...", new Object [] {eventName});
                LinkedList l = (LinkedList)events.get(eventName);
                ListIterator iter = l.listIterator();
                boolean alreadyContained = false;
                while(iter.hasNext())
                    {
                        CallbackContainer cc = (CallbackContainer)iter.next();
                        if(cc.equals(callback) == true)
                            {
                                TRACE.debugT(SIGNATURE, "this EventCallback is already registered for event {0}", new Object [] {eventName});
                                alreadyContained = true;
                                break;
                            }
                    }

                if(alreadyContained == false)
                    {
                        TRACE.debugT(SIGNATURE, "adding EventCallback for event {0}", new Object [] {eventName});
                        // The list is changed in place. The table holds a reference to the same
                        // list, so it does not have to be put again.
                        l.add(addedCallback);
                        // do nothing here - the linkedlist is automaticaly updated within hashtable
                    }
            }
        else
            {
                TRACE.debugT(SIGNATURE, "event {0} is a unknown event - adding it to our list", new Object [] {eventName});
                LinkedList l = new LinkedList();
                l.add(addedCallback);
                events.put(eventName, l);
            }

        TRACE.exiting(SIGNATURE);
    }

    /** 
     * Registers an object as an interested object on a specific event. 
     * 
     *
     * @param       callback the interested object. The object must implement the 
     *              {@link EventCallback} interface.
     * @param       eventName the name of the event, e.g. "message.processed".
     *
     */
    public synchronized void registerEventCallback(
        EventCallback callback,
        String eventName)
    {
        final String SIGNATURE = "registerEventCallback(" +
            "EventCallback callback, String eventName)";
        TRACE.entering(SIGNATURE, new Object[] {callback, eventName});

        // Both overloads are synchronized on the same monitor, so this nested call enters it again
        // without blocking.
        registerEventCallback(callback, eventName, false);

        TRACE.exiting(SIGNATURE);
    }

    /** 
     * Unregisters an object as an interested object on a specific event. 
     * 
     *
     * @param       callback the interested object. The object must implement the 
     *              {@link EventCallback} interface.
     * @param       eventName the name of the event, e.g. "message.processed".
     *
     */
    public synchronized void unregisterEventCallback(
        EventCallback callback,
        String eventName)
    {
        final String SIGNATURE = "unregisterEventCallback(" +
            "EventCallback callback, String eventName)";
        TRACE.entering(SIGNATURE, new Object[] {callback, eventName});

        if(callback == null)
            {
                IllegalArgumentException ie = new IllegalArgumentException("Argument callback was null");
                TRACE.throwing(SIGNATURE, ie);
                throw ie;
            }

        if(eventName == null || (eventName != null && eventName.length() == 0) )
            {
                IllegalArgumentException ie = new IllegalArgumentException("Argument eventName was null or has a length of 0");
                TRACE.throwing(SIGNATURE, ie);
                throw ie;
            }

        // Unregistering a callback for a name that is not registered does nothing and does not
        // throw.
        if(events.containsKey(eventName) == true)
            {
                TRACE.debugT(SIGNATURE, "event {0} is a known event...", new Object [] {eventName});
                LinkedList l = (LinkedList)events.get(eventName);
                ListIterator iter = l.listIterator();
                while(iter.hasNext())
                    {
                        CallbackContainer cc = (CallbackContainer)iter.next();
                        if(cc.equals(callback) == true)
                            {
                                TRACE.debugT(SIGNATURE, "this EventCallback is registered for event {0} - removing it", new Object [] {eventName});
                                // Only the first matching entry is removed, which is enough
                                // because registration never adds the same callback twice.
                                iter.remove();
                                break;
                            }
                    }

                // An event name with no callbacks left is dropped, so containsKey can be used
                // elsewhere to mean that at least one callback is registered.
                if(l.isEmpty() == true)
                    {
                        TRACE.debugT(SIGNATURE, "no more EventCallback is registered for event {0} - " +
                                     "removing this event type from our list", new Object [] {eventName});
                        events.remove(eventName);
                    }
            }

        TRACE.exiting(SIGNATURE);
    }

    /** 
     * Unregisters an object as an interested object. 
     * 
     *
     * @param       callback the interested object. The object must implement the 
     *              {@link EventCallback} interface.
     *
     */
    public synchronized void unregisterEventCallback(EventCallback callback)
    {
        final String SIGNATURE = "unregisterEventCallback(" +
            "EventCallback callback)";
        TRACE.entering(SIGNATURE, new Object[] {callback});

        // scan all events... and unregister the callback
        for(Enumeration keys = this.events.keys(); keys.hasMoreElements() == true;)
            {
                String key = (String)keys.nextElement();
                unregisterEventCallback(callback, key);
            }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sends an event to the created subscribers. If the event is cluster-relevant, then <br>
     * all cluster nodes are reached.<br>
     * All registered callbacks for this particular event are called within its own thread.<br>
     * The execution of the callback (Subscriber) is asynchronous to the caller (Publisher).
     * 
     *
     * @param    event the event to send.
     * @param    clusterWide if <code>true</code> the event will be sent to all participants (nodes) <br>
     *           within the cluster.
     *
     */
    public void sendEvent(Event event, boolean clusterWide)
    {
        final String SIGNATURE = "sendEvent(Event event, boolean clusterWide)";
        TRACE.entering(SIGNATURE, new Object[] { event, new Boolean(clusterWide) });

        // The event is marked as local, so it is never treated as one that arrived from the
        // cluster.
        sendEvent(event, clusterWide, false);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * An asynchronous event was received from the cluster.<br>
     * Method sendEvent() will be called to send it to local callbacks.
     * 
     *
     * @param    eventContainer the container with necessary information to instantiate the event object. 
     *
     */
    public void asyncClusterEventReceived(EventClusterCommunicationContainer eventContainer)
    {
        final String SIGNATURE = "asyncClusterEventReceived(EventClusterCommunicationContainer event)";
        TRACE.entering(SIGNATURE, new Object[] { eventContainer });

        String eventName = eventContainer.getEventName();

        byte[] eventStream = eventContainer.getEventStream();

        // check if EventStream within EventClusterCommunicationContainer is valid
        if(eventStream == null)
            {
                TRACE.errorT(SIGNATURE, "EventStream within " +
                             "EventClusterCommunicationContainer was <null>.");
            }
        else
            {
                Event event = null;

                synchronized(this)
                    {

                        // A cluster event whose name has no local registration is dropped here
                        // without any attempt to rebuild it, because there is no callback whose
                        // class loader could be used.
                        if(events.containsKey(eventName) == true)
                            {
                                TRACE.debugT(SIGNATURE, "event {0} is a known event, trying to create Event Object...", 
                                             new Object [] {eventName});
                                LinkedList l = (LinkedList)events.get(eventName);

                                // scan all callbacks, maybe one can create the deserialized class
                                ListIterator iter = l.listIterator();
                                while(iter.hasNext() == true)
                                    {
                                        CallbackContainer c = (CallbackContainer)iter.next();
                                        TRACE.debugT(SIGNATURE, "trying to use {0} to create Event object...", 
                                                     new Object [] {c.getCallback()});

                                        try
                                            {
                                                // The event bytes are rebuilt with each callback's
                                                // own class loader in turn. The first loader that
                                                // yields an Event wins, and a loader that cannot see
                                                // the event class only leads to the next callback
                                                // being tried.
                                                Object obj = J2EEResource.createObject(eventStream, 
                                                                                       0, 
                                                                                       eventStream.length, 
                                                                                       c.getCallback().getClass().getClassLoader());

                                                if(obj instanceof Event)
                                                    {
                                                        event = (Event)obj;
                                                        break;
                                                    }

                                            }
                                        catch(Exception e)
                                            {
                                                // catch exception, the deserialization can fail, 
                                                // if the class of the deserialized object was not available
                                                TRACE.catching(SIGNATURE, e);
                                            }
                                    }
                            }
                        else 
                            {
                                TRACE.infoT(SIGNATURE, 
                                            "the event '{0}' is unknown (not registered). ignoring it...", 
                                            new Object[] {eventName});
                            }
                    }

                // The incoming event is dropped when its name is unregistered, no loader could
                // rebuild it, or the rebuilt object was not an Event.
                if(event == null)
                    {
                        TRACE.infoT(SIGNATURE, 
                                    "unable to create the event instance '{0}'. ignoring it...", 
                                    new Object[] {eventName});
                    }
                else
                    {
                        // send event to local callbacks (asynchronous)
                        sendEvent(event, false, true);
                    }                    
            }

        TRACE.exiting(SIGNATURE);
    }

    private void sendEvent(Event event, boolean clusterWide, boolean remoteEvent)
    {
        final String SIGNATURE = "sendEvent(Event event, boolean clusterWide, boolean remoteEvent)";
        TRACE.entering(SIGNATURE, new Object[] { event, new Boolean(clusterWide), new Boolean(remoteEvent) });

        if(event == null)
            {
                IllegalArgumentException ie = new IllegalArgumentException("Argument event was null");
                TRACE.throwing(SIGNATURE, ie);
                throw ie;
            }
        String eventName = null;
        eventName = event.getEventName();
        // A null event name is replaced by "<null>" for tracing and lookup. Registration rejects
        // null and empty names, so an event with a null name can only match a callback that was
        // registered under the literal string "<null>".
        eventName = (eventName == null ? "<null>" : eventName);

        // A single resource object is shared by the cluster worker and by every local worker for
        // this one send.
        J2EEResource resource = new J2EEResource();

        // The cluster send is started before the local callbacks are woken, and it runs outside
        // the lock.
        if(clusterWide == true)
            {
                // send event to the cluster - if necessary
                TRACE.debugT(SIGNATURE, "sending event {0} to cluster...",
                             new Object[] {eventName});
                AsyncWorker worker = new AsyncClusterSenderWorker(resource, event);
                worker.startWork();
            }                                       

        // The workers are started while the monitor is held. Each one only starts asynchronous
        // work, so the callbacks themselves run after the lock has been released.
        synchronized(this)
            {
                if(events.containsKey(eventName) == true)
                    {
                        TRACE.debugT(SIGNATURE, 
                                     "event {0} is a known event, sending it to local callbacks...", 
                                     new Object [] {eventName});
                        LinkedList l = (LinkedList)events.get(eventName);

                        // scan all callbacks and 'wake' them up asynchronously
                        ListIterator iter = l.listIterator();
                        while(iter.hasNext() == true)
                            {
                                CallbackContainer c = (CallbackContainer)iter.next();
                                AsyncWorker worker = new AsyncLocalWorker(resource, c, event, remoteEvent);
                                worker.startWork();
                            }
                    }
            }


        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sends an event to the created subscribers. If the event is cluster-relevant, then <br>
     * all other cluster nodes are reached. If the event is not cluster-relevant, then only <br>
     * the local system is reached. To get the answer from each subscriber, this method blocks <br>
     * until all subscribers send their answer back to the publisher
     * 
     *
     * @param    event the event to send.
     * @param    clusterWide if <code>true</code> the event will be sent to all participants (nodes) <br>
     *           within the cluster.
     *
     * @return   <code>Event[]</code> array containing all answers or an empty array (if no callback was registered).
     *
     * @exception   EventException if something has gone wrong within event subscribers callback code. The exception <br>
     *              wraps the orignial exception.
     *
     */
    public Event[] sendEventAndWaitForAnswer(Event event, boolean clusterWide)
        throws EventException
    {
        final String SIGNATURE = "sendEventAndWaitForAnswer(Event event, boolean clusterWide)";
        TRACE.entering(SIGNATURE, new Object[] { event, new Boolean(clusterWide) });

        // Local calls pass remoteEvent as false. Only the cluster receive paths pass true.
        Event [] result = sendEventAndWaitForAnswer(event, clusterWide, false);

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * A synchronous event was received from the cluster.<br>
     * It is sent to the local callbacks and their answers are returned.
     * 
     *
     * @param    eventContainer the container with necessary information to instantiate the event object. 
     *
     * @return   <code>EventClusterCommunicationContainer[]</code> array containing within the result EventClusterCommunicationContainers.
     *
     * @exception   EventException if the EventClusterCommunicationContainer returned from the cluster could not be created.
     *
     */
    public EventClusterCommunicationContainer[] syncClusterEventReceived(EventClusterCommunicationContainer eventContainer)
        throws EventException
    {
        final String SIGNATURE = "syncClusterEventReceived(EventClusterCommunicationContainer)";
        TRACE.entering(SIGNATURE, new Object[] { eventContainer });

        String eventName = eventContainer.getEventName();

        byte[] eventStream = eventContainer.getEventStream();

        Event[] result = new Event[0];
        // check if EventStream within EventClusterCommunicationContainer is valid
        if(eventStream == null)
            {
                TRACE.errorT(SIGNATURE, "EventStream within " +
                             "EventClusterCommunicationContainer was <null>.");
            }
        else
            {
                Event event = null;

                synchronized(this)
                    {

                        if(events.containsKey(eventName) == true)
                            {
                                TRACE.debugT(SIGNATURE, "event {0} is a known event, trying to create Event Object...", 
                                             new Object [] {eventName});
                                LinkedList l = (LinkedList)events.get(eventName);

                                // scan all callbacks, maybe one can create the deserialized class
                                ListIterator iter = l.listIterator();
                                while(iter.hasNext() == true)
                                    {
                                        CallbackContainer c = (CallbackContainer)iter.next();
                                        TRACE.debugT(SIGNATURE, "trying to use {0} to create Event object...", 
                                                     new Object [] {c.getCallback()});

                                        try
                                            {
                                                Object obj = J2EEResource.createObject(eventStream, 
                                                                                       0, 
                                                                                       eventStream.length, 
                                                                                       c.getCallback().getClass().getClassLoader());

                                                if(obj instanceof Event)
                                                    {
                                                        event = (Event)obj;
                                                        break;
                                                    }

                                            }
                                        catch(Exception e)
                                            {
                                                // catch exception, the deserialization can fail, 
                                                // if the class of the deserialized object was not available
                                                TRACE.catching(SIGNATURE, e);
                                            }
                                    }
                            }
                        else 
                            {
                                TRACE.infoT(SIGNATURE, 
                                            "the event '{0}' is unknown (not registered). ignoring it...", 
                                            new Object[] {eventName});
                            }
                    }

                if(event == null)
                    {
                        TRACE.infoT(SIGNATURE, 
                                    "unable to create the event instance '{0}'. ignoring it...", 
                                    new Object[] {eventName});
                    }
                else
                    {
                        // send event to local callbacks (synchronous)
                        result = sendEventAndWaitForAnswer(event, false, true);

                    }                    
            }

        // When the stream is null or the event could not be rebuilt, result stays the empty array
        // from above, and an empty container array is returned rather than null.
        EventClusterCommunicationContainer [] resultContainer = 
            new EventClusterCommunicationContainer[result.length];

        for(int i = 0; i < result.length; i++)
            {
                try
                    {
                        resultContainer[i] = 
                            J2EEResource.createClusterContainer(result[i]);
                    }
                catch(Exception e)
                    {
                        // catching the exception and re-throw it - we wrap it
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Caught exception while " +
                                     "creating EventClusterCommunicationContainer: " +
                                     e.toString());
                        // One answer that cannot be packed fails the whole reply, and the
                        // containers already built are discarded.
                        EventException ee = new EventException("Caught exception " +
                                                               "while creating EventClusterCommunicationContainer", e);
                        TRACE.throwing(SIGNATURE, ee);
                        throw ee;
                    }
            }

        TRACE.exiting(SIGNATURE, resultContainer);
        return resultContainer;
    }

    private Event[] sendEventAndWaitForAnswer(Event event, boolean clusterWide, boolean remoteEvent)
        throws EventException
    {
        final String SIGNATURE = "sendEventAndWaitForAnswer(Event event, boolean clusterWide, boolean remoteEvent)";
        TRACE.entering(SIGNATURE, new Object[] { event, new Boolean(clusterWide), new Boolean(remoteEvent) });

        if(event == null)
            {
                IllegalArgumentException ie = new IllegalArgumentException("Argument event was null");
                TRACE.throwing(SIGNATURE, ie);
                throw ie;
            }

        String eventName = null;
        eventName = event.getEventName();
        eventName = (eventName == null ? "<null>" : eventName);

        Event [] clusterResult = null;
        Event [] localResult  = null;

        J2EEResource resource = new J2EEResource();

        CallbackContainer [] cc = new CallbackContainer[0];
        synchronized(this)
            {
                if(events.containsKey(eventName) == true)
                    {
                        TRACE.debugT(SIGNATURE, 
                                     "event {0} is a known event, sending it to local callbacks...", 
                                     new Object [] {eventName});

                        LinkedList l = (LinkedList)events.get(eventName);                        

                        // copy all registered callbacks
                        cc = (CallbackContainer[])l.toArray(new CallbackContainer[l.size()]);
                    }
            }

        localResult = new Event[cc.length];
        for(int i = 0; i < cc.length; i++)
            {
                SyncWorker worker = new SyncLocalWorker(resource, cc[i], event, remoteEvent);
                Event[] e = worker.startWork();
                // Each local worker returns an array, and only its first element is kept, so every
                // registered callback contributes exactly one slot to the local result, in
                // registration order.
                localResult[i] = e[0];
            }

        // In this method the local callbacks have already finished before the cluster send starts,
        // so the cluster round trip is not overlapped with the local work.
        if(clusterWide == true)
            {
                // send event to the cluster - if necessary
                TRACE.debugT(SIGNATURE, "sending event {0} to cluster...",
                             new Object[] {eventName});
                SyncWorker worker = new SyncClusterSenderWorker(resource, event);
                clusterResult = worker.startWork();
            }                                       

        TRACE.debugT(SIGNATURE, "building result...");
        // Either part may be missing, because clusterResult stays null unless clusterWide is true.
        // A missing part counts as length 0, so with no callbacks and no cluster send the result
        // is an empty array, never null.
        int cr = (clusterResult != null ? clusterResult.length : 0);
        int lr = (localResult != null ? localResult.length : 0);
        // Cluster answers come first and local answers follow. For example, 2 cluster answers and
        // 3 local callbacks give an array of 5, with the local answers at indexes 2 to 4.
        Event [] result = new Event[cr + lr];
        int i = 0;
        for(int c = 0; c < cr; c++)
            {
                result[i++] = clusterResult[c];
            }

        for(int c = 0; c < lr; c++)
            {
                result[i++] = localResult[c];
            }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Sends an event to the subscribers on a specific cluster node. If clusterNodeId is the <br>
     * local node, the local subscribers are called; otherwise the event is sent to that <br>
     * cluster node. To get the answer from each subscriber, this method blocks <br>
     * until all subscribers send their answer back to the publisher
     * 
     *
     * @param    event the event to send.
     * @param    clusterNodeId the id of the node, where the event will be processed, or local id
     *
     * @return   <code>Event[]</code> array containing the answers or an empty array (if no callback was registered).
     *
     * @exception   EventException if something has gone wrong within event subscribers callback code. The exception <br>
     *              wraps the orignial exception.
     *
     */
    public Event[] sendEventAndWaitForAnswer(Event event, int clusterNodeId)
        throws EventException
    {
        final String SIGNATURE = "sendEventAndWaitForAnswer(Event event,int clusterNodeId)";
        TRACE.entering(SIGNATURE, new Object[] { event, new Integer(clusterNodeId) });

        if(event == null)
            {
                IllegalArgumentException ie = new IllegalArgumentException("Argument event was null");
                TRACE.throwing(SIGNATURE, ie);
                throw ie;
            }

        String eventName = null;
        eventName = event.getEventName();
        eventName = (eventName == null ? "<null>" : eventName);

        Event [] result = null;

        J2EEResource resource = new J2EEResource();

        CallbackContainer [] cc = new CallbackContainer[0];
        synchronized(this)
            {
                if(events.containsKey(eventName) == true)
                    {
                        TRACE.debugT(SIGNATURE, 
                                     "event {0} is a known event, sending it to local callbacks...", 
                                     new Object [] {eventName});

                        LinkedList l = (LinkedList)events.get(eventName);                        

                        // copy all registered callbacks
                        cc = (CallbackContainer[])l.toArray(new CallbackContainer[l.size()]);
                    }
            }

        // The array is sized for the local callbacks, and the local branch fills one slot per
        // callback.
        result = new Event[cc.length];
        // currentNodeId is only assigned in startService when a second instance is created.
        // Otherwise it keeps its default of 0, so a request for node 0 on such an instance is
        // handled locally.
        if(currentNodeId == clusterNodeId)
            // send it to the local callback
            {
                for(int i = 0; i < cc.length; i++)
                    {
                        // Node-targeted local delivery always passes remoteEvent as false, even
                        // though it uses the same workers as the remote path.
                        SyncWorker worker = new SyncLocalWorker(resource, cc[i], event, false);
                        Event[] e = worker.startWork();
                        result[i] = e[0];
                    }
            }

        else // send it to the cloud (cluster)
            {
                // send event to the cluster - if necessary
                TRACE.debugT(SIGNATURE, "sending event {0} to cluster...",
                             new Object[] {eventName});
                SyncWorker worker = new SyncClusterSenderWorker(resource, event, clusterNodeId);
                // For a remote node the whole result comes from the cluster worker, replacing the
                // array of local size that was allocated above.
                result = worker.startWork();
            }                                       

        TRACE.exiting(SIGNATURE, result);
        return result;
    }




    /**
     * Sends an event to the created subscribers. If the event is cluster-relevant, then <br>
     * all other cluster nodes are reached. If the event is not cluster-relevant, then only <br>
     * the local system is reached. To get the answer from each subscriber, this method blocks <br>
     * until all subscribers send their answer back to the publisher
     * 
     *
     * @param    event the event to send.
     * @param    clusterWide if <code>true</code> the event will be sent to all participants (nodes) <br>
     *           within the cluster.
     *
     * @return   <code>Event[]</code> array containing all answers or an empty array (if no callback was registered).
     *
     * @exception   EventException if something has gone wrong within event subscribers callback code. The exception <br>
     *              wraps the orignial exception.
     *
     */
    public Event[] sendEventAndGetAllAnswer(Event event, boolean clusterWide)
        throws EventException
    {
        // remoteEvent is fixed at false here and is used only for tracing and for the local
        // workers.
        boolean remoteEvent = false;
        final String SIGNATURE = "sendEventAndWaitForAnswer(Event event, boolean clusterWide, boolean remoteEvent)";
        TRACE.entering(SIGNATURE, new Object[] { event, new Boolean(clusterWide), new Boolean(remoteEvent) });

        if(event == null)
            {
                IllegalArgumentException ie = new IllegalArgumentException("Argument event was null");
                TRACE.throwing(SIGNATURE, ie);
                throw ie;
            }

        String eventName = null;
        eventName = event.getEventName();
        eventName = (eventName == null ? "<null>" : eventName);

        Event [] clusterResult = null;
        Event [] localResult  = null;

        J2EEResource resource = new J2EEResource();

        // Unlike the method above, the cluster send here runs before the local callbacks are
        // collected, and this worker is built with the extra true argument. The result is still
        // ordered cluster first, then local.
        if(clusterWide == true)
            {
                // send event to the cluster - if necessary
                TRACE.debugT(SIGNATURE, "sending event {0} to cluster...",
                             new Object[] {eventName});
                SyncWorker worker = 
                    new SyncClusterSenderWorker(resource, event, true);
                clusterResult = worker.startWork();
            }                                       

        CallbackContainer [] cc = new CallbackContainer[0];
        synchronized(this)
            {
                if(events.containsKey(eventName) == true)
                    {
                        TRACE.debugT(SIGNATURE, 
                                     "event {0} is a known event, sending it to local callbacks...", 
                                     new Object [] {eventName});

                        LinkedList l = (LinkedList)events.get(eventName);                        

                        // copy all registered callbacks
                        cc = (CallbackContainer[])l.toArray(new CallbackContainer[cc.length]);
                    }
            }

        localResult = new Event[cc.length];
        for(int i = 0; i < cc.length; i++)
            {
                SyncWorker worker = new SyncLocalWorker(resource, cc[i], event, remoteEvent);
                Event [] e = worker.startWork();
                localResult[i] = e[0];
            }

        TRACE.debugT(SIGNATURE, "building result...");
        int cr = (clusterResult != null ? clusterResult.length : 0);
        int lr = (localResult != null ? localResult.length : 0);
        Event [] result = new Event[cr + lr];
        int i = 0;
        for(int c = 0; c < cr; c++)
            {
                result[i++] = clusterResult[c];
            }

        for(int c = 0; c < lr; c++)
            {
                result[i++] = localResult[c];
            }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

}
