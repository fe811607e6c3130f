/*
 * CCI connection factory of the AS2 adapter. getConnection accepts only an XIConnectionSpec and
 * only while the managed connection factory reports itself running, and binds the new connection
 * to the spec's channel id. The nested Spec, Records and MessageRecord classes supply the spec
 * object and the XI message records that carry engine messages to and from a connection.
 */
package com.sap.aii.adapter.as2.ra.jca;

import java.io.Serializable;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.Referenceable;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

import com.sap.aii.af.lib.ra.cci.XIConnectionFactory;
import com.sap.aii.af.lib.ra.cci.XIConnectionSpec;
import com.sap.aii.af.lib.ra.cci.XIMessageRecord;
import com.sap.aii.af.lib.ra.cci.XIRecordFactory;
import com.sap.engine.interfaces.messaging.api.Message;

/**
 * The AS2 adapter's CCI connection factory, which the module processor's adapter call looks up
 * (deployedAdapters/AS2/shareable/AS2): a connection is bound to the receiver channel named in
 * its connection spec, and carries messages in XI message records.
 */
public class CCIConnectionFactory implements XIConnectionFactory, Serializable, Referenceable {

    private static final long serialVersionUID = 1L;

    private final SPIManagedConnectionFactory mcf;
    /**
     * Set through setReference and returned unchanged by getReference; it stays null until
     * something calls the setter.
     */
    private Reference reference;

    public CCIConnectionFactory(SPIManagedConnectionFactory mcf) {
        this.mcf = mcf;
    }

    public Connection getConnection() throws ResourceException {
        // A connection without a spec would have no channel to send on, so the no-argument form is
        // always refused.
        throw new NotSupportedException("An AS2 connection needs a connection spec naming the channel");
    }

    public Connection getConnection(ConnectionSpec spec) throws ResourceException {
        // The spec type is checked before the running state, so a wrong spec is reported even
        // while the adapter is stopped; a null spec also fails this check.
        if (!(spec instanceof XIConnectionSpec)) {
            throw new NotSupportedException("Not an XI connection spec: " + spec);
        }
        // Only new connections are refused while stopped; connections handed out earlier are not
        // tracked or closed here.
        if (!mcf.isRunning()) {
            throw new ResourceException("The AS2 adapter is not running");
        }
        // The channel id is read from the spec once, so later changes to the spec do not affect
        // the connection.
        return new CCIConnection(mcf, ((XIConnectionSpec) spec).getChannelId());
    }

    public XIConnectionSpec getXIConnectionSpec() {
        // A fresh spec is returned on each call, with all fields null; the caller must set the
        // channel id before passing it to getConnection.
        return new Spec();
    }

    public XIRecordFactory getXIRecordFactory() {
        // Both factory getters return a new Records, so the generic record factory can also
        // produce only XI message records.
        return new Records();
    }

    public RecordFactory getRecordFactory() {
        return new Records();
    }

    public ResourceAdapterMetaData getMetaData() throws ResourceException {
        throw new NotSupportedException("No meta data");
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }

    /**
     * Mutable bean holding the connection spec values; getConnection reads only the channel id,
     * and the user name and password are stored without being used there.
     */
    static final class Spec implements XIConnectionSpec {
        private String userName;
        private String password;
        private String channelId;

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }

    static final class Records implements XIRecordFactory {
        public XIMessageRecord createXIMessageRecord() {
            return new MessageRecord();
        }

        public MappedRecord createMappedRecord(String name) throws ResourceException {
            throw new NotSupportedException("Only XI message records");
        }

        public IndexedRecord createIndexedRecord(String name) throws ResourceException {
            throw new NotSupportedException("Only XI message records");
        }
    }

    /**
     * Record holding one engine message; its record name defaults to "XIMessageRecord" and the
     * description stays null until set.
     */
    static final class MessageRecord implements XIMessageRecord {
        private static final long serialVersionUID = 1L;
        private Message message;
        private String name = "XIMessageRecord";
        private String description;

        public void setXIMessage(Message msg) {
            this.message = msg;
        }

        public Message getXIMessage() {
            return message;
        }

        public String getRecordName() {
            return name;
        }

        public void setRecordName(String name) {
            this.name = name;
        }

        public String getRecordShortDescription() {
            return description;
        }

        public void setRecordShortDescription(String description) {
            this.description = description;
        }

        public Object clone() throws CloneNotSupportedException {
            // Object.clone gives a shallow copy, so the clone and the original refer to the same
            // Message.
            return super.clone();
        }
    }
}
