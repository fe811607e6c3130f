/*
 * A memento that stores all its state as entries of itself, a HashMap. The source, the source role
 * and a Vector of child mementos live under fixed keys. setStateEntry and getStateEntry are plain
 * put and get, so any other key can hold extra state.
 */
package com.sap.aii.utilxi.misc.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class BaseMemento extends HashMap implements IMemento {

	public static final String SOURCE = "source";

	public static final String SOURCE_ROLE = "source_role";

	public static final String SUBMEMENTOS = "submementos";

	public BaseMemento() {
		super();
	}

	public BaseMemento(Object source) {
		this();
		setSource(source);
	}

	/**
	 * The stored source must be an IMementoHandler or null; otherwise this cast throws
	 * ClassCastException.
	 */
	public Object getSource() {
		return (IMementoHandler) getStateEntry(SOURCE);
	}
	public String getSourceRole() {
		return (String) getStateEntry(SOURCE_ROLE);
	}

	/**
	 * Returns a fresh array copy, or null when no sub-mementos were ever set.
	 */
	public IMemento[] getSubMementos() {

		IMemento[] mementos = null;
		Vector v = (Vector)getStateEntry(SUBMEMENTOS);
		if ( v != null ) {
			mementos = (IMemento[])v.toArray(new IMemento[v.size()]);
		}
		return mementos;
	}

	public void setSource( Object source ) {
		setStateEntry( SOURCE, source );
	}
	public void setSourceRole(String role) {
		setStateEntry( SOURCE_ROLE, role );
	}

	public void addSubMemento(IMemento memento) {
		Vector v = (Vector)getStateEntry(SUBMEMENTOS);
		if ( v == null ) {
			v = new Vector();
			setStateEntry(SUBMEMENTOS, v);
		}
		v.add(memento);
	}

	/**
	 * A null argument leaves the current list in place; otherwise the list is replaced by a new
	 * Vector.
	 */
	public void setSubMementos(IMemento[] mementos) {
		if(mementos==null) {
			return;
		}
		Vector<IMemento> submementos = new Vector<IMemento>(Arrays.asList(mementos));
		setStateEntry(SUBMEMENTOS,submementos);
	}

	/**
	 * Stores the caller's Vector itself, so later addSubMemento calls append to that same Vector.
	 */
	public void setSubMementos(final Vector mementos) {
		if (mementos == null) {
			return;
		}		
		setStateEntry(SUBMEMENTOS,mementos);
	}


	public void setStateEntry(String key, Object state) {
		put(key, state);
	}

	public Object getStateEntry(String key) {
		return get(key);
	}

}
