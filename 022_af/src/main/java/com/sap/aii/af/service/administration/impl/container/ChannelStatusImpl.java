/*
 * Serializable runtime status of one channel: its state and a message. equals, hashCode and
 * toString combine the channel, state and message, so instances can be compared and used as hash
 * keys. The Channel is transient and only its object ID is written; readResolve reloads the
 * channel after deserialization.
 */
package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.container.CPAObject;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class ChannelStatusImpl extends ChannelStatus implements Serializable
{
   private static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ChannelStatusImpl.java#1 $";

   private static final Trace TRACE = new Trace (VERSION_ID);

   private transient Channel channel_;
   private String channelId_;
   private ChannelState state_;
   private String message_;

   public ChannelStatusImpl (Channel channel, ChannelState state, String message)
   { channel_ = channel;
     channelId_ = channel.getObjectId();
     state_ = state;
     message_ = message;
   }

   public Channel getChannel()
   { return channel_; }

   public String getMessage()
   { return message_; }

   public ChannelState getState()
   { return state_; }

   /**
    * Two statuses are equal when their channels are equal as CPAObjects and their states and
    * messages are equal. The channel, state and message must each be non-null on this object. Any
    * argument that is not a ChannelStatusImpl, including null, gives false.
    */
   public boolean equals (Object obj)
   { if (obj instanceof ChannelStatusImpl) {
       ChannelStatusImpl other = (ChannelStatusImpl) obj;
       return ((CPAObject) channel_).equals (other.channel_) &&
              state_.equals (other.state_) &&
              message_.equals (other.message_); }
     else {
       return false;
     }
   }

   /**
    * Sums the three hash codes, which matches equals: an equal channel, state and message give
    * equal sums.
    */
   public int hashCode()
   { return ((CPAObject) channel_).hashCode() +
            state_.hashCode() +
            message_.hashCode();
   }

   public String toString()
   { return "ChannelStatusImpl[" +
            channel_.getObjectId() +
            ", " +
            state_ +
            ", " +
            getMessage() +
            "]";
   }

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
     // The object is kept even when the channel cannot be found; channel_ stays null and the error
     // is traced.
     return this;
   }
}
