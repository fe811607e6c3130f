package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.service.Request;
import com.sap.engine.interfaces.messaging.spi.ServiceEnvironment;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.CallbackEndpoints;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;

/**
 * Default implementation of the service environment. Holds the connection
 * name used within the framework.
 */
public class ServiceEnvironmentImpl implements ServiceEnvironment {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/ServiceEnvironmentImpl.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private String connectionName;

	/**
	 * default constructor for this implementation
	 */
	public ServiceEnvironmentImpl(String connectionName) {
		final String SIGNATURE = "ServiceEnvironment(String)";

		TRACE.entering(SIGNATURE, new Object[] { connectionName });

		// The name can be replaced later through setConnectionName, which changes what the later
		// lookups address.
		this.connectionName = connectionName;

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Set the connection name
	 */
	public void setConnectionName(String connectionName) {
		final String SIGNATURE = "setConnectionName(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName });
		this.connectionName = connectionName;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Return the connection name
	 */
	public String getConnectionName() {
		final String SIGNATURE = "getConnectionName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.connectionName);
		return this.connectionName;
	}

	/**
	 * Return the call-back endpoint registered for this connection, the given
	 * profile and transport.
	 */
	public Endpoint getCallbackEndpoint(String profile, Transport transport) {
		final String SIGNATURE = "getCallbackEndpoint(String, Transport)";
		TRACE.entering(SIGNATURE);
		// The lookup uses the current connection name together with the profile and transport, so
		// a renamed environment resolves other endpoints.
		Endpoint callbackEndpoint = CallbackEndpoints.getEndpoint(connectionName, profile, transport);
		TRACE.exiting(SIGNATURE, callbackEndpoint);
		return callbackEndpoint;
	}

	/**
	 * Returns <code>true</code> if the message with the associated message key
	 * is blocked from processing.
	 */
	public boolean isMessageBlocked(MessageKey messageKey) {
		final String SIGNATURE = "isMessageBlocked(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });
		
		// The check is delegated on every call and nothing is cached here.
		boolean res = Request.isMessageBlocked(messageKey);
		
		TRACE.exiting(SIGNATURE, res ? Boolean.TRUE : Boolean.FALSE);
		return res;
	}

}
