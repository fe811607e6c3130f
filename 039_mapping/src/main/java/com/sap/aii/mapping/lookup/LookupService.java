package com.sap.aii.mapping.lookup;

import java.io.InputStream;

/**
 * Entry point of lookups from mapping programs: creates payloads and the accessors for the
 * systems behind channels. The lookup runtime registers how a channel is connected through
 * {@link Internal#registerAccessorFactory(AccessorFactory)}.
 */
public final class LookupService {

	private LookupService() {
	}

	/**
	 * Opens connections to the system of a channel.
	 */
	public interface AccessorFactory {
		/**
		 * May return null; Internal.getAccessor turns that into a LookupException.
		 */
		SystemAccessor.Internal getAccessor(Channel channel) throws LookupException;
	}

	/**
	 * State the runtime sets: the application (e.g. "REPOSITORY", "RUNTIME") the current thread
	 * works for, and the factory of connections.
	 */
	public static final class Internal {

		/** The application id of the current thread, or null. */
		public static final ThreadLocal<Object> applicationId = new ThreadLocal<Object>();

		/**
		 * Volatile, so a factory registered on one thread is seen by lookups on others;
		 * registering again replaces it.
		 */
		private static volatile AccessorFactory factory;

		private Internal() {
		}

		public static void registerAccessorFactory(AccessorFactory aFactory) {
			factory = aFactory;
		}

		static SystemAccessor.Internal getAccessor(Channel channel) throws LookupException {
			// A null channel is a programming error, so it throws NullPointerException rather than
			// LookupException.
			if (channel == null) {
				throw new NullPointerException("channel is null");
			}
			// The factory is read once, so a concurrent registration cannot change it between the
			// check and the call.
			AccessorFactory f = factory;
			if (f == null) {
				throw new LookupException("No lookup service is registered; cannot reach channel " + channel, false);
			}
			SystemAccessor.Internal accessor = f.getAccessor(channel);
			if (accessor == null) {
				throw new LookupException("No system can be reached through channel " + channel, false);
			}
			return accessor;
		}
	}

	/** Wraps a stream holding an XML document. */
	public static XmlPayload getXmlPayload(InputStream stream) {
		return new XmlPayload(stream);
	}

	/** Opens an SQL accessor for the database behind the channel. */
	public static DataBaseAccessor getDataBaseAccessor(Channel channel) throws LookupException {
		// Each call opens its own connection, which the caller closes.
		return new DataBaseAccessor(Internal.getAccessor(channel));
	}

	/** Opens an accessor for function calls to the system behind the channel. */
	public static RfcAccessor getRfcAccessor(Channel channel) throws LookupException {
		return new RfcAccessor(Internal.getAccessor(channel));
	}
}
