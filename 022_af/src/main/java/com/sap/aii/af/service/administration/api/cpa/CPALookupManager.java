package com.sap.aii.af.service.administration.api.cpa;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;

import java.util.LinkedList;

/**
 * Read-only lookups over the CPA data. Most methods return a raw LinkedList whose element type is
 * given only in the method's own comment, so callers must cast each element. Several methods
 * return null instead of an empty list when no configuration exists, and getBindings may hold null
 * elements, so callers must check for both. Methods declaring CPAChannelStoppedException can fail
 * because the channel is stopped, separately from general CPA errors. User identifiers throughout
 * have the form {sid/client}.
 */
public interface CPALookupManager
{
	/**
	 * Gets CPAObject from CPA's internal cache.
	 *
	 * @param type, the CPAObjectType to be returned (PARTY or SERVICE)
	 * @param identifier, a composition of schemeAgency, schemeName and value of the
	 * searched CPAObject.
	 * @return the CPAObject object retrieved from the cache, or null
	 */
	<E extends CPAObject> E getCPAObject(CPAObjectType<E> type, String identifier)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Retrieves all CPAObjects of the given type from the CPA.
	 *
	 * @param type, the CPAObjectType to be returned
	 * @return a LinkedList with all CPAObject instances of the given type
	 */
	<E extends CPAObject> LinkedList<E> getAllCPAObjects(CPAObjectType<E> type)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Retrieves all Channels configured for the given adapter type and namespace.
	 *
	 * @param adapterType, the adapter type (e.g. RFC, HTTP, SOAPAPP..)
	 * @param adapterNamespace, the adapter namespace (e.g. sap.com)
	 * @return the channels as a LinkedList of Channel instances
	 */
	LinkedList getChannelsByAdapterType(
		String adapterType,
		String adapterNamespace)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Retrieves a channel instance with the given properties.
	 *
	 * @param adapterType, the adapter type (e.g. RFC, HTTP, SOAPAPP..)
	 * @param adapterNamespace, the adapter namespace (e.g. sap.com)
	 * @param channelName the name of the channel
	 * @param partyName the name of the party
	 * @param partyAgency the agency of the party
	 * @return the channel instance
	 */
	Channel getChannelByChannelName(
		String adapterType,
		String adapterNamespace,
		String channelName,
		String partyName,
		String partyAgency)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Retrieves a binding by a channelID.
	 *
	 * @param channelId, the GUID of the channel
	 * @return a Binding instance if the operation is successful
	 */
	Binding getBindingByChannelId(String channelId)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * For a given Party this method finds all linked party identifiers.
	 *
	 * @param party, the Party instance to which the linked party identifiers
	 * need to be found
	 * @return a LinkedList with all of the identifiers as PartyIdentifier instances
	 */
	LinkedList getPartyIdentifiersByParty(Party party) throws CPAException;

	/**
	 * Retrieves a service by party name and service name.
	 *
	 * @param partyName, the name of the party
	 * @param serviceName, the name of the service
	 * @return a reference to the Service object, or null
	 */
	Service getServiceByPartyService(String partyName, String serviceName)
		throws CPAException;

	/**
	 * For a given Service this method finds all linked service identifiers.
	 *
	 * @param service, the Service object for which the identifiers shall be received
	 * @return a LinkedList with all of the identifiers as ServiceIdentifier instances
	 */
	LinkedList getServiceIdentifiersByService(Service service)
		throws CPAException;

	/**
	 * Retrieves a LinkedList with all of the Module elements that are
	 * defined within the module sequence of the adapter for the given channelId.
	 *
	 * @param channelId, the GUID of the channel for which the sequence is demanded
	 * @return a LinkedList with Module instances, or null, if no configuration
	 * was found
	 */
	LinkedList getModuleSequenceByChannelId(String channelId)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Retrieves a LinkedList with AdapterModuleConfigurationParameter elements
	 * that are defined within the module configuration of the adapter for the
	 * given channelId.
	 *
	 * @param channelId, the GUID of the channel for which the configuration
	 * data is demanded
	 * @return a LinkedList with AdapterModuleConfigurationParameter instances,
	 * or null, if no configuration was found
	 */
	LinkedList getModuleConfigByChannelId(String channelId)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Retrieves a LinkedList with AdapterModuleConfigurationParameter elements that
	 * are defined within the module configuration of the adapter for the given
	 * namespace.
	 *
	 * @param adapterType, the adapter type (e.g. RFC, HTTP, SOAPAPP..)
	 * @param adapterNamespace, the adapter specific namespace
	 * @return a LinkedList with AdapterModuleConfigurationParameter instances,
	 * or null, if no configuration was found
	 */
	LinkedList getModuleConfigByNamespace(
		String adapterType,
		String adapterNamespace)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Retrieves the metadata that is supported by the specified adapter for the given
	 * version.
	 *
	 * @param adapterType, the adapter type (e.g. RFC, HTTP, SOAPAPP..)
	 * @param adapterNamespace, the adapter namespace (e.g. sap.com)
	 * @param version, the adapter version
	 * @return the AdapterTypeMetaData instance if the look up was successful
	 */
	AdapterTypeMetaData getAdapterTypeMetaData(
		String adapterType,
		String adapterNamespace,
		String version)
		throws CPAException;

	/**
	 * Finds a binding for the given parameters.
	 *
	 * @param adapterType, the adapter type (e.g. RFC, HTTP, SOAPAPP..)
	 * @param adapterNamespace, the adapter namespace (e.g. sap.com)
	 * @param direction, the direction of the binding
	 * @param fromParty, the name of the incoming party
	 * @param toParty the name of the receiving party
	 * @param fromService the name of the incoming service
	 * @param toService the name of the receiving service
	 * @param action the name of the action
	 * @param actionScheme the name of the action scheme
	 * @return a Binding object or null, if no binding could be retrieved
	 */
	Binding getBinding(
		String adapterType,
		String adapterNamespace,
		Direction direction,
		String fromParty,
		String toParty,
		String fromService,
		String toService,
		String action,
		String actionScheme)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Finds all bindings that relate to the given adapter type, namespace,
	 * direction, from party and to party.
	 *
	 * @param adapterType, the adapter type (e.g. RFC, HTTP, SOAPAPP..)
	 * @param adapterNamespace, the adapter namespace (e.g. sap.com)
	 * @param direction, the direction of the channels
	 * @param fromParty the name of the incoming party
	 * @param toParty the name of the receiving party
	 * @return a LinkedList with Binding instances (that may contain null
	 * elements)
	 */
	LinkedList getBindings(
		String adapterType,
		String adapterNamespace,
		Direction direction,
		String fromParty,
		String toParty)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Returns all service users (identified by {sid/client} entries) that have access
	 * to the service in the given party.
	 *
	 * @param party the name of the party
	 * @param serviceName the name of the service
	 *
	 * @return a LinkedList with all of the identifiers as String instances
	 */
	LinkedList getServiceUserByPartyService(String party, String serviceName)
		throws CPAException;

	/**
	 * Returns all service users (identified by {sid/client} entries) that have access
	 * to the referenced service. 
	 *
	 * @param service the referenced service
	 *
	 * @return a LinkedList with all of the identifiers as String instances
	 */
	LinkedList getServiceUserByService(Service service) throws CPAException;
	
	/**
	 * Checks, if the given user (identified by a {sid/client} entry) has access to
	 * the given service. Returns true, if the user has access. 
	 *
	 * @param user the service user to be checked
	 * @param service the referenced service
	 * 
	 * @return a boolean value
	 */
	public boolean userHasPermission(String user, Service service) throws CPAException;

	/**
	 * Returns true, if the given service user has permission to access the service, identified by
	 * the parameters party and service. Otherwise false. 
	 * 
	 * @param user A "{sid/client}" user name
	 * @param party The name of the party being owner of the service
	 * @param service The name of the service
	 *
	 * @return True, if the given user has access to the service. 
	 *         Otherwise false.
	 */
	boolean userHasPermission(String user, String party, String service)
		throws CPAException;

	/**
	 * Returns all binding users (identified by {sid/client} entries) that have access
	 * to the given binding. 
	 * 
	 * @param binding An adapter binding
	 * 
	 * @return LinkedList of users (i.e. {sid/client} entries) that have access
	 */
	LinkedList getBindingUsersByBinding(com.sap.aii.af.service.cpa.Binding binding)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Returns true, if the given binding user has access to the given binding. 
	 * 
	 * @param bindingUser A "{sid/client}" user name
	 * @param binding An adapter binding
	 * 
	 * @return True, if the given user has access to the binding.
	 */
	boolean userHasPermission(
		String bindingUser,
		com.sap.aii.af.service.cpa.Binding binding)
		throws CPAException, CPAChannelStoppedException;

	/**
	 * Returns all the cached CPAObjects.
	 *
	 * @return LinkedList of cached CPAObjects
	 */
	LinkedList getAllCachedCPAObjects()
		throws CPAException, CPAChannelStoppedException;	
}
