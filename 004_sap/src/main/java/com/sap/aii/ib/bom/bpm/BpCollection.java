/*
 * Base class that notifies registered BpCollectionListener observers of changes. Subclasses call
 * raiseEvent with a BpCollectionEvent that carries an action code and the current and previous
 * values. Listeners sit in a Vector, so one listener added twice receives each event twice.
 */
package com.sap.aii.ib.bom.bpm;

import java.io.Serializable;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

public class BpCollection implements Serializable {
	
	private static final long serialVersionUID = 42L;

	/** observers **/
	protected Collection listeners = new Vector();

	public BpCollection() {
		super();
	}
	
	public boolean containsListener(BpCollectionListener listener) {
		return this.listeners.contains(listener);
	}
	
	public boolean addListener(BpCollectionListener listener) {
		if(listener == null) {
			// A null listener is rejected here, so raiseEvent never calls a method on null.
			return false;
		}
		
		return this.listeners.add(listener);
	}
	
	public boolean removeListener(BpCollectionListener listener) {
		// Vector.remove drops only the first matching entry, so a duplicate stays registered.
		return this.listeners.remove(listener);
	}
	
	protected void raiseEvent(BpCollectionEvent event) {
		// Listeners are notified in the order they were added.
		for (Iterator it = this.listeners.iterator(); it.hasNext(); ) {
			((BpCollectionListener) it.next()).collectionChanged(event);
		}
	}
	
	public static class BpCollectionEvent extends EventObject {
		private static final long serialVersionUID = 42L;
		
		public static final int ACTION_ELEMENT_NEW = 0;
		public static final int ACTION_ELEMENT_CHANGE = 1;
		public static final int ACTION_ELEMENT_RENAME = 2;
		public static final int ACTION_ELEMENT_REMOVE = 3;
		
		protected int action;
		
		protected Object currentValue;
		protected Object previousValue;
		
		public BpCollectionEvent(BpCollection coll) {
			// Uses action -1, which matches none of the ACTION_ELEMENT constants.
			this(coll, -1);
		}
		
		public BpCollectionEvent(BpCollection coll, int action) {
			this(coll, action, null, null);
		}
		
		/**
		 * The source is the collection itself, and the two values may be null, as the shorter
		 * constructors pass them.
		 */
		public BpCollectionEvent(BpCollection coll, int action, Object currentValue, Object previousValue) {
			super(coll);
			
			this.action = action;
			this.currentValue = currentValue;
			this.previousValue = previousValue;
		}
		
		public int getAction() {
			return this.action;
		}
		
		public Object getCurrentValue() {
			return this.currentValue;
		}
		
		public Object getPreviousValue() {
			return this.previousValue;
		}
		
	}
	
	public interface BpCollectionListener extends EventListener, Serializable {
		
		/**
		 * <p>This method is called when an {@link BpCollection.BpCollectionEvent} occurs.</p>
		 * @param event the {@link BpCollection.BpCollectionEvent} event
		 */
		public void collectionChanged(BpCollectionEvent event);
		
	}
	
}
