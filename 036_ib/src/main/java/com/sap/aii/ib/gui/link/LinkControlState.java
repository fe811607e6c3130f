package com.sap.aii.ib.gui.link;

/** 
 * Represents the state of different elements which may be of any type.
 * 
 */
public class LinkControlState {
	/**
	 * The state can be any object, also null; it is only reachable within this package.
	 */
	private Object state;

	/** 
	 * Creates a <code>LinkControlState</code>.
	 * @param state the element state.
	 */
	LinkControlState(Object state) {
		this.state = state;
	}

	/** 
	 * Sets the state.
	 * @param state the state to be set.
	 */
	void setState(Object state) {
		this.state = state;
	}

	/** 
	 * Returns the state.
	 * @return the state.
	 */
	Object getState() {
		return state;
	}
}
