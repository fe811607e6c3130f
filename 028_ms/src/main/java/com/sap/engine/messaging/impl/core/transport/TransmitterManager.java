package com.sap.engine.messaging.impl.core.transport;

import com.sap.engine.messaging.impl.core.transport.http.HTTPTransmitter;
import com.sap.engine.messaging.impl.core.transport.http.HTTPTransmitterPP;
import com.sap.engine.messaging.impl.core.transport.http.IAIKTransmitter;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;

import java.net.URLStreamHandler;
import java.util.HashMap;

/**
 * Provides access to the transmitters of this Messaging System
 * 
 */
public class TransmitterManager {

	/**
	 * The trace object is keyed by this identifier, so its value also labels every trace entry
	 * written by this class.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/TransmitterManager.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	private static TransmitterManager singleton = null;
	protected HashMap senders;

	/**
	 * Creates a new <code>TransmitterManager</code> instance.
	 */
	private TransmitterManager() {
		String SIGNATURE = "TransmitterManager()";
		TRACE.entering(SIGNATURE);

		// set default transmitter
		senders = new HashMap();
		senders.put(Transport.HTTP, new HTTPTransmitter());
		senders.put(Transport.HTTP_PP, new HTTPTransmitterPP());

		// HTTPS is registered only when ssl.httpsHandler names the IAIK handler exactly. Any
		// failure to load or instantiate the class is logged and swallowed, so HTTP and HTTP_PP
		// stay registered and construction never fails.
		try {
			String httpsHandler = MessagingSystem.getProperty("ssl.httpsHandler");

			if (httpsHandler != null) {
				Class clazz = Class.forName(httpsHandler);
				// The handler class is instantiated before its name is compared, so even an
				// unknown handler class must load and have a public no-argument constructor.
				URLStreamHandler handler = (URLStreamHandler) clazz.newInstance();

				if (httpsHandler.equals("iaik.protocol.https.Handler")) {
					senders.put(Transport.HTTPS, new IAIKTransmitter(handler));
				} else {
					// Add newly supported https handlers here
					TRACE.errorT(SIGNATURE, Categories.CONFIG, "Unknown ssl.httpsHandler: {0}.", new Object[] { httpsHandler });
				}
			}
		} catch (Exception t) {
			TRACE.catching(SIGNATURE, t);
			TRACE.errorT(SIGNATURE, Categories.SERVER_HTTP, "Could not register HTTPS sender due to {0}.",
				new Object[] {t });
		}
		TRACE.exiting(SIGNATURE);
	}

	/** Get the only instance of the transmitter manager. */
	public static synchronized TransmitterManager getInstance() {
		String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);
		if (singleton == null)
			singleton = new TransmitterManager();
		TRACE.exiting(SIGNATURE, singleton);
		return singleton;
	}

	/** Destroys singleton instance on application shutdown */
	public synchronized static void destroy() {
		String SIGNATURE = "destroy()";
		TRACE.entering(SIGNATURE);
		singleton = null;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 *  add/replace a transmitter to this manager.
	 * @param aTransport Tranport this transmitter serves
	 * @param aTransmitter Transmitter
	 */
	public void addTransmitter(Transport aTransport, Transmitter aTransmitter) {
		String SIGNATURE = "addTransmitter(Transport, Transmitter)";
		TRACE.entering(SIGNATURE, new Object[] {aTransport, aTransmitter});
		// An existing transmitter for the same transport is replaced.
		senders.put(aTransport, aTransmitter);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 *  returns this managers registered Adapter for the specified Transport
	 * @param aTransport Tranport
	 * @return Transmitter
	 */
	public Transmitter getTransmitter(Transport aTransport) {
		String SIGNATURE = "getTransmitter(Transport)";
		TRACE.entering(SIGNATURE, new Object[] {aTransport});
		// Returns null when no transmitter is registered, for example HTTPS when no usable handler
		// was configured.
		Transmitter t = (Transmitter) senders.get(aTransport);
		TRACE.exiting(SIGNATURE, t);
		return t;
	}

	/**
	 *  removes this managers registered Adapter for the specified Transport
	 * @param aTransport Tranport
	 */
	public void removeTransmitter(Transport aTransport) {
		String SIGNATURE = "removeTransmitter(Transport)";
		TRACE.entering(SIGNATURE, new Object[] {aTransport});
		senders.remove(aTransport);
		TRACE.exiting(SIGNATURE);
	}
}
