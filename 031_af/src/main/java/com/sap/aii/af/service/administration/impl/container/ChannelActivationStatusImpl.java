package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

/**
 *  Container for activation status information for a
 *  {@link Channel}, together with information
 *  about which Principal last modified the Channel, when he did
 *  so, and any activation errors which were encountered
 *
 */
public class ChannelActivationStatusImpl implements ChannelActivationStatus,
                                              Serializable {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ChannelActivationStatusImpl.java#1 $";

    private static final Trace TRACE =
        new Trace(VERSION_ID);

    /**
     * The Channel is transient; only channelId_ is serialized, and readResolve() restores channel_
     * from it after deserialization.
     */
    private transient com.sap.aii.af.service.cpa.Channel channel_;
    private String channelId_;

    private ActivationState activationState_;
    private Principal lastModifiedBy_;
    private java.util.Date lastModified_;
    private ChannelError[] channelErrors_;

    public ChannelActivationStatusImpl(Channel channel,
                                       ActivationState activationState,
                                       Principal lastModifiedBy,
                                       java.util.Date lastModified,
                                       ChannelError[] channelErrors) {

        channel_ = channel;
        // The constructor requires a non-null channel, because its ID is read at once.
        channelId_ = channel.getObjectId();

        activationState_= activationState;
        lastModifiedBy_ = lastModifiedBy;
        lastModified_ = lastModified;
        channelErrors_ = channelErrors;

    }

   /**
    *  Returns the current activation state of this Channel
    */
    public ActivationState getActivationState() {

        return activationState_;
    }

   /**
    *  Returns the Channel object to which this activation status refers.
    */
    public Channel getChannel() {

        return channel_;
    }

    /**
     *  Returns the Principal which last modified the Channel, if
     *  known; null otherwise
     */
    public Principal getLastModificationPrincipal() {

        return lastModifiedBy_;
    }

  /**
    *  Returns the time at which the Channel was last modified, if known;
    *  null otherwise
    */
    public java.util.Date getLastModificationTime() {

        return lastModified_;
    }

    /**
     *  Returns errors encountered the last time this Channel
     *  was activated
     */
    public ChannelError[] getChannelErrors() {

        return channelErrors_;
    }

    /**
     * Re-fetches the Channel by its stored ID after deserialization. If the lookup throws
     * CPAException, the error is traced and channel_ stays null, so getChannel() can return null
     * on a deserialized copy. The same instance is returned, not a replacement.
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
