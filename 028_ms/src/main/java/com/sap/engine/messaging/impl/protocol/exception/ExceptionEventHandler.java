/*
 * Handles the "Exception" profile, which can only restore stored messages and deliver them.
 * onRestoreMessage wraps stored properties and body into an ExceptionMessage, and onDeliver casts
 * the message back and hands its exception to services.deliver. The four acknowledgement callbacks
 * only trace their arguments and keep no state. Each create, send, call, transmit, receive and
 * request callback traces and then throws UnsupportedOperationException, with the trace signature
 * string as its message.
 */
package com.sap.engine.messaging.impl.protocol.exception;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

public class ExceptionEventHandler extends EventHandler {

	/**
	 * A string containing the version of this class.
	 */
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/protocol/exception/ExceptionEventHandler.java#1 $";
	
	private static final Trace TRACE = new Trace( VERSION_ID );

	/**
	 * Profile name under which this handler's messages are identified.
	 */
	public static final String PROFILE = "Exception";

	/**
	 * The handler keeps no instance state, so one instance can serve any number of messages.
	 */
	public ExceptionEventHandler() {
		/* nothing to be done in constructor yet */
	}

	/* Sending does not exists */
	public TransportableMessage onCreateMessage(
		Party sender,
		Party receiver,
		Service sendingCC,
		Service receivingCC,
		Action action,
		String subject)
		throws MessagingException {

		// Messages of this profile cannot be created from party and service data, so this overload
		// always throws.
		final String SIGNATURE = "onCreateMessage(Party, Party, Service, Service, Action, String)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { sender, receiver, sendingCC, receivingCC, action, subject } );
		UnsupportedOperationException e = new UnsupportedOperationException( SIGNATURE );
		TRACE.throwing( SIGNATURE, e );
		throw e;
	}

	public TransportableMessage onCreateMessage(
		Party sender,
		Party receiver,
		Service sendingSC,
		Service receivingSC,
		Action action)
		throws MessagingException {

		// The overload without a subject is refused in the same way as the one above.
		final String SIGNATURE = "onCreateMessage(Party, Party, Service, Service, Action)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { sender, receiver, sendingSC, receivingSC, action } );
		UnsupportedOperationException e = new UnsupportedOperationException( SIGNATURE );
		TRACE.throwing( SIGNATURE, e );
		throw e;
	}

	public TransportableMessage onCreateMessage(
		TransportPackage transportPaket,
		Endpoint localAddress,
		Credential localCredential)
		throws MessagingException {

		// Building a message from an incoming transport package is also refused, so this profile
		// never arrives over a transport.
		final String SIGNATURE =
			"onCreateMessage(TransportPackage, Endpoint, Credential)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { transportPaket, localAddress, localCredential } );
		UnsupportedOperationException e = new UnsupportedOperationException( SIGNATURE );
		TRACE.throwing( SIGNATURE, e );
		throw e;
	}

	public TransportableMessage onRestoreMessage(MessageProperties props, TransportBody body)
		throws DeliveryException {
		// Restoring is the only way an ExceptionMessage comes into being here; a new one is built
		// on each call from the given properties and body, with no checks in this method.
		final String SIGNATURE = "onRestoreMessage(MessageProperties, TransporBody)";
		TRACE.entering( SIGNATURE, new Object[] { props, body } );
		ExceptionMessage message = new ExceptionMessage( props, body );
		TRACE.exiting( SIGNATURE, message );
		return message;
	}

	public void onDeliver(
		Services services,
		TransportableMessage message,
		long timeOfLastDelivery,
		int deliveryCounter) {
		// timeOfLastDelivery and deliveryCounter are only traced and never limit or delay
		// delivery.
		final String SIGNATURE = "onDeliver(Services, TransportableMessage, long, int)";
		TRACE.entering(
			SIGNATURE,
			new Object[] {
				services,
				message,
				new Long( timeOfLastDelivery ),
				new Integer( deliveryCounter ) } );

		// Failures while delivering are only traced
		ExceptionMessage exceptionMessage = (ExceptionMessage) message;
		// The cast just above lies outside this try, so a message of another type throws
		// ClassCastException to the caller, while any Exception from deliver is traced and dropped
		// and the method returns normally.
		try {
			services.deliver( exceptionMessage.getException() );
		} catch (Exception e) {
			TRACE.catching( SIGNATURE, e );
		}
		TRACE.exiting( SIGNATURE );
	}

	public void onApplicationAck(Services services, MessageKey messageId)
		throws MessagingException {
		// Only traces; an application acknowledgement changes nothing for this profile.
		final String SIGNATURE = "onApplicationAck(String)";
		TRACE.entering( SIGNATURE, new Object[] { messageId } );
		TRACE.exiting( SIGNATURE );
	}

	public void onDeliveryAck(Services services, MessageKey messageId)
		throws MessagingException {
		// A delivery acknowledgement likewise only traces and changes nothing.
		final String SIGNATURE = "onDeliveryAck(String)";
		TRACE.entering( SIGNATURE, new Object[] { messageId } );
		TRACE.exiting( SIGNATURE );
	}

	public void onApplicationErrorAck( Services services, MessageKey messageId, Exception error )
		throws MessagingException {
		// The error passed in is traced but neither stored nor rethrown.
		final String SIGNATURE = "onApplicationErrorAck(Services, MessageKey, Exception)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { services, messageId, error } );
		TRACE.exiting( SIGNATURE );
	}

	public void onDeliveryErrorAck( Services services, MessageKey messageId, Exception error )
		throws MessagingException {
		// Only the message key is traced here; the error and services arguments are ignored.
		final String SIGNATURE = "onDeliveryAck(String)";
		TRACE.entering( SIGNATURE, new Object[] { messageId } );
		TRACE.exiting( SIGNATURE );
	}

	/* Sending and calling does not exist */
	public void onSend(Services services, TransportableMessage message)
		throws DeliveryException {
		// Messages of this profile are never sent, so this always throws.
		final String SIGNATURE = "onSend(Services, Message)";
		TRACE.entering( SIGNATURE, new Object[] { services, message } );
		UnsupportedOperationException e = new UnsupportedOperationException( SIGNATURE );
		TRACE.throwing( SIGNATURE, e );
		throw e;
	}

	public TransportableMessage onCall( Services services, TransportableMessage message )
		throws DeliveryException {
		// Synchronous calls are refused in the same way as sending.
		final String SIGNATURE = "onCall(Services, Message)";
		TRACE.entering( SIGNATURE, new Object[] { services, message } );
		UnsupportedOperationException e = new UnsupportedOperationException( SIGNATURE );
		TRACE.throwing( SIGNATURE, e );
		throw e;
	}

	public void onTransmit( Services services, TransportableMessage message )
		throws RecoverableException, DeliveryException {
		// Transmission is refused with UnsupportedOperationException, even though the signature
		// declares RecoverableException.
		final String SIGNATURE = "onTransmit(Services, TransportableMessage, MessageState)";
		TRACE.entering( SIGNATURE, new Object[] { services, message } );
		UnsupportedOperationException e = new UnsupportedOperationException( SIGNATURE );
		TRACE.throwing( SIGNATURE, e );
		throw e;
	}

	public void onReceive(Services services, TransportableMessage message)
		throws DeliveryException {
		// Receiving is refused, matching the refusal to create messages from transport packages.
		final String SIGNATURE = "onReceive(Services, TransportMessage)";
		TRACE.entering( SIGNATURE, new Object[] { services, message } );
		UnsupportedOperationException e = new UnsupportedOperationException( SIGNATURE );
		TRACE.throwing( SIGNATURE, e );
		throw e;
	}

	public TransportableMessage onRequest(Services services, TransportableMessage message)
		throws DeliveryException {
		// Request handling is refused as well, like every other callback that would move a
		// message.
		final String SIGNATURE = "onRequest(Services, TransportMessage)";
		TRACE.entering( SIGNATURE, new Object[] { services, message } );
		UnsupportedOperationException e = new UnsupportedOperationException( SIGNATURE );
		TRACE.throwing( SIGNATURE, e );
		throw e;
	}

}
