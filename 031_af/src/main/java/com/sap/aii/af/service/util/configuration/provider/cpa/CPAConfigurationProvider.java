/*
 * Adapts a CPA Channel to the ConfigurationProvider interface by passing each lookup straight to
 * the wrapped channel. Nothing is cached, so every call reads the channel again. The traced
 * lookups log entry and exit, and they turn a CPAException into a ConfigurationProviderException
 * that keeps the original as its cause. Any table value is wrapped in a CPAConfigurationTable that
 * gets this provider as its owner. The channel is fixed at construction, which is only reachable
 * through getInstance.
 */
package com.sap.aii.af.service.util.configuration.provider.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProviderException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;

public class CPAConfigurationProvider implements ConfigurationProvider {

    private static final String	VERSION = "2004";

    private static final String	VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/util/configuration/provider/cpa/CPAConfigurationProvider.java#1 $";
    private static final Trace	TRACE = new Trace(VERSION_ID);

    /**
     * Assigned only in the constructor, so a provider reads from one channel for its whole life.
     */
    private Channel				channel_;

    private CPAConfigurationProvider(Channel channel) {
        this.channel_ = channel;
    }

    /**
     * Each call builds a new provider, so two calls for the same channel give distinct objects.
     */
    public static ConfigurationProvider getInstance(Channel App_channel) {
        return new CPAConfigurationProvider(App_channel);
    }

    public String[] getAttributeNames() throws ConfigurationProviderException {
        final String SIGNATURE = "getAttributeNames()";
        TRACE.entering(SIGNATURE);
        try {
            String[] result = channel_.getAttributeNames();
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
        catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            throw new ConfigurationProviderException(
                "getAttributeNames failed",
                e);
        }
    }

    /**
     * Returns the channel value as is, except that a TableData value is replaced by a table view
     * bound to this provider.
     */
    public Object getObject(String attributeName)
        throws ConfigurationProviderException {
        final String SIGNATURE = "getObject(String)";
        TRACE.entering(SIGNATURE, new Object[] { attributeName });
        try {
            Object obj = channel_.getValue(attributeName);
            // instanceof is false for null, so a missing value is returned as null without being
            // wrapped.
            if (obj instanceof TableData) {
                obj = new CPAConfigurationTable(this, (TableData) obj);
            }
            TRACE.exiting(SIGNATURE, obj);
            return obj;
        }
        catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            throw new ConfigurationProviderException("getValue failed", e);
        }
    }

    public String getString(String attributeName)
        throws ConfigurationProviderException {
        final String SIGNATURE = "getString(String)";
        TRACE.entering(SIGNATURE, new Object[] { attributeName });
        try {
            String result = channel_.getValueAsString(attributeName);
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
        catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            throw new ConfigurationProviderException(
                "getValueAsString failed",
                e);
        }
    }

    public ConfigurationTable getTable(String attributeName)
        throws ConfigurationProviderException {
        final String SIGNATURE = "getTable(String)";
        TRACE.entering(SIGNATURE, new Object[] { attributeName });
        // Declared outside the try so it stays usable after it; the catch always rethrows, so
        // reaching the null check means the lookup succeeded.
        TableData table = null;
        try {
            table = channel_.getValueAsTable(attributeName);
        }
        catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            throw new ConfigurationProviderException(
                "getValueAsTable failed",
                e);
        }
        // An absent table gives null rather than an empty wrapper, so callers must check for null.
        if (table == null) {
            // The cast gives the null literal a static type for the exiting call.
            TRACE.exiting(SIGNATURE, (ConfigurationTable) null);
            return null;
        }
        ConfigurationTable result =
            new CPAConfigurationTable(this, table);
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * These identity getters skip tracing and exception wrapping and return the channel's values
     * directly.
     */
    public String getChannelName() {
        return channel_.getChannelName();
    }
    
    public String getPartyName() {
        return channel_.getParty();
    }
    
    public String getServiceName() {
        return channel_.getService();
    }
    
    public String getMessageProtocol() { 
        return channel_.getMsgProt();
    }
    
    public String getTransportProtocol() {
        return channel_.getTransProt();
    }
    
    /**
     * @return unique objectID of this channel
     */
    public String getChannelObjectId() {
        return channel_.getObjectId();
    }
    
    /**
     * For party P, service S, channel C and object id X, this yields
     * "CPAConfigurationProvider[P:S:C, X]".
     */
    public String toString() {
        return "CPAConfigurationProvider[" + this.getPartyName() + ":" + 
        this.getServiceName() + ":" + this.getChannelName() + ", " + this.getChannelObjectId() +
        "]";
    }

}
