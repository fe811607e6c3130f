package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.ChannelLookup;
import com.sap.aii.af.service.cpa.impl.lookup.CommonLookup;

import java.util.Collection;
import java.util.Iterator;

/**
 * This is a helper class for the Statistic Service to look up channels in the sender and receiver
 * CPA for a message which is on its way from the sender to the receiver. The class bases
 * on the class <code>ChannelLookup</code>.
 *
 *
 * @version   $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/StatisticLookupHelper.java#1 $
 */
public class StatisticLookupHelper {
    /**
     * Version string of this class.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/StatisticLookupHelper.java#1 $";

    // Class constants
    /** Trace facility instatiaion. */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Creates a new helper instance. Just a private constructor
     * to ensure that no one can instantiate the class.
     */
    private StatisticLookupHelper() {
    }
    

    /**
    * It looks up the inbound channel in the receiver CPA for a message which is on its way from 
    * the given sender 
    * to the given receiver. If no channel is found, the lookup is repeated without
    * receiver party and with an empty receiver service.
    *
    * @param   aSenderPartyId identifier of the Sender Party
    * @param   aReceiverPartyId identifier or the Receiver Party
    * @param   aSenderServiceId identifier of the Sender Service
	* @param   aReceiverServiceId identifier or the Receiver Service
    * @param   aReceiverInterface identifier or the Receiver Interface
    * @param   aReceiverInterfaceNS identifier or the Receiver Interface Namespace
    * @return  the inbound channel in the receiver CPA for the given message, or
    *          <code>null</code> if no channel can be found.
    *
    * @throws  CPAException
    */
   public static Channel lookupInboundChannel(String aSenderPartyId, String aReceiverPartyId, 
                                              String aSenderServiceId, String aReceiverServiceId, 
                                              String aReceiverInterface, String aReceiverInterfaceNS) 
           throws CPAException, CPAObjectNotFoundException  {
       // The exact lookup with all six keys is tried first.
       Channel foundChannel = null;
        
       foundChannel = 
           (new ChannelLookup(aSenderPartyId, aReceiverPartyId, aSenderServiceId, aReceiverServiceId, 
                                   aReceiverInterface, aReceiverInterfaceNS)).getInboundChannel();          
       
       // As a fallback the receiver party is dropped and the receiver service is set to an empty
       // string while sender and interface stay the same.
       if (foundChannel == null) {
           foundChannel = 
               (new ChannelLookup(aSenderPartyId, null, aSenderServiceId, "", aReceiverInterface, 
                                       aReceiverInterfaceNS)).getInboundChannel();    
       }
       
       return foundChannel;
   }

   /**
    * Lookup inbound channel for the given All-In-One scenario.
    *
    * @param   anAllInOneId  identifier of the All-In-One scenario
    *
    * @return  inbound channel from this scenario, or <code>null</code> if none is found
    */
   public static Channel lookupInboundChannel(String anAllInOneId) {
       Channel channel = null;

       // A null scenario id yields null without a lookup; lookup failures are only traced and also
       // yield null.
       if (anAllInOneId != null) {
           try {
               Collection<Binding> bindings =
                   LookupManager.getInstance().getCPAObjectsByPartialKey(
                       CPAObjectType.BINDING, new Object[] { anAllInOneId });

               for (Iterator it = bindings.iterator(); it.hasNext();) {
                   Binding b = (Binding) it.next();

                   // Only the first inbound binding found is used; the iteration order decides
                   // which one wins when several exist.
                   if (Direction.INBOUND.equals(b.getDirection())) {
                       channel = (new CommonLookup()).getChannelObject(b);

                       break;
                   }                                  // end if
               }                                      // end for
           } catch (CPAException cpae) {
               TRACE.catching("lookupInboundChannel(String)", cpae);
           }  // end try
       }  // end if

       return channel;
   } 
   
   
   /**
    * It looks up the outbound channel in the sender CPA of the given All-In-One scenario for a message
    * which is on its way from the given sender to the given receiver.
    *
    * @param   anAllInOneId identifier of the All-In-One scenario
    * @param   aSenderPartyId identifier of the Sender Party
    * @param   aReceiverPartyId identifier or the Receiver Party
    * @param   aSenderServiceId identifier of the Sender Service
	* @param   aReceiverServiceId identifier or the Receiver Service
    * @param   aReceiverInterface identifier or the Receiver Interface
    * @param   aReceiverInterfaceNS identifier or the Receiver Interface Namespace
    * @return  the outbound channel in the sender CPA for the given message.
    *
    * @throws  CPAException
    */
   public static Channel lookupOutboundChannel(String anAllInOneId, String aSenderPartyId, String aReceiverPartyId, 
                                              String aSenderServiceId, String aReceiverServiceId, String aReceiverInterface, 
                                              String aReceiverInterfaceNS) 
           throws CPAException, CPAObjectNotFoundException  
   {
       Channel foundChannel = null;
        
       // Unlike the inbound lookup there is no fallback; a miss is returned as is.
       foundChannel = 
           (new ChannelLookup(aSenderPartyId, aReceiverPartyId, aSenderServiceId, aReceiverServiceId, 
                                   aReceiverInterface, aReceiverInterfaceNS)).getOutboundChannelFromAllInOneScenario(anAllInOneId);          
       
       return foundChannel;
   } 
  
   
   /**
    * It looks up the outbound channel in the sender CPA for a message which is on its way from 
    * the given sender 
    * to the given receiver.
    *
    * @param   aSenderPartyId identifier of the Sender Party
    * @param   aReceiverPartyId identifier or the Receiver Party
    * @param   aSenderServiceId identifier of the Sender Service
	* @param   aReceiverServiceId identifier or the Receiver Service
    * @param   aReceiverInterface identifier or the Receiver Interface
    * @param   aReceiverInterfaceNS identifier or the Receiver Interface Namespace
    * @return  the outbound channel in the sender CPA for the given message.
    *
    * @throws  CPAException
    */
   public static Channel lookupOutboundChannel(String aSenderPartyId, String aReceiverPartyId, 
                                               String aSenderServiceId, String aReceiverServiceId, 
                                               String aReceiverInterface, String aReceiverInterfaceNS) 
           throws CPAException, CPAObjectNotFoundException  
   {
       Channel foundChannel = null;
        
       foundChannel = 
           (new ChannelLookup(aSenderPartyId, aReceiverPartyId, aSenderServiceId, aReceiverServiceId, 
                                   aReceiverInterface, aReceiverInterfaceNS)).getOutboundChannel();          
       
       return foundChannel;
   }
}
