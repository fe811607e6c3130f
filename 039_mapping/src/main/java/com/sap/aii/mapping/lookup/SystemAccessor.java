package com.sap.aii.mapping.lookup;

/**
 * Access to a system behind a channel. The lookup runtime supplies the connection as a
 * {@link SystemAccessor.Internal}; {@link DataBaseAccessor} and {@link RfcAccessor} wrap it.
 */
public final class SystemAccessor {

	/**
	 * Never instantiated; the class only holds Internal.
	 */
	private SystemAccessor() {
	}

	/**
	 * The connection to one system that the lookup runtime opens for a channel.
	 */
	public abstract static class Internal {

		/**
		 * Sends the request to the system and returns its answer: an {@link XmlPayload} for a
		 * call, a {@link DataBaseResult} for an SQL lookup.
		 *
		 * @param request	The request document.
		 * @param interfaceName	The interface called, or "".
		 * @param interfaceNamespace	Its namespace, or "".
		 * @param caller	Who asks, e.g. "Mapping".
		 */
		public abstract Object execute(Payload request, String interfaceName, String interfaceNamespace,
				String caller) throws LookupException;

		/** Closes the connection. */
		public abstract void close() throws LookupException;
	}
}
