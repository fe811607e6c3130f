/*
 * Reads objects from the CPA lookup service and turns them into sorted, de-duplicated name lists
 * for transfer. Each public lookup runs in two phases. First it fetches objects through
 * LookupManager inside one try block and collects distinct names. Then, in a second try block, it
 * copies the collected names into an array on a new cache object list and marks that list's result
 * successful. Failures inside those blocks are caught and recorded in the result object rather
 * than thrown. getAllCacheObjects calls the party, service and two binding-based lookups in turn
 * and packs their lists into one aggregate.
 */
package com.sap.aii.mdt.itsam.mbeans.retention.util;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXICacheObjectList;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIRetentionOperationResult;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is a bean that gets all CPA objects and
 * provides lists of configured party, service and interface objects.
 */
public class SAP_ITSAMXIMessageRetentionCPACache {
	
	/**
	 * Shared by all instances. Every lookup logs entry and errors through it, and the service and
	 * party lookups also log exit.
	 */
	private static final Logger logger = Logger.getLogger(SAP_ITSAMXIMessageRetentionCPACache.class);
	
	/**
	 * Criteria values for RetrieveNamespace_InterfaceListFromCPA. Any other value makes it return
	 * no names with the success flag left false.
	 */
	private final int INTERFACE = 1;
	private final int NAMESPACE = 2;
	
	/**
	 * This method retrieves all cpa objects of type namespace/interface from the cpa cache
	 * based on the input criteria (namespace/interface).
	 * A comparator is used to provide a list of alphabetically sorted cpa objects.
	 * 
	 * @return SAP_ITSAMXICacheObjectList
	 */  
	public SAP_ITSAMXICacheObjectList RetrieveNamespace_InterfaceListFromCPA(int criteria) {
		
		// Called outside the try blocks, so a failure here propagates to the caller instead of
		// being recorded in the result.
		final String method = LogUtil.currentMethod();
		logger.entering(method);
		
		// Starts as a failure with an entering message. It is attached to objectList before any
		// lookup, so a returned list carries a result object even when every later step fails.
		SAP_ITSAMXIRetentionOperationResult operationResult=new SAP_ITSAMXIRetentionOperationResult();
        operationResult.setIsSuccess(false);
        operationResult.setOperationResult("Entering Retrieve Service From CPA");
        SAP_ITSAMXICacheObjectList objectList = new SAP_ITSAMXICacheObjectList();
        objectList.setOperationResult(operationResult);
        LookupManager lookupManager = null;
        
        //list holding the Interface Objects from CPA
        List<String> interfacesOut= new ArrayList<String>();
        //list holding the Interface Namespace Details from CPA
        List<String> interfaceNamespacesOut= new ArrayList<String>();
        
        try {
        	lookupManager = LookupManager.getInstance();
        	//get a list of all cpaobjects of type binding
            LinkedList<Binding> cpaList = lookupManager.getAllCPAObjects(CPAObjectType.BINDING);
            
            interfacesOut.clear();
            interfaceNamespacesOut.clear();
            if(cpaList != null) {
            	Binding binding;
            	String interfaceName;
            	String interfaceNamespace;
                for (CPAObject currentCPAObject : cpaList) {
                    // Names and namespaces are gathered in the same pass whatever the criteria.
                    // Each call therefore walks all bindings once, and getAllCacheObjects fetches
                    // the bindings twice.
                    if(currentCPAObject != null && currentCPAObject instanceof Binding ) {
                    	binding = (Binding)currentCPAObject;
                    	interfaceName=binding.getActionName();
                    	interfaceNamespace=binding.getActionNamespace();
                        // Skips null and "*" entries and drops exact duplicates. Because contains
                        // is case-sensitive, "Order" and "order" are both kept. Example: action
                        // names b, A, *, b, null give [b, A] before sorting.
                        if( interfaceName != null && !interfaceName.equals("*") && !interfacesOut.contains(interfaceName)) { 
                            interfacesOut.add(interfaceName);
                        }
                        if( interfaceNamespace != null && !interfaceNamespace.equals("*") 
                        		&& !interfaceNamespacesOut.contains(interfaceNamespace)) { 
                            interfaceNamespacesOut.add(interfaceNamespace);
                        }
                    }
                }
            }
            
        	// Sorts ignoring case; compareToIgnoreCase never meets null here because nulls were
        	// filtered above. Example: [b, A] sorts to [A, b].
        	Collections.sort(interfaceNamespacesOut, new Comparator<String>(){
				public int compare(String o1, String o2) {
					return (o1.compareToIgnoreCase(o2));
				}
			});
        	
        	Collections.sort(interfacesOut, new Comparator<String>(){
				public int compare(String o1, String o2) {
					return (o1.compareToIgnoreCase(o2));
				}
			});
        	
        }catch (Exception exceptionFromAF) {
        	// Only the message changes and the flag stays false. The lists keep whatever was
        	// collected before the exception, and the copy step below still uses it.
        	logger.error("Exception in AF API while retreiving Namespace/Interface " + exceptionFromAF.getMessage());
            operationResult.setOperationResult("Exception in AF API while retreiving Namespace/Interface " 
            		+ exceptionFromAF.getMessage());
        }
        
       // Runs after the lookup whether or not it failed. An empty list leaves ObjectNames null,
       // the flag false and the current message in place.
       if(criteria==NAMESPACE){
      	try {
      		//copying the list holding the interface namespace objects to objectlist
      		if(interfaceNamespacesOut!=null && interfaceNamespacesOut.size() > 0){
      			// Copies into a fresh array sized to the list, so the caller does not see later
      			// changes to the local list.
      			String[] objectNames = new String[interfaceNamespacesOut.size()];
      			for (int i=0; i<interfaceNamespacesOut.size(); i++) {
      				objectNames[i] = interfaceNamespacesOut.get(i);
      			}
      			objectList.setObjectNames(objectNames);
      			operationResult.setIsSuccess(true);
      			operationResult.setOperationResult("Retreived all NAMESPACE objects from CPA");
      		}
      	}
      	catch (Exception e) {
      		logger.error("Exception while copying NAMESPACE objects to objectlist " + e.getMessage());
      		operationResult.setIsSuccess(false);
      		operationResult.setOperationResult("Exception while copying NAMESPACE objects to objectlist " 
      			+ e.getMessage());    		   
      	}
       }
       else{
    	   try{
    		//copying the list holding the interface objects to objectlist
        	if (criteria==INTERFACE && (interfacesOut!=null && interfacesOut.size() > 0)) {
        		String[] objectNames = new String[interfacesOut.size()];
        		for (int i=0; i<interfacesOut.size(); i++) {
        			objectNames[i] = interfacesOut.get(i);
        		}
        		objectList.setObjectNames(objectNames);
        		operationResult.setIsSuccess(true);
        		operationResult.setOperationResult("Retreived all INTERFACE objects from CPA");
      		}
    	   }catch (Exception e) {
 				logger.error("Exception while copying INTERFACE objects to objectlist " + e.getMessage());
 				operationResult.setIsSuccess(false);
 				operationResult.setOperationResult("Exception while copying INTERFACE objects to objectlist " 
 					+ e.getMessage());
 		}
       }
        
        return objectList;
	}
		
	
	/**
	 * This method retrieves all cpa objects of type service from the cpa cache.
	 * A comparator is used to provide a list of alphabetically sorted cpa objects.
	 * 
	 * @return SAP_ITSAMXICacheObjectList
	 */
	public SAP_ITSAMXICacheObjectList RetrieveServiceFromCPA() {
		// Follows the same two-phase flow as the binding lookup, applied to objects of type
		// SERVICE and keyed by their service name.
		final String method = LogUtil.currentMethod();
		logger.entering(method);
		
		SAP_ITSAMXIRetentionOperationResult operationResult=new SAP_ITSAMXIRetentionOperationResult();
        operationResult.setIsSuccess(false);
        operationResult.setOperationResult("Entering Retrieve Service From CPA");
        SAP_ITSAMXICacheObjectList objectList = new SAP_ITSAMXICacheObjectList();
        objectList.setOperationResult(operationResult);
        LookupManager lookupManager = null;
        ArrayList<String> services=null;
        
        try {
        	lookupManager = LookupManager.getInstance();
            LinkedList<Service> cpaList = lookupManager.getAllCPAObjects(CPAObjectType.SERVICE);
            if(cpaList != null) {
            	// Sized to the number of objects returned, which bounds the number of distinct
            	// names.
            	services = new ArrayList<String>(cpaList.size());
                String serviceName;
                for (CPAObject currentCPAObject : cpaList) {
                    if(currentCPAObject != null && currentCPAObject instanceof Service ) { 
                        serviceName=((Service)currentCPAObject).getService();                       
                        // A service name that appears on several objects is kept once. Unlike the
                        // binding lookup, no value is filtered out here.
                        if(!services.contains(serviceName)) { 
                        	services.add(serviceName);                      
                        }
                    }
                }
            	
            	Collections.sort(services, new Comparator<String>(){

					public int compare(String o1, String o2) {
						return (o1.compareToIgnoreCase(o2));
					}
				});
            }
            else
				services = new ArrayList<String>(1);
        }
        catch (Exception exceptionFromAF) {
				// services stays null if the lookup threw before the list was created, and is
				// partly filled if it threw inside the loop. The copy step checks for null.
				logger.error("Exception in AF API while retreiving services " + exceptionFromAF.getMessage());
				operationResult.setOperationResult("Exception in AF API while retreiving services " 
					+ exceptionFromAF.getMessage());     	   
		}
				
		// A null lookup result gives an empty list here, which leaves ObjectNames null and the
		// flag false.
		try {
			//copying the list holding the service objects into objectlist
			if (services != null && services.size() > 0) {
				String[] objectNames = new String[services.size()];
		    	for (int i=0; i<services.size(); i++) {
		    		objectNames[i] = services.get(i);
		    	}
		    	objectList.setObjectNames(objectNames);
		    	operationResult.setIsSuccess(true);
		    	operationResult.setOperationResult("Retreived all Service objects from CPA");
		    }
		}
		catch (Exception e) {
			logger.error("Exception while copying service objects to objectlist " + e.getMessage());
			operationResult.setIsSuccess(false);
			operationResult.setOperationResult("Exception while copying service objects to objectlist " 
				+ e.getMessage());    		   
		}
        logger.exiting(method);
		return objectList;
	}
	
	/**
	 * This method retrieves all cpa objects of type Party from the cpa cache.
	 * A comparator is used to provide a list of alphabetically sorted cpa objects.
	 * 
	 * @return SAP_ITSAMXICacheObjectList
	 */
	public SAP_ITSAMXICacheObjectList RetrievePartyFromCPA()
	{
		// Mirrors RetrieveServiceFromCPA, reading party names from objects of type PARTY.
		final String method = LogUtil.currentMethod();
		logger.entering(method);
		
		SAP_ITSAMXIRetentionOperationResult operationResult=new SAP_ITSAMXIRetentionOperationResult();
        operationResult.setIsSuccess(false);
        operationResult.setOperationResult("Entering Retrieve Party From CPA");
        SAP_ITSAMXICacheObjectList objectList = new SAP_ITSAMXICacheObjectList();
        objectList.setOperationResult(operationResult);
        LookupManager lookupManager = null;
        ArrayList<String> parties=null;
        
        try 
        {
        	lookupManager = LookupManager.getInstance();
            LinkedList<Party> cpaList=lookupManager.getAllCPAObjects(CPAObjectType.PARTY);
            if(cpaList != null) {
                // Same shape as the service lookup: distinct party names sorted ignoring case, or
                // an empty list when the lookup returns null.
                parties = new ArrayList<String>(cpaList.size());
                String partyName;
            	for (CPAObject currentCPAObject : cpaList) {
                    if(currentCPAObject != null && currentCPAObject instanceof Party ) { 
                        partyName=((Party)currentCPAObject).getParty();                      
                        if(!parties.contains(partyName)) { 
                        	parties.add(partyName);                       
                        }
                    }
                }
                               
                Collections.sort(parties, new Comparator<String>(){
                	public int compare(String o1, String o2) {
                		return (o1.compareToIgnoreCase(o2));
                	}
                });

                
            }
            else {
 				parties = new ArrayList<String>(1);
            }
        }
        catch (Exception exceptionFromAF) {
 				// The flag stays false. parties may be null or partly filled, and the copy step
 				// below handles both.
 				logger.error("Exception in AF API " + exceptionFromAF.getMessage());
 				operationResult.setOperationResult("Exception in AF API " + exceptionFromAF.getMessage());
 		}
              
        // Names are copied in list order, so the array keeps the case-insensitive sort.
        try {
        	//copying the arraylist holding party objects to objectlist
 			if (parties != null && parties.size() > 0) {
 				String[] objectNames = new String[parties.size()];
 		    	for (int i=0; i<parties.size(); i++) {
 		    		objectNames[i] = parties.get(i);
 		    	}
 		    	objectList.setObjectNames(objectNames);
 		    	operationResult.setIsSuccess(true);
 		    	operationResult.setOperationResult("Retreived all party objects from CPA");
 		    }
 		}
 		catch (Exception e) {
 			logger.error("Exception while copying party objects to objectlist" + e.getMessage());
 			operationResult.setIsSuccess(false);
 			operationResult.setOperationResult("Exception while copying party objects to objectlist" 
 				+ e.getMessage());    		   
 		}
		
        logger.exiting(method);
 		return objectList;
	}
	
	/**
	 * Builds the aggregate by running the party, service, interface and namespace lookups one
	 * after another. Each runs in its own try, so one failure does not stop the rest. The lookups
	 * record errors from their own try blocks in their per-list results instead of throwing them.
	 * The aggregate flag therefore turns false only for exceptions that escape a lookup, such as
	 * from the logging calls made before its try blocks.
	 */
	public SAP_ITSAMXIFullCache getAllCacheObjects()
	{
		SAP_ITSAMXIFullCache FullCache = new SAP_ITSAMXIFullCache();
		
		SAP_ITSAMXIRetentionOperationResult operationResult = new SAP_ITSAMXIRetentionOperationResult();
		// Starts true and is only ever lowered. It does not read the per-list flags, so true here
		// can coexist with an empty, failed list.
		operationResult.setIsSuccess(true);	
		FullCache.setOperationResult(operationResult);
		
        try {
 		
			FullCache.setFromPartyList(RetrievePartyFromCPA());
		}catch(Exception PartyException){
			operationResult.setIsSuccess(false);
		}
		
        try {
        	
			FullCache.setFromServiceList(RetrieveServiceFromCPA());
        }catch(Exception ServiceException){
        	operationResult.setIsSuccess(false);
        }
        
        try {
        	
    		// Each of these two calls fetches all bindings anew and discards the list it was not
    		// asked for.
    		FullCache.setInterfaceList(RetrieveNamespace_InterfaceListFromCPA(INTERFACE));
        }catch(Exception InterfaceException){
        	operationResult.setIsSuccess(false);
        }
        
        try {
        	
    		FullCache.setInterfaceNamespaceList(RetrieveNamespace_InterfaceListFromCPA(NAMESPACE));
        }catch(Exception InterfaceNameSpaceException){
        	operationResult.setIsSuccess(false);
        }
        
		return FullCache;
	}

}
