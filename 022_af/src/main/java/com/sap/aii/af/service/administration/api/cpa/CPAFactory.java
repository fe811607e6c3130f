package com.sap.aii.af.service.administration.api.cpa;

import com.sap.aii.af.service.administration.impl.cpa.InboundRuntimeLookupDelegate;
import com.sap.aii.af.service.administration.impl.cpa.LookupManagerDelegate;
import com.sap.aii.af.service.administration.impl.cpa.OutboundRuntimeLookupDelegate;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.trace.Trace;

/**
 * This is a factory for accessing the CPA lookup managers.
 */
public class CPAFactory
{
	/**
	* Version Id required for the Trace component.
	*/
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/api/cpa/CPAFactory.java#1 $";

	/**
	* Trace component for the class.
	*/
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	* The instance of the CPAFactory.
	*/
	private static final CPAFactory INSTANCE = new CPAFactory();

  /**
   * Private constructor, due to singleton design pattern.
   */
  private CPAFactory()
  {
  }	
  
	/**
	 * The singleton pattern access method.
	 */
	public static final CPAFactory getInstance()
	{
		// Created eagerly in the static initializer, so no synchronization is needed here.
		return INSTANCE;
	}

	/**
	 * A getter for the LookupManager
	 *
	 * @return the CPALookupManager
	 */
	public CPALookupManager getLookupManager()
	{
		// Returns the delegate's shared instance; calling this again does not create a new
		// manager.
		return LookupManagerDelegate.getInstance();
	}

	/**
	 * The factory method for creating an inbound CPARuntimeLookupManager.
	 *
	 * @param adapterType, the adapter type (e.g. RFC, HTTP, SOAPAPP..)
	 * @param fromParty the name of the incoming party
	 * @param toParty the name of the receiving party
	 * @param fromService the name of the incoming service
	 * @param toService the name of the receiving service
	 * @return a CPAInboundRuntimeLookupManager instance
	 */
	public CPAInboundRuntimeLookupManager createInboundRuntimeLookupManager(
		String adapterType,
		String adapterNamespace,
		String fromParty,
		String toParty,
		String fromService,
		String toService,
		String action,
		String actionNS)
		throws CPAException, CPAChannelStoppedException
	{
		// A new delegate is built on every call and holds the given party, service and action
		// values; the constructor may already throw CPAException or CPAChannelStoppedException.
		return new InboundRuntimeLookupDelegate(
			adapterType,
			adapterNamespace,
			fromParty,
			toParty,
			fromService,
			toService,
			action,
			actionNS);
	}

	/**
	 * The factory method for creating an outbound CPARuntimeLookupManager.
	 *
	 * @param adapterType, the adapter type (e.g. RFC, HTTP, SOAPAPP..)
	 * @param fromParty the name of the incoming party
	 * @param toParty the name of the receiving party
	 * @param fromService the name of the incoming service
	 * @param toService the name of the receiving service
	 * @return a CPAOutboundRuntimeLookupManager instance
	 */
	public CPAOutboundRuntimeLookupManager createOutboundRuntimeLookupManager(
		String adapterType,
		String adapterNamespace,
		String fromParty,
		String toParty,
		String fromService,
		String toService,
		String action,
		String actionNS)
		throws CPAException, CPAChannelStoppedException
	{
		// Same arguments in the same order as the inbound variant, but builds an outbound
		// delegate; swapping the two factories would look up bindings in the wrong direction.
		return new OutboundRuntimeLookupDelegate(
			adapterType,
			adapterNamespace,		
			fromParty,
			toParty,
			fromService,
			toService,
			action,
			actionNS);
	}

}
