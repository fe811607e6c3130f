package com.sap.aii.utilxi.misc.thread;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventObject;

/**
 * Event class to be used by the {@link ThreadPool} client to
 * get information about its state.
 *
 *
 */
public class ThreadPoolEvent extends EventObject {
    /**
     * Instances can never actually be serialized; see writeObject and readObject.
     */
    private static final long serialVersionUID = 42L;
    /**
     * Id of the event raised when the thread pool becomes
     * busy, i.e. a job has been scheduled
     */
    public static final int BECAME_BUSY = 1;

    /**
     * Id of the event raised when the thread pool becomes
     * idle, i.e. all scheduled jobs are finished
     */
    public static final int BECAME_IDLE = 2 ;

    /**
     * Optional object that can be passed by the sender
     */
    private Object owner;

    /**
     * Event's id (one of the constants defined above)
     */
    private int eventId;

    /**
     * Creates a new event that is not specific to an owner.
     */
    public ThreadPoolEvent(Object source, int id) {
        // A null owner marks an event as pool-wide, not tied to a single requester.
        this(source, id, null);
    }

    /**
     * Creates a new event. The owner defines the object that has requested the
     * service - if null then the event is not specific.
     */
    public ThreadPoolEvent(Object source, int id, Object owner) {
        super(source);
        // The id is stored without a check; only BECAME_BUSY and BECAME_IDLE are raised by
        // ThreadPool.
        this.owner = owner;
        this.eventId = id;
    }

    /**
     * Returns the owner the event refers to, or null if the event is not specific.
     */
    public Object getOwner() {
        return owner;
    }

        /**
         * Returns the id of this event.
         */
        public int getEventId() {
            return eventId;
        }

    static Class threadPoolEventClass;

    // events of this class cannot be serialized.
    private void writeObject(ObjectOutputStream out) throws NotSerializableException {
        // Serialization is refused whatever the state, because owner and source may be any object.
        // The class name is resolved once and cached.
        throw new NotSerializableException((ThreadPoolEvent.threadPoolEventClass == null ?
                                            ThreadPoolEvent.threadPoolEventClass = ThreadPoolEvent.classForName("com.sap.aii.utilxi.misc.thread.ThreadPoolEvent") :
                                            ThreadPoolEvent.threadPoolEventClass).getName());
    }

    // events of this class cannot be deserialized.
    private void readObject(ObjectInputStream in) throws NotSerializableException {
        // Deserialization is refused the same way, so no ThreadPoolEvent can ever be rebuilt from
        // a stream.
        throw new NotSerializableException((ThreadPoolEvent.threadPoolEventClass == null ?
                                            ThreadPoolEvent.threadPoolEventClass = ThreadPoolEvent.classForName("com.sap.aii.utilxi.misc.thread.ThreadPoolEvent") :
                                            ThreadPoolEvent.threadPoolEventClass).getName());
    }

    /** Loads the class with the given name. */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    } // </classForName>
}
