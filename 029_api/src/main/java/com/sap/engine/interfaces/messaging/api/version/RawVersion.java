package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;

/**
 * This interface represents the transport representation 
 * of an <code>AF_Modules.Version</code> of a message.
 *
 *
 */
public interface RawVersion {

    /**
     * Returns the version info object with the metadata of this version.
     *
     * @return                        the version info object.
     */
    public MessageVersionInfo getMessageVersionInfo();


    /**
     * Returns the message protocol
     *
     * @return                        the name of the message protocol.
     */
    public String getMessageProtocol();

	
    /**
     * Returns the body of this version.
     *
     * @return                        the body of this version.
     */
    public TransportBody getTransportBody();

	
    /**
     * Returns the headers of this raw version.
     *
     * @return                        the headers of this version.
     */
    public TransportHeaders getTransportHeaders();

}
