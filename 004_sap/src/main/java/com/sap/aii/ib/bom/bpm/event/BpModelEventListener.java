package com.sap.aii.ib.bom.bpm.event;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Listener to a {@link BpModelEvent}.
 * 
 * @see BpModelEvent
 * 
 */
public interface BpModelEventListener extends EventListener, Serializable {

	/**
	 * Indicates that a business process model has been updated. This applies in
	 * particular to the process model object itself, but also to every element
	 * contained in model.
	 * 
	 * @param event
	 *            event with meta information about the model update, the model
	 *            element updated and the updated object
	 */
	public void modelUpdated(BpModelEvent event);
}
