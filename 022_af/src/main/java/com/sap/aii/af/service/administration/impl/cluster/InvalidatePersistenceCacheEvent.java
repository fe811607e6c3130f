/*
 * Serializable event naming one channel, by object ID, whose persistence cache is to be
 * invalidated. The constructor throws IllegalArgumentException for a null ID, so the field's null
 * initializer is always overwritten and getChannelId never returns null.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

import java.io.Serializable;

public class InvalidatePersistenceCacheEvent implements Event, Serializable
{
   public static final String EVENT_NAME = 
      "com.sap.aii.af.service.administration.impl.cluster.InvalidatePersistenceCacheEvent";

   private String channelId = null;  

   public InvalidatePersistenceCacheEvent (String channelId)
   { 
      if (channelId == null) 
         throw new IllegalArgumentException ("Argument channelId was null");
      this.channelId = channelId;
   }

   public String getEventName() 
   { 
      return EVENT_NAME;
   }
   
   public String getChannelId() 
   { 
      return channelId;
   }

}
