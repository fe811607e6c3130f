/*
 * Stands in for the CPA lookup service in tests by answering lookups from two in-memory maps that
 * the test fills beforehand. Objects registered with addTestCPAObjectsWithPartialKey come back
 * from getCPAObjectsByPartialKey for the same type and key. Objects registered with
 * addTestCPAObject come back from getCPAObject for the same id. Registration must therefore happen
 * before the code under test performs its lookups. Every other lookup throws
 * UnsupportedCallOnLookupManagerStub, so a test fails visibly when it reaches a query the stub
 * does not simulate.
 */
package com.sap.aii.af.service.cpa.test.utils;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Both maps only grow, because no method in this class removes an entry, so a test that needs a
 * clean slate must create a new instance.
 */
public class LookupManagerTestStub extends LookupManager {

	/**
	 * Two-level index: first by object type, then by the string form of the key array. For
	 * example, the key ("P1", "S1") is stored under "[P1, S1]". Because matching uses that string,
	 * keys whose elements print the same match each other: Integer 1 and String "1" both give
	 * "[1]".
	 */
	private HashMap<CPAObjectType, HashMap<String, Collection<CPAObject>>> partialKeyCacheFake = 
		new HashMap<CPAObjectType, HashMap<String,Collection<CPAObject>>>();
	/**
	 * One id index is shared by all object types, and a later addTestCPAObject with the same id
	 * replaces the earlier object.
	 */
	private HashMap<String, CPAObject> objectIdCacheFake = 
		new HashMap<String, CPAObject>();
	
	/**
	 * The first call for a type and key stores the given list itself rather than a copy. Later
	 * calls for that key addAll into that same list, and duplicates are kept.
	 */
	public void addTestCPAObjectsWithPartialKey(CPAObjectType type, List<CPAObject> objectList, Object ...partialKey) {
		HashMap<String, Collection<CPAObject>> keyToObjectMap = partialKeyCacheFake.get(type);
		if (keyToObjectMap == null) {
			HashMap<String, Collection<CPAObject>> newKeyToObjectMap = new HashMap<String, Collection<CPAObject>>();
			partialKeyCacheFake.put(type, newKeyToObjectMap);
			keyToObjectMap = newKeyToObjectMap;
		}
		if (keyToObjectMap.get(Arrays.asList(partialKey).toString()) == null) {
		keyToObjectMap.put(Arrays.asList(partialKey).toString(), objectList);
		} else {
			keyToObjectMap.get(Arrays.asList(partialKey).toString()).addAll(objectList);
		}
	}
	
	
	/**
	 * Wraps the single object in a fresh ArrayList so that later registrations under the same key
	 * can append to it.
	 */
	public void addTestCPAObjectsWithPartialKey(CPAObjectType type, CPAObject object, Object ...partialKey) {
		ArrayList<CPAObject> object2List = new ArrayList<CPAObject>();
		object2List.add(object);
		addTestCPAObjectsWithPartialKey(type,object2List,partialKey);
	}
	
	/**
	 * The object type is not recorded here, so getCPAObject matches on the id alone.
	 */
	public void addTestCPAObject(String objectId, CPAObject object) {
		objectIdCacheFake.put(objectId, object);
	}
	
	/**
	 * Through this overload, a missing key or an empty registered list is always treated as an
	 * error.
	 */
	@Override
	public <E extends CPAObject> Collection<E> getCPAObjectsByPartialKey(
			CPAObjectType<E> cpaObjectType, Object ... key) throws CPAException {
		return getCPAObjectsByPartialKey(true,cpaObjectType, key);
	}


	/**
	 * Copies the stored objects into a new list, so callers can change the result without changing
	 * what is registered. An unregistered type or key throws CPALookupException when
	 * throwWhenEmpty is set and otherwise returns null. A key registered with an empty list throws
	 * when throwWhenEmpty is set and otherwise returns that empty copy, so null versus empty tells
	 * "never registered" apart from "registered with nothing".
	 */
	@Override
	public <E extends CPAObject>  Collection<E> getCPAObjectsByPartialKey(boolean throwWhenEmpty, CPAObjectType<E> cpaObjectType,
			Object... key) throws CPAException {
		Collection<E> resultList = new ArrayList<E>();
		if (partialKeyCacheFake.get(cpaObjectType) != null && partialKeyCacheFake.get(cpaObjectType).get(Arrays.asList(key).toString()) != null)
		{
			for (CPAObject object:partialKeyCacheFake.get(cpaObjectType).get(Arrays.asList(key).toString())) {
				// The cast is not checked at runtime because of erasure; objects are returned as E
				// without verification here.
				resultList.add((E) object);
			}
			if (resultList.size() == 0 && throwWhenEmpty) {
				throw new CPALookupException("No CPA object with partially qualified cache key "+Arrays.asList(key).toString()+" available");
			}
			return resultList;
		} else {
			if (throwWhenEmpty) {
			throw new CPALookupException("Failed to lookup CPAObject by partial key on LookupManagerTestStub. Make sure that CPAObject was added to stub before running tests. CpaOjectType: "+cpaObjectType+" key:"+Arrays.asList(key).toString());
		}
			else return null;
		}
	}

	/**
	 * Looks up by id only, and cpaObjectType serves just to type the result, so an object added
	 * under an id is returned for any requested type. A missing id throws
	 * CPAObjectNotFoundException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E extends CPAObject> E getCPAObject(CPAObjectType<E> cpaObjectType,
			String objectId) throws CPAException, CPAObjectNotFoundException {
		CPAObject result = objectIdCacheFake.get(objectId);
		if (result == null) throw new CPAObjectNotFoundException("Not found: "+objectId);
		else return (E) result;
	}

	/**
	 * From here to the end, no override reads the test maps. Each one throws
	 * UnsupportedCallOnLookupManagerStub, so a test that depends on one of these queries needs a
	 * fake added to the stub.
	 */
	@Override
	public AdapterTypeMetaData getAdapterTypeMetaData(String adapterType,
			String adapterSWCV, String adapterNamespace) throws CPAException,
			CPAObjectNotFoundException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public synchronized LinkedList<CPAObject> getAllCachedCPAObjects()
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	/**
	 * Node-scoped cache views are not simulated either, and the nodeId argument is never examined.
	 */
	@Override
	public String getAllCachedCPAObjects(int nodeId) {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public int[] getAllParticipants() {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public <E extends CPAObject> LinkedList<E> getAllCPAObjects(
			CPAObjectType<E> cpaObjectType) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public Binding getBinding(String adapterType, String adapterNamespace,
			Direction direction, String fromParty, String fromService,
			String toParty, String toService, String interfaceName,
			String interfaceNamespace) throws CPAException,
			CPAObjectNotFoundException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public Binding getBindingByChannelId(String channelId)
			throws CPAException, CPAObjectNotFoundException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<Binding> getBindings(String adapterType,
			String adapterNamespace, Direction direction, String fromParty,
			String toParty) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<Binding> getBindingsByChannelId(Channel channel)
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<BindingUser> getBindingUsersByBinding(Binding binding)
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public HashMap<Integer, String> getCachedCPAObjectStringrepresentation(
			String objectId, CPAObjectType<CPAObject> objectType, int nodeId) {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public Channel getChannelByChannelName(String party,
			String service, String channelName, String adapterType,
			String adapterNamespace) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<Channel> getChannelsByAdapterType(String adapterType,
			String adapterNamespace) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<ModuleConfig> getModuleConfigByChannelId(String channelId)
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<ModuleConfig> getModuleConfigByNamespace(
			String channelId, String moduleNS) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<ModuleSequence> getModuleSequenceByChannelId(
			String channelId) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<PartyIdentifier> getPartyIdentifiersByParty(Party party)
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public Service getServiceByPartyService(String party, String service)
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<ServiceIdentifier> getServiceIdentifiersByService(
			Service service) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<ServiceUser> getServiceUserByPartyService(
			String party, String service) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public LinkedList<ServiceUser> getServiceUserByService(Service service)
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public boolean putAllCachedCPAObjectsIntoTempDB() {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	/**
	 * None of the three permission checks is simulated, so code under test that authorizes a user
	 * cannot run against this stub.
	 */
	@Override
	public boolean userHasPermission(String user, Binding binding)
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public boolean userHasPermission(String user, Service service)
			throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}

	@Override
	public boolean userHasPermission(String user, String party,
			String service) throws CPAException {
		throw new UnsupportedCallOnLookupManagerStub();
	}
	
	
}
