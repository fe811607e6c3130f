/*
 * Connection handed out by CCIConnectionFactory that binds a receiver channel id to the managed
 * connection factory. createInteraction returns a CCIInteraction that reads the channel id back
 * through the package-private getter when it executes. Transactions, result sets and metadata are
 * refused with NotSupportedException.
 */
package com.sap.aii.adapter.as2.ra.jca;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

/** A CCI connection of the AS2 adapter to one receiver channel; it holds no resources. */
public class CCIConnection implements Connection {

    private final SPIManagedConnectionFactory mcf;
    private final String channelId;

    CCIConnection(SPIManagedConnectionFactory mcf, String channelId) {
        this.mcf = mcf;
        this.channelId = channelId;
    }

    String getChannelId() {
        return channelId;
    }

    SPIManagedConnectionFactory getManagedConnectionFactory() {
        return mcf;
    }

    public Interaction createInteraction() {
        return new CCIInteraction(this);
    }

    public LocalTransaction getLocalTransaction() throws ResourceException {
        throw new NotSupportedException("Local transactions are not supported");
    }

    public ResultSetInfo getResultSetInfo() throws ResourceException {
        throw new NotSupportedException("Result sets are not supported");
    }

    public ConnectionMetaData getMetaData() throws ResourceException {
        throw new NotSupportedException("No meta data");
    }

    /**
     * Nothing to release, so close changes no state; interactions created earlier keep working
     * after it.
     */
    public void close() {
    }
}
