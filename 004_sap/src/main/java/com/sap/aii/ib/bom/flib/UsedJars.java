/*
 * Holds the current array of XiReference jar references and passes the new array to
 * IUsedJarsListener objects whenever a replacement differs from it. The field starts as an empty
 * array and setUsedJars rejects null, so getUsedJars never returns null.
 */
package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.gen.XiReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class UsedJars {

	private final List listeners = new LinkedList();
	private static final XiReference[] EMPTY_REFERENCE_ARRAY = new XiReference[] {};
	UsedJars() {
		super();
	}

	private XiReference[] usedJars = EMPTY_REFERENCE_ARRAY;

	public XiReference[] getUsedJars() {
		return usedJars;
	}

	public void setUsedJars(final XiReference[] jars) {
		if (jars == null) {
			throw new NullPointerException("jars must not be null.");
		}
		// The comparison must run against the old array, so it happens before the field is
		// replaced. The new array is stored even when nothing changed.
		final boolean change = changed(jars);
		usedJars = jars;
		if (change) {
			fireChanged();
		}
	}

	public void addUsedJarsListener(final IUsedJarsListener l) {
		if (l != null) {
			listeners.add(l);
		}
	}

	public void removeUsedJarsListener(final IUsedJarsListener l) {
		listeners.remove(l);
	}

	private void fireChanged() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			final IUsedJarsListener bl = (IUsedJarsListener) iter.next();
			bl.usedJarsChanged(usedJars);
		}
	}

	/**
	 * Compares by length first, then by key membership, ignoring order. Example: old keys {A, B}
	 * and new keys {B, A} count as unchanged, while a length of 2 against 3 counts as a change at
	 * once.
	 */
	private boolean changed(final XiReference[] jars) {
		if (jars == null) {
			throw new NullPointerException("jars must not be null.");
		}
		if (usedJars.length != jars.length) {
			return true;
		}
		final Set keys = new HashSet();
		for (int i = 0; i < usedJars.length; i++) {
			final XiReference ref = usedJars[i];
			if (ref != null) {
				keys.add(usedJars[i].getKey());
			}
		}

		for (int i = 0; i < jars.length; i++) {
			if (!keys.contains(jars[i].getKey())) {
				return true;
			}
		}
		return false;
	}

}
