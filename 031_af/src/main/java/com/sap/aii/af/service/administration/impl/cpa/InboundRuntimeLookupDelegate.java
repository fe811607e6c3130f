package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAInboundRuntimeLookupManager;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.trace.Trace;

/**
 * Class offering a service to lookup information related to a CPA inbound adapter configuration.<br/>
 *
 * @see com.sap.aii.af.service.cpa
 */
public class InboundRuntimeLookupDelegate
    extends InboundRuntimeLookup
    implements CPAInboundRuntimeLookupManager {
  
  /**
   * "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/InboundRuntimeLookupDelegate.java#1 $".
   */
  public static final String VERSION_ID =
                              "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/InboundRuntimeLookupDelegate.java#1 $";
  
  /**
   * static HELPER Trace object.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Creates a new InboundRuntimeLookupDelegate.
   * @param adapterType <code>String</code>
   * @param adapterNamespace <code>String</code>
   * @param fromParty <code>String</code>
   * @param toParty <code>String</code>
   * @param fromService <code>String</code>
   * @param toService <code>String</code>
   * @param action <code>String</code>
   * @param actionNS <code>String</code>
   * @throws com.sap.aii.af.service.cpa.CPAException <code>CPAException</code>
   * @throws  CPAChannelStoppedException In case of an already suspended adapter framework or if the channel
   * being processed is actually stopped.
   */
  public InboundRuntimeLookupDelegate(String adapterType, String adapterNamespace, String fromParty, String toParty,
                                      String fromService, String toService, String action, String actionNS)
                               throws CPAException, CPAChannelStoppedException {

    // The superclass performs the lookup first, so its own exceptions come before the state check
    // and before entry tracing.
    super(adapterType, adapterNamespace, fromParty, toParty, fromService, toService, action, actionNS);
    final String SIGNATURE = "InboundRuntimeLookupDelegate(String adapterType, String adapterNamespace, String fromParty,"
                           + " String toParty, String fromService, String toService, String action, String actionNS)";

    TRACE.entering(
      SIGNATURE,
      new Object[] { adapterType, adapterNamespace, fromParty, toParty, fromService, toService, action, actionNS });

    // If the lookup resolved no channel, the null channel passes the check below and construction
    // succeeds.
    Channel channel = super.getChannel();

    // check for Channel stopped or AF stopped exception
    CommonCPA.checkChannelState(channel);

    TRACE.exiting(SIGNATURE);
  }
}
