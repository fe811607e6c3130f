/*
 * Tracks, per role key, whether a role definition is open for read or for edit, and vets moves
 * between states. Allowed moves are stored as "old->new" strings, and a move is tested by building
 * the same string and looking it up. CLOSED is never stored: a missing key counts as CLOSED in
 * both transition methods, while getState throws. The delegate calls checkTransition before its
 * remote call and doTransition after it, so a state changes only once the call succeeds.
 */
package com.sap.aii.ib.client.auth;

import com.sap.aii.ib.core.auth.tsr.core.TsrGe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A class handling the different states of RoleDefinitions
 */
public class StateManagement {

	static final String CLOSED = "CLOSED";

	static final String EDIT = "EDIT";

	static final String READ = "READ";

	/**
	 * Holds only READ or EDIT entries; setState removes the key on CLOSED.
	 */
	protected Map<TsrGe.Key, String> stateMap = new HashMap<TsrGe.Key, String>();

	protected Set<String> transitionSet = new HashSet<String>();

	public StateManagement() {
		//
		// units that are CLOSED may be readed or editable
		//
		transitionSet.add(CLOSED + "->" + READ);
		transitionSet.add(READ + "->" + CLOSED);
		transitionSet.add(CLOSED + "->" + EDIT);
		transitionSet.add(EDIT + "->" + CLOSED);
		// Lets save, deploy and undeploy keep a definition in EDIT.
		transitionSet.add(EDIT + "->" + EDIT);
		transitionSet.add(CLOSED + "->" + CLOSED);
		//
		// we may always create a new instance to edit or read
		//
		transitionSet.add("->" + EDIT);
		transitionSet.add("->" + READ);
	}

	public static TsrGe.Key getKeyFromName(String name) {
		return new TsrGe.Key("ROLEDEF", "<DEFAULT>", name);
	}

	public String getState(TsrGe.Key key) throws StateNotFoundException {
		if (stateMap.containsKey(key)) {
			return stateMap.get(key);
		}
		else {
			throw new StateNotFoundException(key.toString());
		}
	}

	public boolean hasState(TsrGe.Key aKey, String aState) throws StateNotFoundException {
		return this.getState(aKey).equals(aState);
	}

	/**
	 * The thrown type is this package's IllegalStateException, not the java.lang one.
	 */
	private void setState(TsrGe.Key key, String newState) throws IllegalStateException {
		this.checkState(newState);
		if (StateManagement.CLOSED.equals(newState)) {
			stateMap.remove(key);
		}
		else {
			stateMap.put(key, newState);
		}
	}

	private void checkState(String state) throws IllegalStateException {
		if (StateManagement.CLOSED.equals(state) || StateManagement.EDIT.equals(state)
				|| StateManagement.READ.equals(state)) { // ok
		}
		else {
			throw new IllegalStateException(state);
		}
	}

	public void doTransition(TsrGe.Key key, String newState)
			throws IllegalStateTransitionException {
		String oldState;
		try {
			oldState = this.getState(key);
		}
		catch (StateNotFoundException e1) {
			oldState = StateManagement.CLOSED;
		}
		// Example: a key in READ asked for EDIT builds "READ->EDIT", which is not in the set, so
		// this throws.
		String transition = oldState + "->" + newState;
		if (transitionSet.contains(transition)) {
			try {
				setState(key, newState);
			}
			catch (com.sap.aii.ib.client.auth.IllegalStateException e) {
				throw new IllegalStateTransitionException(oldState, newState);
			}
		}
		else {
			throw new IllegalStateTransitionException(oldState, newState);
		}
	}

	/**
	 * Changes nothing; it only throws if the recorded state differs from oldState or the move is
	 * not allowed.
	 */
	public void checkTransition(TsrGe.Key key, String oldState, String newState)
			throws IllegalStateTransitionException {
		String parOldState;
		try {
			parOldState = this.getState(key);
		}
		catch (StateNotFoundException x1) {
			parOldState = StateManagement.CLOSED;
		}
		if (!parOldState.equals(oldState)) {
			throw new IllegalStateTransitionException(parOldState, newState);
		}
		else {
			String transition = parOldState + "->" + newState;
			if (!transitionSet.contains(transition)) {
				throw new IllegalStateTransitionException(parOldState, newState);
			}
		}
	}
}
