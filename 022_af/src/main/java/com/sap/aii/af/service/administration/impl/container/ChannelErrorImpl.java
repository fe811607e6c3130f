/*
 * Describes one error on a channel: the cluster node it occurred on, when it occurred, and the
 * error text. One constructor builds the record from a throwable at the moment of failure; the
 * other restores it from stored values. Only the channel's object ID is serialized, and
 * readResolve looks the Channel up again after deserialization.
 */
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

public class ChannelErrorImpl implements ChannelError, Serializable
{
   private static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ChannelErrorImpl.java#1 $";

   private static final Trace TRACE = new Trace (VERSION_ID);

   private transient Channel channel_;
   private String channelId_;
   private String clusterNodeName_;
   private String errorInfo_;
   private Date timestamp_;

   public ChannelErrorImpl (Channel channel, String clusterNodeName, Throwable t)
   { channel_ = channel;
     channelId_ = channel.getObjectId();
     clusterNodeName_ = clusterNodeName;
     // The timestamp is the time of construction, not the time the throwable was created.
     timestamp_ = new Date (System.currentTimeMillis());
     if (t != null) {
       // The full stack trace, including causes as printed by printStackTrace, is kept as text.
       // The serialized form therefore holds strings and a date rather than the throwable.
       StringWriter sw = new StringWriter();
       PrintWriter pw = new PrintWriter (sw);
       t.printStackTrace (pw);
       errorInfo_ = sw.toString();
     }
     else {
       // A null throwable still yields a record, with fixed placeholder text.
       errorInfo_ = "Throwable was null";
     }
   }

   public ChannelErrorImpl (
     Channel channel,
     String clusterNodeName,
     Date timestamp,
     String errorInfo
   ) {
     channel_ = channel;
     // Unlike the other constructor, this one accepts a null channel and then keeps a null ID.
     channelId_ = (channel != null) ? channel.getObjectId() : null;
     clusterNodeName_ = clusterNodeName;
     timestamp_ = timestamp;
     errorInfo_ = errorInfo;
   }

   public Channel getChannel()
   { return channel_; }

   public String getClusterNodeName()
   { return clusterNodeName_; }

   public String getErrorInfo()
   { return errorInfo_; }

   public Date getTimestamp()
   { return timestamp_; }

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
     return this;
   }
}
