/*
 * Records a channel's activation state together with who last changed it, when, and the channel
 * errors attached to it. The object is serializable, but the Channel itself is transient: only its
 * object ID travels. Java serialization calls readResolve after reading the object, and
 * readResolve looks the channel up again so getChannel works on the receiving side.
 */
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

public class ChannelActivationStatusImpl implements ChannelActivationStatus, Serializable
{
   private static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ChannelActivationStatusImpl.java#1 $";

   private static final Trace TRACE = new Trace (VERSION_ID);

   /**
    * Not serialized; readResolve rebuilds it from channelId_ and leaves it null if the lookup
    * fails.
    */
   private transient Channel channel_;
   private String channelId_;
   private ActivationState activationState_;
   private Principal lastModifiedBy_;
   private Date lastModified_;
   private ChannelError[] channelErrors_;

   public ChannelActivationStatusImpl (
     Channel channel,
     ActivationState activationState,
     Principal lastModifiedBy,
     Date lastModified,
     ChannelError[] channelErrors
   ) {
     channel_ = channel;
     // Requires a non-null channel, since its ID is read here; the ID is what survives
     // serialization.
     channelId_ = channel.getObjectId();
     activationState_ = activationState;
     lastModifiedBy_ = lastModifiedBy;
     lastModified_ = lastModified;
     channelErrors_ = channelErrors;
   }

   public ActivationState getActivationState()
   { return activationState_; }

   public Channel getChannel()
   { return channel_; }

   public Principal getLastModificationPrincipal()
   { return lastModifiedBy_; }

   public Date getLastModificationTime()
   { return lastModified_; }

   /**
    * Returns the stored array itself, so callers share it with this object.
    */
   public ChannelError[] getChannelErrors()
   { return channelErrors_; }

   protected Object readResolve() throws ObjectStreamException
   { final String SIGNATURE = "readResolve()";
     try {
       channel_ = (Channel) ((AbstractLookupManager) LookupManager.getInstance()).getCPAObject (
         CPAObjectType.CHANNEL,
         channelId_
       );
     }
     catch (CPAException e) {
       TRACE.catching (SIGNATURE, e);
       TRACE.errorT (SIGNATURE, "Unable to reconstruct channel object for channel ID {0}", new Object[] { channelId_ });
     }
     // Returns this same instance even when the lookup failed, so deserialization does not fail
     // here. The failure shows only in the trace and as a null channel.
     return this;
   }
}
