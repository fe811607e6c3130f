/*
 * Reads lean message search data from the adapter framework's search facade and copies it into
 * monitoring composite-data arrays. Each static method gets a SearchFacade from FacadeFactory,
 * queries it, and maps every returned entry field by field. getSearchableInterfaces first removes
 * duplicate interfaces with the nested MessageInterface key. Every method returns null, not an
 * empty array, when the facade yields nothing.
 */
package com.sap.aii.mdt.itsam.mbeans.utils;

import com.sap.aii.af.search.api.Extractor;
import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.Filter;
import com.sap.aii.af.search.api.IndexDataAttribute;
import com.sap.aii.af.search.api.SearchFacade;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageKey;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAttribute;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAttributeMetadata;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.HashSet;
import java.util.Iterator;

public class LeanMessageSearchUtil extends MessageDataUtilXI {
	
	public static SAP_ITSAMXIAttribute[] getDataAttributes(SAP_ITSAMXIAdapterMessageKey messageKey, boolean isArchive) {
		SAP_ITSAMXIAttribute[] result = null;
		IndexDataAttribute[] indexDataAttributes = null;
		SearchFacade facade = FacadeFactory.getSearchFacade();
		// Any direction other than "INBOUND" in any letter case, including null, maps to OUTBOUND.
		MessageKey key = new MessageKey(messageKey.getMessageID(), "INBOUND".equalsIgnoreCase(messageKey.getDirection()) ? MessageDirection.INBOUND : MessageDirection.OUTBOUND); 
		// isArchive picks the archived index instead of the live one; the mapping below is the
		// same for both.
		if(isArchive){
			indexDataAttributes = facade.getArchivedDataAttributes(key);
		}
		else{
			indexDataAttributes = facade.getDataAttributes(key);
		}
		if(indexDataAttributes != null && indexDataAttributes.length > 0){
			result = new SAP_ITSAMXIAttribute[indexDataAttributes.length];
			for(int i=0; i< result.length; i++){
				result[i] = new SAP_ITSAMXIAttribute();
				result[i].setAttribute(indexDataAttributes[i].getName());
				result[i].setValue(indexDataAttributes[i].getValue());
			}
		}
		return result;
	}
	
	/**
	 * Value key for a name/namespace pair, so the HashSet in getSearchableInterfaces keeps one
	 * entry per interface.
	 */
	static class MessageInterface {
		String name;
		String namespace;
		
		/**
		 * Entries are equal when name and namespace match; a null field matches only a null field.
		 */
		public boolean equals(Object object){
			if(object instanceof MessageInterface && same(((MessageInterface)object).name, this.name) 
					&& same(((MessageInterface)object).namespace, this.namespace))
				return true;
			return false;
		}
		
		private static boolean same(String a, String b){
			return a == null ? b == null : a.equals(b);
		}
		
		public int hashCode(){
			// The hash uses only string lengths, so entries that are equal always share a hash.
			// Example: name "Order" (5) with a null namespace (15) gives 20 % 31 = 20. Different
			// interfaces often collide, which only slows lookups.
			return (((name != null ? name.length(): 1) + (namespace != null ? namespace.length(): 15))%31);
		}
	}
	
	public static SAP_ITSAMXIMessageInterface[] getSearchableInterfaces(){
		SAP_ITSAMXIMessageInterface[] result = null;
		SearchFacade facade = FacadeFactory.getSearchFacade();
		Filter[] localFilters = facade.getLocalFilters();
		MessageInterface messageInterface = null; 
		HashSet<MessageInterface> interfaces = new HashSet<MessageInterface>();
		if(localFilters != null && localFilters.length > 0){
			for(int i = 0; i < localFilters.length; i++){
				messageInterface = new MessageInterface();
				messageInterface.name = localFilters[i].getInterfaceName();
				messageInterface.namespace = localFilters[i].getInterfaceNs();
				// Filters on the same interface collapse into one entry; two filters on one name
				// and namespace yield a single result element.
				if(!interfaces.contains(messageInterface))
					interfaces.add(messageInterface);
			}
		}
		// HashSet iteration order is unspecified, so the result order need not follow the filter
		// order.
		Iterator<MessageInterface> iterator = interfaces.iterator();
		if(interfaces.size() > 0) {
			int i = 0;
			result = new SAP_ITSAMXIMessageInterface[interfaces.size()];
			while(iterator.hasNext()){
				result[i] = new SAP_ITSAMXIMessageInterface();
				messageInterface = iterator.next();
				result[i].setName(messageInterface.name);
				// i advances only after both setters, so name and namespace land in the same slot.
				result[i++].setNamespace(messageInterface.namespace);
			}
		}
		return result;
	}
	
	public static SAP_ITSAMXIAttributeMetadata[] getDataAttributeNames(SAP_ITSAMXIMessageInterface messageInterface) {
		SAP_ITSAMXIAttributeMetadata[] result = null;
		SearchFacade facade = FacadeFactory.getSearchFacade();
		// Each extractor for this interface becomes one attribute name and description pair.
		Extractor[] extractors = facade.getLocalExtractors(messageInterface.getName(), messageInterface.getNamespace());
		if(extractors != null && extractors.length > 0){
			result = new SAP_ITSAMXIAttributeMetadata[extractors.length];
			for(int i = 0; i < result.length; i++){
				result[i] = new SAP_ITSAMXIAttributeMetadata();
				result[i].setAttributeName(extractors[i].getName());
				result[i].setAttributeDescription(extractors[i].getDescription());
			}
		}
		return result;
	}

}
