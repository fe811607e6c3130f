package com.sap.aii.af.service.administration.api.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.impl.cpa.InboundRuntimeLookupDelegate;
import com.sap.aii.af.service.administration.impl.cpa.LookupManagerDelegate;
import com.sap.aii.af.service.administration.impl.cpa.OutboundRuntimeLookupDelegate;
import com.sap.aii.af.service.cpa.CPAException;

/**
 * The CPAFactory is used to retrieve implementations of CPALookupManagers.
 *
 *
 */
public class CPAFactory
{
  /**
   * Used only to create TRACE. getInstance and the lookup methods do not trace.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/cpa/CPAFactory.java#1 $";



  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Created once at class load. The private constructor keeps this the only instance.
   */
  private static final CPAFactory INSTANCE = new CPAFactory();

  private CPAFactory()
  {
  }

  /**
   * Returns the instance created at class load, without tracing.
   */
  public static final CPAFactory getInstance()
  {
    return INSTANCE;
  }


  public CPALookupManager getLookupManager( )

  {

    // Delegates to LookupManagerDelegate.getInstance() on every call. This factory keeps no
    // reference of its own.
    return LookupManagerDelegate.getInstance();
  }

  /**
   * This method may be used for retrieving of an instance of
   * <code>CPAInboundRuntimeLookupManager</code> for a specified adapter type.
   *
   * @param adapterType is an adapter type (e.g. JDBC, SOAP, RFC, etc.)
   * @param adapterNamespace is an adapter namespace (e.g. sap.com)
   * @param fromParty is sender party name (it is important as needed for CPA
   *                  resolution and may be optional)
   * @param toParty is receiver party name (it is important as needed for CPA
   *                resolution and may be optional)
   * @param fromService is sender service name (it is important as needed for
   *                    CPA resolution)
   * @param toService is receiver service name (it is important as needed for
   *                  CPA resolution and may be optional)
   * @param action is interface method or message type (it is important as
   *               needed for CPA resolution and may be optional)
   * @param actionNS is interface method/message type namespace (it is as needed
   *                 for CPA resolution and may be optional)
   * @return instance of <code>CPAInboundRuntimeLookupManager</code> for the
   *         current adapter type
   * @throws CPAException if there is an error in the process of creation of the
   *                      <code>CPAInboundRuntimeLookupManager</code>
   * @throws CPAChannelStoppedException if the channel in context is stopped
   */
  public CPAInboundRuntimeLookupManager createInboundRuntimeLookupManager(
      String adapterType,
      String adapterNamespace,
      String fromParty,
      String toParty,
      String fromService,
      String toService,
      String action,
      String actionNS) throws CPAException, CPAChannelStoppedException
  {
    // Builds a new delegate on every call and passes the eight arguments through unchanged and in
    // the same order. Any CPAException or CPAChannelStoppedException comes from the delegate's
    // constructor.
    return new InboundRuntimeLookupDelegate(
        adapterType,
        adapterNamespace,
        fromParty,
        toParty,
        fromService,
        toService,
        action,
        actionNS );
  }

  /**
   * This method may be used for retrieving of an instance of
   * <code>CPAOutboundRuntimeLookupManager</code> for a specified adapter type.
   *
   * @param adapterType is an adapter type (e.g. JDBC, SOAP, RFC, etc.)
   * @param adapterNamespace is an adapter namespace (e.g. sap.com)
   * @param fromParty is sender party name (it is important as needed for CPA
   *                  resolution and may be optional)
   * @param toParty is receiver party name (it is important as needed for CPA
   *                resolution and may be optional)
   * @param fromService is sender service name (it is important as needed for
   *                    CPA resolution)
   * @param toService is receiver service name (it is important as needed for
   *                  CPA resolution and may be optional)
   * @param action is interface method or message type (it is important as
   *               needed for CPA resolution and may be optional)
   * @param actionNS is interface method/message type namespace (it is as needed
   *                 for CPA resolution and may be optional)
   * @return instance of <code>CPAOutboundRuntimeLookupManager</code> for the
   *         current adapter type
   * @throws CPAException if there is an error in the process of creation of the
   *                      <code>CPAOutboundRuntimeLookupManager</code>
   * @throws CPAChannelStoppedException if the channel in context is stopped
   */

  public CPAOutboundRuntimeLookupManager createOutboundRuntimeLookupManager(
      String adapterType,
      String adapterNamespace,
      String fromParty,
      String toParty,
      String fromService,
      String toService,
      String action,
      String actionNS) throws CPAException, CPAChannelStoppedException
  {
    // Builds a new outbound delegate on every call, with the arguments passed through in the same
    // order. Exceptions come from the delegate's constructor.
    return new OutboundRuntimeLookupDelegate(
        adapterType,
        adapterNamespace,
        fromParty,
        toParty,
        fromService,
        toService,
        action,
        actionNS );
  }


  /**
   * This method may be used for retrieving of an instance of
   * <code>CPAOutboundRuntimeLookupManager</code> for a specified adapter type.
   *
   * @param adapterType is an adapter type (e.g. JDBC, SOAP, RFC, etc.)
   * @param adapterNamespace is an adapter namespace (e.g. sap.com)
   * @param fromParty is sender party name (it is important as needed for CPA
   *                  resolution and may be optional)
   * @param toParty is receiver party name (it is important as needed for CPA
   *                resolution and may be optional)
   * @param fromService is sender service name (it is important as needed for
   *                    CPA resolution)
   * @param toService is receiver service name (it is important as needed for
   *                  CPA resolution and may be optional)
   * @param action is interface method or message type (it is important as
   *               needed for CPA resolution and may be optional)
   * @param actionNS is interface method/message type namespace (it is as needed
   *                 for CPA resolution and may be optional)
   * @param refMessageId Reference to the messageID of the original message,
   *                     e.g. for reply messages this would be the RQ id
   * @return instance of <code>CPAOutboundRuntimeLookupManager</code> for the
   *         current adapter type
   * @throws CPAException if there is an error in the process of creation of the
   *                      <code>CPAOutboundRuntimeLookupManager</code>
   * @throws CPAChannelStoppedException if the channel in context is stopped
   */
  public CPAOutboundRuntimeLookupManager createOutboundRuntimeLookupManager(
      String adapterType,
      String adapterNamespace,
      String fromParty,
      String toParty,
      String fromService,
      String toService,
      String action,
      String actionNS,
      String refMessageId) throws CPAException, CPAChannelStoppedException
  {
    // Same as the eight-argument overload, except that refMessageId is also passed to the
    // delegate.
    return new OutboundRuntimeLookupDelegate(
        adapterType,
        adapterNamespace,
        fromParty,
        toParty,
        fromService,
        toService,
        action,
        actionNS,
        refMessageId );
  }


}
