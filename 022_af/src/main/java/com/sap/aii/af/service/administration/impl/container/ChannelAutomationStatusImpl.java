/*
 * Holds a channel's automation state with the principal and time of its last change. Unlike the
 * serializable status classes here, it keeps the Channel object directly. It stores every
 * constructor argument as given, without null checks, and returns each one unchanged.
 */
package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Date;

public class ChannelAutomationStatusImpl implements ChannelAutomationStatus
{
   private Channel channel_;
   private AutomationState state_;
   private Date lastModified_;
   private Principal lastModifiedBy_;

   public ChannelAutomationStatusImpl (
     Channel channel,
     AutomationState state,
     Date lastModified,
     Principal lastModifiedBy
   ) {
     channel_ = channel;
     state_ = state;
     lastModified_ = lastModified;
     lastModifiedBy_ = lastModifiedBy;
   }

   public AutomationState getState()
   { return state_; }

   public Channel getChannel()
   { return channel_; }

   public Principal getLastModificationPrincipal()
   { return lastModifiedBy_; }

   public Date getLastModificationTime()
   { return lastModified_; }
}
