package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.event.BpModelEvent;
import com.sap.aii.ib.bom.bpm.event.BpModelEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the model events that the elements of one business process raise on to the listeners
 * registered with the process.
 */
public class BpEventManager implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The listeners are serialized along with the manager, so each listener must itself be
	 * serializable.
	 */
	private final List<BpModelEventListener> listeners = new ArrayList<BpModelEventListener>();

	public void addListener(BpModelEventListener listener) {
		// Duplicates by equals are ignored, so a listener hears of each event only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(BpModelEventListener listener) {
		listeners.remove(listener);
	}

	/** Tells every registered listener about the event. */
	public void raiseEvent(BpModelEvent event) {
		// Iterating over a copy lets a listener add or remove listeners while being notified. An
		// exception from one listener stops the remaining ones.
		for (BpModelEventListener l : new ArrayList<BpModelEventListener>(listeners)) {
			l.modelUpdated(event);
		}
	}
}
