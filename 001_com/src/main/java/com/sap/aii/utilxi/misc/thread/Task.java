package com.sap.aii.utilxi.misc.thread;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * A piece of work for the {@link ThreadPool}: the runnable to run and,
 * optionally, the change listeners told (with the given event) when the
 * runnable has ended.
 */
public class Task {

    private final Runnable runnable;
    private final EventListenerList eventListenerList;
    private final ChangeEvent changeEvent;
    /**
     * This only matters when a listener list is given.
     */
    private final boolean eventQueueDispatched;

    /**
     * Creates a task without listeners.
     * @param runnable the work
     */
    public Task(Runnable runnable) {
        // The listener list and event stay null, and the dispatch flag becomes true through the
        // three-argument constructor.
        this(runnable, null, null);
    }

    /**
     * Creates a task whose change listeners are told on the event dispatch
     * thread when the work has ended.
     * @param runnable the work
     * @param eventListenerList listeners (ChangeListener) to tell
     * @param changeEvent the event they get
     */
    public Task(Runnable runnable, EventListenerList eventListenerList, ChangeEvent changeEvent) {
        // By default, listeners are told on the event dispatch thread.
        this(runnable, eventListenerList, changeEvent, true);
    }

    /**
     * Creates a task whose change listeners are told when the work has ended.
     * @param runnable the work
     * @param eventListenerList listeners (ChangeListener) to tell
     * @param changeEvent the event they get
     * @param eventQueueDispatched true to tell them on the event dispatch thread,
     *        false to tell them on the pool thread
     */
    public Task(Runnable runnable, EventListenerList eventListenerList, ChangeEvent changeEvent,
                boolean eventQueueDispatched) {
        // Nothing is checked for null. The list object is kept as passed, so listeners added to it
        // later are still visible through getEventListenerList().
        this.runnable = runnable;
        this.eventListenerList = eventListenerList;
        this.changeEvent = changeEvent;
        this.eventQueueDispatched = eventQueueDispatched;
    }

    /** @return the work */
    public Runnable getRunnable() {
        return runnable;
    }

    /** @return the listeners told at the end, may be null */
    public EventListenerList getEventListenerList() {
        return eventListenerList;
    }

    /** @return the event the listeners get, may be null */
    public ChangeEvent getChangeEvent() {
        return changeEvent;
    }

    /** @return true if the listeners are told on the event dispatch thread */
    public boolean isEventQueueDispatched() {
        return eventQueueDispatched;
    }
}
