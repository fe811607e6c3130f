/*
 * Names one channel, by object ID, whose persistence automation cache is to be invalidated. The
 * constructor rejects a null ID with IllegalArgumentException, so getChannelId never returns null.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

public class InvalidatePersistenceAutomationCacheEvent implements Event
{
   public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.InvalidatePersistenceCacheEvent";

   private String channelId_;

   public InvalidatePersistenceAutomationCacheEvent (String channelId)
   { if ( channelId == null ) throw new IllegalArgumentException( "Argument channelId was null" );
     channelId_ = channelId;
   }

   public String getEventName() { return EVENT_NAME; }
   public String getChannelId() { return channelId_; }
}
