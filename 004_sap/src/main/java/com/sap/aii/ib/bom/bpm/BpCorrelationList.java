/*
 * Keeps a process's correlations in a table keyed by the name upper-cased under the English
 * locale, so names that differ only in case collide, e.g. "Order" and "ORDER". Adding, removing
 * and renaming raise collection events with actions 0, 3 and 2 unless the notify flag is false.
 * Lookups upper-case the given name the same way.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 *	Class for Correlations of a BPM.
 *
 */
public class BpCorrelationList extends BpCollection {

    private static final long serialVersionUID = 42L;

	/**
	 * Keys are upper-cased names; values are the BpCorrelation objects.
	 */
	private Hashtable correlations = new Hashtable();

	/* prefix of the check message keys */
	static protected final String RB_CHECK = "com.sap.aii.ib.bom.bpm.rb_check.";

	/* for BomException messages */
	private final static String MSG_CRL_EXISTS =
		RB_CHECK + "CRL_ALREADY_EXISTS";


	/**
	 * Add a correlation.
	 */
	public void addCorrelation(BpCorrelation correlation)
			throws BpmModelException {
		addCorrelation(correlation, true);
	}

	/**
	 * Add a correlation.
	 */
	public void addCorrelation(BpCorrelation correlation,
	   boolean notify) throws BpmModelException {

		// A name clash in any case variant throws before anything is stored.
		if (correlations.get(correlation.getName().toUpperCase(Locale.ENGLISH)) != null) {
			throw new BpmModelException(
				new BabelMessage(MSG_CRL_EXISTS,
					new Object[] {correlation.getName()}));
		}

		correlations.put(correlation.getName().toUpperCase(Locale.ENGLISH), correlation);

		if (notify) {
			notifyCreate(correlation);
		}
	}

	/**
	 * Get a correlation.
	 */
	public BpCorrelation getCorrelation(String name) {
		return (BpCorrelation)correlations.get(name.toUpperCase(Locale.ENGLISH));
	}

	/**
	 * Get all correlations.
	 * The returned correlation list is sorted by correlation name.
	 */
	public Iterator getCorrelations() {
		Vector correlationNames = new Vector();
		String name;
		Vector sortedCorrelations = new Vector();

		for (Enumeration crlNames = correlations.keys(); crlNames.hasMoreElements(); ) {
			correlationNames.add(crlNames.nextElement());
		}
		// Sorts the upper-cased keys, so the order ignores case.
		Collections.sort(correlationNames);

        for (Iterator crlNameIterator=correlationNames.iterator();
                crlNameIterator.hasNext(); ) {
			name = (String)crlNameIterator.next();
			sortedCorrelations.add(getCorrelation(name));
		}

		return (sortedCorrelations.iterator());
	}

	/**
	 * Remove a correlation.
	 */
	public void removeCorrelation(String name) {
		removeCorrelation(name, true);
	}

	/**
	 * Remove a correlation.
	 */
	public void removeCorrelation(String name, boolean notify) {
		Object obj = correlations.remove(name.toUpperCase(Locale.ENGLISH));
		// Absent names are ignored and raise no event.
		if (obj == null) {
			return;
		}

		if (notify) {
			notifyDelete((BpCorrelation)obj);
		}
	}

	/**
	 * Rename a correlation.
	 */
	public void renameCorrelation(BpCorrelation correlation, String newName)
			throws BpmModelException {

		String oldName = correlation.getName();

		// Removed first, so renaming to a case variant of the same name does not clash with
		// itself.
		removeCorrelation(correlation.getName(), false);
		try {
			correlation.rename(newName);
			addCorrelation(correlation, false);
		}
		catch (BpmModelException e) {
			// On an invalid or taken new name the old name is restored and re-added, and the
			// exception is rethrown without a rename event.
			correlation.setName(oldName);
			addCorrelation(correlation, false);
			throw e;
		}
		notifyRename(correlation, oldName, newName);
	}

	/**
	 * Remove all correlations.
	 */
	public void clear() {
		// Raises no delete events.
		correlations.clear();
	}

	private void notifyCreate(BpCorrelation correlation) {
		raiseEvent(new BpCollection.BpCollectionEvent(this, 0,
			correlation.getName(), ""));
	}

	private void notifyRename(BpCorrelation correlation, String oldName, String newName) {
		// The event carries the new name first and the old name second.
		raiseEvent(new BpCollection.BpCollectionEvent(this, 2,
			newName , oldName));
	}

	private void notifyDelete(BpCorrelation correlation) {
		raiseEvent(new BpCollection.BpCollectionEvent(this, 3,
			correlation.getName(), ""));
	}
}
