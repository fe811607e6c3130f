/*
 * Holds a piece of Java source text and notifies weakly held IJavaSectionListener instances. Text
 * edits reach them through javaTextChanged, and fireChanged reaches them through
 * javaSectionChanged.
 */
package com.sap.aii.ib.bom.flib;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class JavaSection {
	protected final Map listeners = new WeakHashMap(1);

	protected String javaCode = "";

	public void addListener(IJavaSectionListener ls) {
		if (listeners.containsKey(ls))
			return;
		listeners.put(ls, null);
	}

	public void fireChanged() {
		// Iterates over a copy of the keys, so listeners can deregister during the callback.
		Iterator iter = new HashSet(listeners.keySet()).iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof IJavaSectionListener) {
				IJavaSectionListener listener = (IJavaSectionListener) obj;
				listener.javaSectionChanged(this);
			}
		}
	}

	public void fireJavaTextChanged() {
		Iterator iter = new HashSet(listeners.keySet()).iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof IJavaSectionListener) {
				IJavaSectionListener listener = (IJavaSectionListener) obj;
				listener.javaTextChanged(this);
			}
		}
	}

	public String getJavaCode() {
		return javaCode;
	}

	public void removeListener(IJavaSectionListener ls) {
		listeners.remove(ls);
	}

	public void setJavaCode(String _javaCode) {
		// Unchanged text fires nothing: both null, or equal strings, return early. Null replacing
		// text, or text replacing null, is stored and fires javaTextChanged.
		if ((javaCode == null) && (_javaCode == null))
			return;

		if ((javaCode != null) && (javaCode.equals(_javaCode)))
			return;
		javaCode = _javaCode;
		fireJavaTextChanged();
	}
}
