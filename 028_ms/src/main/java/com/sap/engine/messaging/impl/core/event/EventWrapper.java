package com.sap.engine.messaging.impl.core.event;

import com.sap.engine.interfaces.messaging.api.event.EventCallback;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * An EventWrapper consists of an application layer callback and additional
 * parameters that specify how inbound messages can be delivered to the
 * application layer (synchronously/asychronously etc.). <br>
 * <br>
 * The following combinations for this wrapper are valid:
 * <ul>
 * <li>callback, no additional application level threads, synchronous</li>
 * <li>callback, additional application level thread, asynchronous</li>
 * <li>callback, additional application level thread, sychronous</li>
 * <li>callback should take of cluster-aware thread handling<br>
 * Support still needs to be implemented</li>
 * </ul>
 */
public class EventWrapper {

	// logging
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/event/EventWrapper.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	// event callback
	private EventCallback eventCallback;

	/**
	 * Whether an application level thread is used for delivery.
	 */
	private boolean applicationLevelThread;

	/**
	 * Cluster awareness of thread management. At the moment, only false is
	 * supported.
	 */
	private boolean clusterAware;

	/**
	 * Whether delivery to the application is done synchronously.
	 */
	private boolean synchronous;

	/**
	 * Creates a wrapper with all flags set to false.
	 */
	public EventWrapper(EventCallback handler) {
		final String SIGNATURE = "EventWrapper(EventCallback)";
		TRACE.entering(SIGNATURE, new Object[] { handler });

		// No null check is made, so the callback may be null; that is why getEventCallback
		// documents a possible null return.
		eventCallback = handler;
		// defaults
		applicationLevelThread = false;
		clusterAware = false;
		synchronous = false;

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Full-blown constructor. Cluster awareness is not supported and is
	 * rejected.
	 */
	public EventWrapper(EventCallback handler, boolean handlerThread, boolean clusterAwae, boolean handlerSync) {

		// This check runs before any field is set, so no wrapper with cluster awareness ever
		// exists. Since the other constructor also sets it to false, isClusterAware always returns
		// false.
		if (clusterAwae) {
			throw new IllegalArgumentException("Cluster awareness is not supported.");
		}

		eventCallback = handler;
		applicationLevelThread = handlerThread;
		// This is always false here, because true was rejected above.
		clusterAware = clusterAwae;
		synchronous = handlerSync;
	}

	/**
	 * Getter for the event handler callback.
	 * 
	 * @return <em>eventCallback</em>; may be null
	 */
	public EventCallback getEventCallback() {
		return eventCallback;
	}

	/**
	 * Whether or not the event handler requires an application-level thread to
	 * deliver a message to it.
	 * 
	 * @return <em>applicationLevelThread</em>
	 */
	public boolean isApplicationLevelThread() {
		return applicationLevelThread;
	}

	/**
	 * Whether the message processing should be cluster aware.
	 */
	public boolean isClusterAware() {
		return clusterAware;
	}

	/**
	 * Whether the dispatching and processing should happen synchronously or
	 * asynchonously.
	 */
	public boolean isSynchronous() {
		return synchronous;
	}

} // EventWrapper
