package com.sap.aii.utilxi.misc.thread;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventObject;

/**
 * Represents an Event fired by {@link ThreadPool}.
 * 
 * 
 */
public class ThreadPoolEvent extends EventObject {
    private static final long serialVersionUID = 42L;

    /** Event id: the pool is busy again.<p> */
    public static final int BECAME_BUSY = 1;

    /** Event id: the pool is idle.<p> */
    public static final int BECAME_IDLE = 2;

    /** Request owner instance, <code>null</code> for no owner<p> */
    private Object owner;

    /** The event id.<p> */
    private int eventId;

    /**
     * Creates a new ThreadPoolEvent.
     * 
     * @param source
     *            The source of the Event
     * @param eventId
     *            The event id
     * 
     */
    public ThreadPoolEvent(Object source, int eventId) {
        this(source, eventId, null);
    }

    /**
     * Creates a new ThreadPoolEvent.
     * 
     * @param source
     *            The source of the event
     * @param eventId
     *            The event id
     * @param owner
     *            The event owner instance
     * 
     */
    public ThreadPoolEvent(Object source, int eventId, Object owner) {
        super(source);

        this.owner = owner;
        this.eventId = eventId;
    }

    /**
     * Gets the event owner instance.
     * 
     * @return The event owner instance
     * 
     */
    public Object getOwner() {
        return this.owner;
    }

    /**
     * Gets the event id.
     * 
     * @return The event id
     * 
     */
    public int getEventId() {
        return this.eventId;
    }

    /**
     * Called when this object is serialized.
     * 
     * @param out
     *            The stream to write to
     * 
     * @throws NotSerializableException
     *             always
     */
    private void writeObject(ObjectOutputStream out) throws NotSerializableException {
        // Serialization is refused because the source and owner are arbitrary objects that may not
        // be serializable. An event can't be written, even though EventObject is Serializable.
        throw new NotSerializableException(ThreadPoolEvent.class.getName());
    }

    /**
     * Called when this object is deserialized.
     * 
     * @param in
     *            The stream to read from
     * 
     * @throws NotSerializableException
     *             always
     */
    private void readObject(ObjectInputStream in) throws NotSerializableException {
        // Reading is refused as well, so a stream never rebuilds an event. This keeps the
        // behaviour symmetric with writeObject.
        throw new NotSerializableException(ThreadPoolEvent.class.getName());
    }
}
