/*
 * An ordered list of TraceItems, filled by Messenger through the package-private add and read by
 * index or iterator. toString puts each item's text on its own line with no trailing separator.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class TraceList implements Serializable {

	private static final long serialVersionUID = 642L;

	private static final String SEPARATOR =
		System.getProperty("line.separator");

	private final ArrayList traceItems;

	TraceList(final int maxItems) {
		traceItems = new ArrayList();
	}

	public TraceItem getItem(final int index) {
		return (TraceItem) traceItems.get(index);
	}

	public int size() {
		return traceItems.size();
	}

	public Iterator getItrator() {
		return traceItems.iterator();
	}

	public String toString() {

		StringBuffer trace = new StringBuffer();
		Iterator it = traceItems.iterator();
		while (it.hasNext()) {
			TraceItem item = (TraceItem) it.next();
			trace.append(item);
			if(it.hasNext())
				trace.append(SEPARATOR);
		}

		return trace.toString();
	}

	void add(final TraceItem item) {
		// Items keep insertion order, and duplicates are kept.
		traceItems.add(item);
	}

}
