/*
 * Queries the adapter framework's CPA LookupManager for bindings, services and parties, and turns
 * each into a de-duplicated, case-insensitively sorted array of names wrapped in a
 * SAP_ITSAMXICacheObjectList. Each retrieval builds its own
 * SAP_ITSAMXIPrioritizationOperationResult, which starts unsuccessful and is attached to the
 * returned list by reference, so later setters on it change what the caller sees. Lookup failures
 * are logged and written into that result's message rather than thrown. getAllCacheObjects runs
 * the party, service, interface and namespace retrievals in turn and bundles them into one
 * SAP_ITSAMXIFullCache. No state is kept between calls apart from the logger and the two criterion
 * constants.
 */
package com.sap.aii.mdt.itsam.mbeans.prioritization.util;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXICacheObjectList;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIPrioritizationOperationResult;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to retreive from service, party , interface namespace and interface from CPA
 */
public class SAP_ITSAMXIMessagePrioritizationCPACache 
{
	/**
	 * Shared static logger; each retrieval logs its entry under the name from
	 * LogUtil.currentMethod and its failures through this logger.
	 */
	private static final Logger logger = Logger.getLogger(SAP_ITSAMXIMessagePrioritizationCPACache.class);
	
	/**
	 * Criterion value that selects interface names in RetrieveNamespace_InterfaceListFromCPA; any
	 * value other than this or NAMESPACE reaches the else branch but fails its check there, so no
	 * names are set and the result stays unsuccessful.
	 */
	private final int INTERFACE = 1;
	
	private final int NAMESPACE = 2;

	
	//Return the Interface Namespace (or) Interface depending on the input criteria
	public SAP_ITSAMXICacheObjectList RetrieveNamespace_InterfaceListFromCPA(int criteria)
	{
		// Scans every binding once and collects both interface names and namespaces in the same
		// pass, then returns only the list chosen by criteria; getAllCacheObjects therefore scans
		// the bindings twice.
		String method = LogUtil.currentMethod();
		logger.entering(method);
		
		// The result flips to true only when the chosen list is non-empty, so a CPA without usable
		// bindings returns null object names, isSuccess false and this initial message.
		SAP_ITSAMXIPrioritizationOperationResult operationResult = new SAP_ITSAMXIPrioritizationOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Entering Retrieve Service From CPA");
		
		SAP_ITSAMXICacheObjectList objectList = new SAP_ITSAMXICacheObjectList();
		objectList.setOperationResult(operationResult);
		
		// Created outside the try so that after a lookup exception the copy step below still runs
		// on whatever names were collected before the failure.
		List<String> interfacesOut = new ArrayList<String>();
		List<String> interfaceNamespacesOut = new ArrayList<String>();
		
		try
		{
			LookupManager lookupManager = LookupManager.getInstance();

			//Get all the bindings from CPA
			@SuppressWarnings("unchecked")
			LinkedList<Binding> cpaList = lookupManager.getAllCPAObjects(CPAObjectType.BINDING);
			
			interfacesOut.clear();
			interfaceNamespacesOut.clear();
			
			if(cpaList != null)
			{
				for(CPAObject currentCPAObject : cpaList)
				{
					// The instanceof test also rejects null, and elements of any other type are
					// skipped rather than causing a ClassCastException.
					if(currentCPAObject != null && currentCPAObject instanceof Binding)
					{
						Binding binding = (Binding) currentCPAObject;
						
						String interfaceName = binding.getActionName();
						
						String interfaceNamespace = binding.getActionNamespace();
						
						// Wildcard "*" entries are skipped, and contains is case-sensitive, so
						// "Order" and "order" are both kept.
						if(interfaceName != null && ! interfaceName.equals("*") && ! interfacesOut.contains(interfaceName))
						{
							interfacesOut.add(interfaceName);
						}
						
						if(interfaceNamespace != null && ! interfaceNamespace.equals("*") && ! interfaceNamespacesOut.contains(interfaceNamespace))
						{
							interfaceNamespacesOut.add(interfaceNamespace);
						}
					}
				}
			}
			
			// Collections.sort is stable, so names equal when case is ignored keep their scan
			// order: ["beta","Alpha","alpha"] becomes ["Alpha","alpha","beta"].
			Collections.sort(interfaceNamespacesOut, new Comparator<String>()
			{
				@Override
				public int compare(String o1, String o2)
				{
					return o1.compareToIgnoreCase(o2);
				}});
			
			Collections.sort(interfacesOut, new Comparator<String>()
					{
						@Override
						public int compare(String o1, String o2)
						{
							return o1.compareToIgnoreCase(o2);
						}});
		}
		catch (Exception exceptionFromAF)
		{
			// The exception is not rethrown; isSuccess is still false at this point, and this
			// message stays unless a non-empty list is copied below.
			logger.error("Exception in AF API while retreiving Namespace/Interface " +exceptionFromAF.getMessage());
			operationResult.setOperationResult("Exception in AF API while retreiving Namespace/Interface " +exceptionFromAF.getMessage());
		}
		
		//Return Namespace list
		if(criteria == NAMESPACE)
		{
			try
			{
				if(interfaceNamespacesOut != null && interfaceNamespacesOut.size() > 0)
				{
					String[] objectNames = new String[interfaceNamespacesOut.size()];
					
					for(int i = 0; i < interfaceNamespacesOut.size(); i++)
					{
						objectNames[i] = interfaceNamespacesOut.get(i);
					}
					
					objectList.setObjectNames(objectNames);
					operationResult.setIsSuccess(true);
					operationResult.setOperationResult("Retreived all NAMESPACE objects from CPA");
				}
			}
			catch (Exception e) 
			{
				logger.error("Exception while copying NAMESPACE objects to objectlist " +e.getMessage());
				operationResult.setIsSuccess(false);
				operationResult.setOperationResult("Exception while copying NAMESPACE objects to objectlist " +e.getMessage());
			}
		}
		else //Return Interface list
		{
			try
			{
				// The criteria test sits inside this branch, so a criteria of 0 or 3 leaves object
				// names null and the result unsuccessful.
				if(criteria == INTERFACE && (interfacesOut != null && interfacesOut.size() > 0))
				{
					String[] objectNames = new String[interfacesOut.size()];
					
					for(int i = 0; i < interfacesOut.size(); i++)
					{	
						objectNames[i] = interfacesOut.get(i);
					}
					
					objectList.setObjectNames(objectNames);
					operationResult.setIsSuccess(true);
					operationResult.setOperationResult("Retreived all INTERFACE objects from CPA");
				}
			}
			catch (Exception e) 
			{
				logger.error("Exception while copying INTERFACE objects to objectlist " +e.getMessage());
				operationResult.setIsSuccess(false);
				operationResult.setOperationResult("Exception while copying INTERFACE objects to objectlist " +e.getMessage());
			}
		}
		
		// objectList carries the same operationResult instance attached at the start, so every
		// setIsSuccess call above is what the caller reads.
		return objectList;
	}
	
	//Return ServiceList (as a List)
	@SuppressWarnings("unchecked")
	public SAP_ITSAMXICacheObjectList RetrieveServiceFromCPA() 
	{
		// Lookup, de-duplicate, sort case-insensitively, copy into an array, and mark success only
		// when at least one name exists.
		String method = LogUtil.currentMethod();
		logger.entering(method);
		
		SAP_ITSAMXIPrioritizationOperationResult operationResult = new SAP_ITSAMXIPrioritizationOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Entering Retrieve Service From CPA");
		
		SAP_ITSAMXICacheObjectList objectList = new SAP_ITSAMXICacheObjectList();
		objectList.setOperationResult(operationResult);
		
		// Stays null if getInstance or getAllCPAObjects throws; the copy step then skips and the
		// returned list has null object names.
		ArrayList<String> services = null;
		try
		{
			LookupManager lookupManager = LookupManager.getInstance();
			LinkedList<Service> cpaList = lookupManager.getAllCPAObjects(CPAObjectType.SERVICE);
			
			if(cpaList != null)
			{
				// Presized to the number of CPA objects, which bounds the number of distinct
				// names.
				services = new ArrayList<String>(cpaList.size());
				
				for(CPAObject currentCPAObject : cpaList)
				{
					if(currentCPAObject != null && currentCPAObject instanceof Service)
					{
						String serviceName = ((Service)currentCPAObject).getService();
						
						// Service names are added as returned, without the "*" filter applied to
						// bindings; only exact duplicates are dropped.
						if(!services.contains(serviceName))
						{
							services.add(serviceName);
						}
					}
				}
				
				Collections.sort(services, new Comparator<String>()
						{
							@Override
							public int compare(String o1, String o2)
							{
								return o1.compareToIgnoreCase(o2);
							}
						});
			}
			else
			{
				// A null lookup result becomes an empty list, so the copy step sees size 0 and the
				// result keeps isSuccess false with the entry message.
				services = new ArrayList<String>(1);
			}			
		}
		catch (Exception exceptionFromAF)
		{
			logger.error("Exception in AF API while retreiving services " +exceptionFromAF.getMessage());
			operationResult.setOperationResult("Exception in AF API while retreiving services " +exceptionFromAF.getMessage());
		}
		
		try
		{
			// Example: service names "b", "A", "b" de-duplicate to ["b","A"], sort to ["A","b"],
			// and give object names of length 2 with isSuccess true.
			if(services != null && services.size() > 0)
			{
				String[] objectNames = new String[services.size()];
				
				for(int i = 0; i < services.size(); i++)
				{
					objectNames[i] = services.get(i);
				}
				
				objectList.setObjectNames(objectNames);
				operationResult.setIsSuccess(true);
				operationResult.setOperationResult("Retreived all Service objects from CPA");
			}
		}
		catch (Exception e)
		{
			logger.error("Exception while copying service objects to objectlist " +e.getMessage());
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Exception while copying service objects to objectlist " +e.getMessage());
		}
		
		logger.exiting(method);
		return objectList;
	}

	/**
	 * Same flow as RetrieveServiceFromCPA for CPAObjectType.PARTY, reading each name through
	 * Party.getParty; the suppression covers assigning the raw lookup result to a typed
	 * LinkedList.
	 */
	@SuppressWarnings("unchecked")
	public SAP_ITSAMXICacheObjectList RetrievePartyFromCPA() 
	{
		String method = LogUtil.currentMethod();
		logger.entering(method);
		
		SAP_ITSAMXIPrioritizationOperationResult operationResult = new SAP_ITSAMXIPrioritizationOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Entering Retrieve Party From CPA");
		
		SAP_ITSAMXICacheObjectList objectList = new SAP_ITSAMXICacheObjectList();
		objectList.setOperationResult(operationResult);
		
		ArrayList<String> parties = null;
		try
		{
			LookupManager lookupManager = LookupManager.getInstance();
			LinkedList<Party> cpaList = lookupManager.getAllCPAObjects(CPAObjectType.PARTY);
			
			if(cpaList != null)
			{
				parties = new ArrayList<String>(cpaList.size());
				
				for(CPAObject currentCPAObject : cpaList)
				{
					if(currentCPAObject != null && currentCPAObject instanceof Party)
					{
						String partyName = ((Party)currentCPAObject).getParty();
						
						if(!parties.contains(partyName))
						{
							parties.add(partyName);
						}
					}
				}
				
				Collections.sort(parties, new Comparator<String>()
						{
							@Override
							public int compare(String o1, String o2)
							{
								return o1.compareToIgnoreCase(o2);
							}
						});
			}
			else
			{
				// An empty list here means the copy step is skipped and isSuccess stays false.
				parties = new ArrayList<String>(1);
			}			
		}
		catch (Exception exceptionFromAF)
		{
			logger.error("Exception in AF API " +exceptionFromAF.getMessage());
			operationResult.setOperationResult("Exception in AF API " +exceptionFromAF.getMessage());
		}
		
		try
		{
			if(parties != null && parties.size() > 0)
			{
				String[] objectNames = new String[parties.size()];
				
				for(int i = 0; i < parties.size(); i++)
				{
					objectNames[i] = parties.get(i);
				}
				
				objectList.setObjectNames(objectNames);
				operationResult.setIsSuccess(true);
				operationResult.setOperationResult("Retreived all party objects from CPA");
			}
		}
		catch (Exception e)
		{
			logger.error("Exception while copying party objects to objectlist" +e.getMessage());
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Exception while copying party objects to objectlist" +e.getMessage());
		}
		
		logger.exiting(method);
		return objectList;
	}

	
	//Get All the Information in one call
	public SAP_ITSAMXIFullCache getAllCacheObjects()
	{
		// The overall result starts successful and turns false only if a retrieval call throws;
		// the retrievals catch lookup exceptions themselves, so such failures show in each
		// sub-list's own operation result instead.
		SAP_ITSAMXIFullCache FullCache = new SAP_ITSAMXIFullCache();
		SAP_ITSAMXIPrioritizationOperationResult operationResult = new SAP_ITSAMXIPrioritizationOperationResult();
		operationResult.setIsSuccess(true);
		FullCache.setOperationResult(operationResult);
		
		//Retrieve PartyList
		try
		{
			// The party list fills only the from-party slot and the service list only the
			// from-service slot; the to-party and to-service slots are left null.
			FullCache.setFromPartyList(RetrievePartyFromCPA());
		}
		catch(Exception PartyException)
		{
			operationResult.setIsSuccess(false);
		}
		
		//Retrieve ServiceList     
		try
		{
			FullCache.setFromServiceList(RetrieveServiceFromCPA());
		}
		catch(Exception ServiceException)
		{
			operationResult.setIsSuccess(false);
		}
		
		//Retrieve InterfaceList
		try
		{
			// Interfaces and namespaces come from two separate binding scans, so they can reflect
			// different CPA contents if it changes between the calls.
			FullCache.setInterfaceList(RetrieveNamespace_InterfaceListFromCPA(INTERFACE));
		}
		catch(Exception InterfaceException)
		{
			operationResult.setIsSuccess(false);
		}
		
		//Retrieve InterfaceNameSpaceList
		try
		{
			FullCache.setInterfaceNamespaceList(RetrieveNamespace_InterfaceListFromCPA(NAMESPACE));
		}
		catch(Exception InterfaceNameSpaceException)
		{
			operationResult.setIsSuccess(false);
		}
		
		// Caption, description, element name and method parameters id are null here because the
		// no-argument constructor was used.
		return FullCache;
	}
}
