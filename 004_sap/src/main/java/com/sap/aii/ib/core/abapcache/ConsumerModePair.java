/*
 * Pairs a consumer with its mode as an immutable value whose equality and hash code use both
 * strings, so it can serve as a hash map key.
 */
package com.sap.aii.ib.core.abapcache;

import java.io.Serializable;

/**
 * A consumer of the ABAP cache together with its mode; equal pairs are equal keys.
 */
public final class ConsumerModePair implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String consumer;
	private final String consumerMode;

	public ConsumerModePair(String consumer, String consumerMode) {
		this.consumer = consumer;
		this.consumerMode = consumerMode;
	}

	public String getConsumer() {
		return consumer;
	}

	public String getConsumerMode() {
		return consumerMode;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ConsumerModePair)) {
			return false;
		}
		ConsumerModePair p = (ConsumerModePair) o;
		// A null field equals only a null field, so two pairs whose fields are both null are
		// equal.
		return (consumer == null ? p.consumer == null : consumer.equals(p.consumer))
				&& (consumerMode == null ? p.consumerMode == null : consumerMode.equals(p.consumerMode));
	}

	@Override
	public int hashCode() {
		// Null fields hash as 0, e.g. consumer null and mode null give 0 * 31 + 0 = 0.
		return (consumer == null ? 0 : consumer.hashCode()) * 31 + (consumerMode == null ? 0 : consumerMode.hashCode());
	}
}
