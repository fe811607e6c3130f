/*
 * Asks cluster nodes for the runtime status of a set of channels in a given locale. The
 * constructors reduce each Channel to its object ID, so the event holds only strings and the
 * locale. getChannels later turns those IDs back into Channel objects through the lookup manager.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.trace.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetChannelRuntimeStatusEvent implements Event
{
   private static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cluster/GetChannelRuntimeStatusEvent.java#1 $";

   private static final Trace TRACE = new Trace (VERSION_ID);

   /**
    * Holds the object IDs in the order the channels were passed in; the single-channel constructor
    * yields a one-element array.
    */
   private String[] channels_;
   private Locale locale_;
   public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetChannelRuntimeStatusEvent";

   public GetChannelRuntimeStatusEvent (Channel channel, Locale locale)
   { this (new Channel[] { channel }, locale);
   }

   public GetChannelRuntimeStatusEvent (Channel[] channels, Locale locale)
   { channels_ = new String[channels.length];
     for (int ii=0; ii < channels_.length; ii++)
       channels_[ii] = channels[ii].getObjectId();
     locale_ = locale;
   }

   public String getEventName() { return EVENT_NAME; }

   public Channel[] getChannels ()
   { final String SIGNATURE = "getChannels()";
     // Failed lookups are traced and skipped, so the result can be shorter than channels_. With
     // three IDs where the second fails, it returns two channels, the first and the third, in
     // their original order.
     List result = new ArrayList (channels_.length);
     for (int ii=0; ii < channels_.length; ii++) {
       try {
         result.add (((AbstractLookupManager) LookupManager.getInstance()).getCPAObject (
           CPAObjectType.CHANNEL,
           channels_[ii]
         ));
       }
       catch (CPAException e) {
         TRACE.catching (SIGNATURE, e);
         TRACE.errorT (SIGNATURE, "Unable to look up channel ID {0}", new Object[] { channels_[ii] });
       }
     }
     return (Channel[]) result.toArray (new Channel[0]);
   }

   public Locale getLocale() { return locale_; }
}
