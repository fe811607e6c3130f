package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;

/**
 *  Represents an error which occurred during activation of a
 *  particular {@link com.sap.aii.af.service.cpa.Channel}
 *
 */
public class ChannelErrorImpl implements ChannelError, Serializable {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ChannelErrorImpl.java#1 $";

    private static final Trace TRACE =
        new Trace(VERSION_ID);

    /**
     * The Channel is transient; only channelId_ survives serialization, and readResolve() uses it
     * to restore the reference.
     */
    private transient com.sap.aii.af.service.cpa.Channel channel_;
    private String channelId_;

    private String clusterNodeName_;
    private String errorInfo_;
    private java.util.Date timestamp_;

    /**
     *  Builds a channel error representation
     *
     * @param channel  Channel to which this error is attached
     *
     * @param clusterNodeName  Name of the cluster node on which the
     *                         error was encountered
     *
     * @param throwable   Throwable which actually caused the error.
     *                    If non-null, then the constructor extracts
     *                    its stack trace and captures it in this
     *                    ChannelError.
     */
    public ChannelErrorImpl(com.sap.aii.af.service.cpa.Channel channel,
                            String clusterNodeName,
                            java.lang.Throwable throwable) {
        channel_ = channel;
        // This constructor requires a non-null channel, because getObjectId() is called on it
        // without a check.
        channelId_ = channel.getObjectId();

        clusterNodeName_ = clusterNodeName;
        // The timestamp is taken at construction, not at the time the throwable was raised.
        timestamp_ = new java.util.Date(System.currentTimeMillis());

        if (throwable != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            // The full stack trace is captured as text, so the error stays readable after
            // serialization to another node without shipping the Throwable.
            throwable.printStackTrace(pw);

            errorInfo_ = sw.toString();
        } else {
            // A fixed placeholder keeps errorInfo_ non-null when no throwable is given.
            errorInfo_ = "Throwable was null";
        }
    }

    /**
     *  Builds a channel error representation from already known
     *  error information
     *
     * @param channel  Channel to which this error is attached
     *
     * @param clusterNodeName  Name of the cluster node on which the
     *                         error was encountered
     *
     * @param timestamp  date and time at which this error occurred
     *
     * @param errorInfo  Typically, a Stack dump of the Throwable which caused
     *                   this error.
     */
    public ChannelErrorImpl(com.sap.aii.af.service.cpa.Channel channel,
                            java.lang.String clusterNodeName,
                            java.util.Date timestamp,
                            java.lang.String errorInfo) {
        channel_ = channel;
        // Unlike the other constructor, this one accepts a null channel and then stores a null ID.
        channelId_ = (channel != null) ? channel.getObjectId() : null;
        clusterNodeName_ = clusterNodeName;
        timestamp_ = timestamp;
        errorInfo_ = errorInfo;

    }

   /**
    *  Returns the Channel to which this error is attached.
    */
    public Channel getChannel() {

        return channel_;
    }

   /**
    *  Returns the name of the cluster node on which the error occurred
    */
    public String getClusterNodeName() {

        return clusterNodeName_;
    }

    /**
     *  Returns information about the Throwable which caused this error,
     *  normally in the form of a Stack trace / dump.
     *
     * @return    Error information specific to this ChannelError
     */
    public String getErrorInfo() {

        return errorInfo_;
    }

   /**
    *  Returns the (Java epoch) time when this error occurred.
    */
    public java.util.Date getTimestamp() {

        return timestamp_;
    }

    /**
     * Restores channel_ from channelId_. When the ID is null or the lookup fails, the error is
     * only traced, and channel_ remains null.
     */
    protected Object readResolve() throws ObjectStreamException {

        final String SIGNATURE = "readResolve()";

        try {
            channel_ = (Channel) ((AbstractLookupManager) LookupManager.
                                   getInstance()).getCPAObject(CPAObjectType.
                CHANNEL, channelId_);
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object " +
                         "for channel ID {0}", new Object[] {channelId_});
        }

        return this;
        
    }

}
