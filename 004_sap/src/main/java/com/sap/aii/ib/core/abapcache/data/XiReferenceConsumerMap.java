package com.sap.aii.ib.core.abapcache.data;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.abapcache.ConsumerModePair;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class implements a key/value association between consumer/mode pairs
 * and the set of related XiReferences.
 */
public class XiReferenceConsumerMap {

	/**
	 * Each consumer/mode pair maps to a set, so the same reference added twice is stored once.
	 */
	private final HashMap<ConsumerModePair, HashSet<XiReference>> m_consumer2Reference = 
		new HashMap<ConsumerModePair, HashSet<XiReference>>();
	
	/**
	 * Shared logger for the class; it is public and not final, so any code can replace it.
	 */
	public static Logger log = Logger.getLogger(XiReferenceConsumerMap.class);

	/**
	 * Add a new entry to the consumer2 reference map
	 * @param consumer the consumer of the reference
	 * @param mode the consumer mode for the given xi reference 
	 * @param xiRef the reference to associate with the consumer
	 */
	public void addXiRef(final String consumer, final String mode,
			final XiReference xiRef) {
		// A null reference is ignored, so no empty set is ever created for that pair.
		if (xiRef != null) {
			HashSet<XiReference> xiRefs = null;
			// Lookup relies on equals and hashCode of ConsumerModePair, since a new pair is built
			// for every call.
			ConsumerModePair consumerMode = new ConsumerModePair(consumer, mode);
			if (m_consumer2Reference.containsKey(consumerMode)) {
				xiRefs = m_consumer2Reference.get(consumerMode);
			} else {
				xiRefs = new HashSet<XiReference>();
			}
			xiRefs.add(xiRef);
			// The put is only needed for a new set; an existing set has already been changed in
			// place.
			m_consumer2Reference.put(consumerMode, xiRefs);
		}
	}
	/**
	 * Add a collection of references to the consumer reference map
	 */
	public void addXiRefCollection(final String consumer, final String mode,
			final Collection<XiReference> xiRefs) {
		// A null collection is ignored, but an empty collection still creates an empty set for the
		// pair.
		if (xiRefs != null) {
			HashSet<XiReference> vals = null;
			ConsumerModePair consumerMode = new ConsumerModePair(consumer, mode);
			if (m_consumer2Reference.containsKey(consumerMode)) {
				vals = m_consumer2Reference.get(consumerMode);
			} else {
				vals = new HashSet<XiReference>();
			}
			vals.addAll(xiRefs);
			m_consumer2Reference.put(consumerMode, vals);
		}
	}

	/**
	 * Returns the set of consumers inserted in the map
	 */
	public Set<ConsumerModePair> getConsumerSet() {
		// This is a live view of the map's keys, so removing a key here also removes its
		// references.
		return m_consumer2Reference.keySet();
	}

	/**
	 * Returns a String describing the comsumerReference inner mapping
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		Set<ConsumerModePair> consumerKeys = m_consumer2Reference.keySet();
		Iterator consumersIt = consumerKeys.iterator();
		while (consumersIt.hasNext()) {
			ConsumerModePair consumerMode = (ConsumerModePair) consumersIt.next();
			result.append("[" + consumerMode.getConsumer() + " - " + consumerMode.getConsumerMode() + ", "
					+ m_consumer2Reference.get(consumerMode).toString() + "]");
		}

		return result.toString();
	}
	/**
	 * Returns the internal map
	 */
	public HashMap<ConsumerModePair, HashSet<XiReference>> getConsumerReferenceMap() {
		// Returns the mutable map itself, so changes made by callers affect this instance.
		return m_consumer2Reference;
	}
	/**
	 * Returns the set of xiReference associated with the consumer name and mode given as arguments
	 */
	public HashSet<XiReference> getReferencesForConsumer(String consumerName, String consumerMode) {
		ConsumerModePair modePair = new ConsumerModePair(consumerName, consumerMode);
		// Returns null when no reference was ever added for this consumer and mode.
		return m_consumer2Reference.get(modePair);
	}

}
