package com.sap.engine.messaging.impl.core.transport;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

/**
 * This is the general interface for sending TransportPackages from the local MS over some transport wire using the
 * TransportPackage's <code>Transport</code>'s settings.
*/
public interface Transmitter {

	/**
	 *  This function is used to send TransportPackages.
	 * @param aPackage    TransportPackage
	 * @param aTarget     TransportTarget object from MessagingSystem
	 * @param aCredential Endpoint credential.
	 * @return            Response TransportPackage
	 * @exception MessagingException if the package cannot be sent
	 */
	public TransportPackage transmit(TransportPackage aPackage, Endpoint aTarget, Credential aCredential)
		throws MessagingException;
}
