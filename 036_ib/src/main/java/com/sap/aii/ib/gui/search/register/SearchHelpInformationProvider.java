/*
 * Static registry that maps pairs of object type and attribute id to the
 * SearchHelpAttributeInformation governing that attribute in the search help. Entries are added
 * explicitly through registerAttributeInformation, or on demand by getAttributeInformation. That
 * method falls back from the exact type to ALL_OBJECTS and then derives default information from
 * the type's attribute metadata. A separate set records attributes hidden from the search help;
 * isVisibleInSearchHelp and getQueryResultAttributes both consult it, and the latter also caches
 * result attribute lists per type. Every field is static and shared by all callers.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.mme.ca.search.MME_CASearchUtil;
import com.sap.aii.ib.gui.search.misc.AttributeKey;
import com.sap.aii.ib.gui.search.misc.SearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class SearchHelpInformationProvider {
    /**
     * One entry is added per object type of the information; a later registration for the same key
     * replaces the earlier one.
     */
    public static void registerAttributeInformation(SearchHelpAttributeInformation attributeInformation) {
       String attributeId = attributeInformation.getAttributeId(); 
       
       Iterator i = attributeInformation.getObjectTypes();
       
       while (i.hasNext()) {
            XiTypeId objectType = (XiTypeId)i.next();
            
            // Boolean information answers for three ids: the true id, the false id and its own id.
            // All three map to the same instance for every type.
            if (attributeInformation instanceof BooleanAttributeInformation) {
           		BooleanAttributeInformation info = (BooleanAttributeInformation)attributeInformation;
           		String attribTrue = info.getAttributeIdForTrue();
           		
           		AttributeKey key = new AttributeKey(objectType, attribTrue);
           		String attribFalse = info.getAttributeIdForFalse();
           		
           		informationMap.put(key, attributeInformation);
           		key = new AttributeKey(objectType, attribFalse);
           		informationMap.put(key, attributeInformation);
           		
           		key = new AttributeKey(objectType, info.getAttributeId());
           		informationMap.put(key, info);
           }
           else {
            	AttributeKey key = new AttributeKey(objectType, attributeId);
            
            	informationMap.put(key, attributeInformation);
           }
       }
    }
    
    /**
     * Removal only marks the key as hidden and leaves informationMap untouched. Passing
     * ALL_OBJECTS hides the attribute for every type.
     */
    public static void removeAttributeFromSearchHelp(XiTypeId objectType, String attributeId) {
        AttributeKey key = new AttributeKey(objectType, attributeId);
        removedAttributes.add(key);
    }
    
    public static void removeAttributeFromSearchHelp(XiTypeId[] objectTypes, String attributeId) {
        for (int i = 0, n = objectTypes.length; i < n; ++i) {
            XiTypeId objectType = objectTypes[i];
            SearchHelpInformationProvider.removeAttributeFromSearchHelp(objectType, attributeId);
        }
    }
    
    /**
     * Resolution order is the exact type, then ALL_OBJECTS, then derived defaults. Derived
     * integer, boolean and fixed-value-set information is registered, so the next call for the
     * same pair hits the first lookup. Lookups overwrite the shared attributeKey, and a miss
     * leaves its type set to ALL_OBJECTS.
     */
    public static SearchHelpAttributeInformation getAttributeInformation(XiTypeId objectType, String attributeId) {
        attributeKey.objectType = objectType;
        attributeKey.attributeId = attributeId;
        
        SearchHelpAttributeInformation info = informationMap.get(attributeKey);
        
        if (info == null) {
            attributeKey.objectType = ALL_OBJECTS;
            info = informationMap.get(attributeKey);
            
            if (info == null) {
            	// A null object type skips all derivation and gets DEFAULT_INFO.
            	if (objectType != null) {
            		// Custom attribute handling applies only in the REPOSITORY application; other
            		// applications run only the attribute type switch below.
            		if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
	            		// The two custom-attribute search types resolve directly through
	            		// MME_CASearchUtil, the advanced one with flag true and the simple one
	            		// with false. Neither result is registered.
	            		if (objectType.equals(MME_CASearchUtil.CA_ADVANCED)) {
	                        info = MME_CASearchUtil.getCustomAttributeSearchHelpInfo(objectType, attributeId, true);
	                    }
	                    else if (objectType.equals(MME_CASearchUtil.CA_SIMPLE)) {
	                        info = MME_CASearchUtil.getCustomAttributeSearchHelpInfo(objectType, attributeId, false);
	                    }
	                    else {
	                        TypeService typeService = TypeServiceProvider.getTypeService();
	                        XiTypeInformation typeInfo = typeService.getTypeInformation(objectType);
	                        
	                        if (typeInfo.isCustomAttribute(attributeId)) {
	                            info = MME_CASearchUtil.getCustomAttributeSearchHelpInfo(objectType, attributeId, false);
	                        }
	                        // Custom-attribute information is returned without registration and
	                        // skips the attribute type switch.
	                        if (info != null) {
	                            return info;
	                        }
	                        
	                        XiAttributeInformation attributeInfo = SearchUtil.getAttributeInformation(objectType, attributeId);
	                        if (attributeInfo != null) {
	                            int attributeType = attributeInfo.getAttributeTypeId();
	                            // Attribute type id 1 maps to integer information, 4 to boolean
	                            // and 5 to fixed value set. Any other id, and any attribute the
	                            // type does not know, gets the shared DEFAULT_INFO. DEFAULT_INFO
	                            // is not registered, so those lookups repeat the derivation each
	                            // time.
	                            switch (attributeType) {
	                                case 1: {
	                                    info = new DefaultIntegerAttributeInformation(objectType, attributeId);
	                                    registerAttributeInformation(info);
	                                    break;
	                                }
	                                case 4: {
	                                    info = new DefaultBooleanAttributeInformation(objectType, attributeId);
	                                    registerAttributeInformation(info);
	                                    break;
	                                }
	                                case 5: {
	                                    info = new DefaultFixedValueSetAttributeInformation(objectType, attributeId);
	                                    registerAttributeInformation(info);
	                                    break;
	                                }
	                                    
	                                default: {
	                                    info = DEFAULT_INFO;
	                                }
	                            }
	                        }
	                        else {
	                            info = DEFAULT_INFO;
	                        }
	                    }
            		} else {
            			
            			// Same mapping as the repository branch, without the custom attribute
            			// handling.
            			XiAttributeInformation attributeInfo = SearchUtil.getAttributeInformation(objectType, attributeId);
            			if (attributeInfo != null) {
            			    int attributeType = attributeInfo.getAttributeTypeId();
            			    switch (attributeType) {
                                case 1: {
                                    info = new DefaultIntegerAttributeInformation(objectType, attributeId);
                                    registerAttributeInformation(info);
                                    break;
                                }
                                case 4: {
                                    info = new DefaultBooleanAttributeInformation(objectType, attributeId);
                                    registerAttributeInformation(info);
                                    break;
                                }
                                case 5: {
                                    info = new DefaultFixedValueSetAttributeInformation(objectType, attributeId);
                                    registerAttributeInformation(info);
                                    break;
                                }
                                    
                                default: {
                                    info = DEFAULT_INFO;
                                }
            			    }
            			}
            			else {
            			    info = DEFAULT_INFO;
            			}
            		}
            	}
            	else {
                  info = DEFAULT_INFO;
            	}
            }
    	}
    	return info;
    }
    
    /**
     * An attribute is hidden when it was removed either for this exact type or for ALL_OBJECTS.
     * For example, removing an id for ALL_OBJECTS hides it for every type.
     */
    public static boolean isVisibleInSearchHelp(XiTypeId objectType, String attributeId) {
        attributeKey.objectType = objectType;
        attributeKey.attributeId = attributeId;
        
        boolean invisible = removedAttributes.contains(attributeKey);
        
        if (!invisible) {
            attributeKey.objectType = ALL_OBJECTS;
            invisible = removedAttributes.contains(attributeKey);
        }
        
        return !invisible;
    }
    
    public static void displayRegisteredAttributeInformation() {
        Iterator i = informationMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            AttributeKey key = (AttributeKey)entry.getKey();
        }
    }
    
   
    /**
     * Types listed in keyOrder get their fixed permutation. Other types get the identity order
     * 0..n-1, where n is the type's key attribute count. A type with 3 key attributes and 2
     * classification keys gets {0,1,2,3,4}. The returned array is shared through the caches, so
     * callers must not modify it.
     */
    public static int[] getKeyOrder(XiTypeId objectType) {
        int[] order = keyOrder.get(objectType);
        if (order == null) {
            XiTypeInformation info = TypeServiceProvider.getTypeService().getTypeInformation(objectType);
            int numKeyElements = info.getKeyAttributeIds().length;

            // For classifiable objects the classification type's key count is added.
            if (SearchUtil.isClassifiableObject(objectType)) {
                numKeyElements += TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.CLASSIFICATION).getKeyAttributeIds().length;
            }
            order = getDefaultOrder(numKeyElements);
        }
        return order;
    }
    
    
    private static final void initKeyOrder() {
        // Each array is a permutation of key element indices. ROUTING_RELATION, for example,
        // yields index 3 before index 2. The two binding types have seven entries and the two
        // relations six.
        keyOrder.put(XiTypeId.ROUTING_RELATION, new int[] {0, 1, 3, 2, 4, 5});
        keyOrder.put(XiTypeId.MAPPING_RELATION, new int[] {2, 3, 1, 0, 4, 5});
        keyOrder.put(XiTypeId.OUTBOUND_BINDING, new int[] {4, 5, 3, 2, 0, 1, 6});
        keyOrder.put(XiTypeId.INBOUND_BINDING, new int[] {0, 1, 3, 2, 4, 5, 6});
    }
    
    /**
     * Each identity array is built once per size and stored in defaultOrder. That array has ten
     * slots, so size must be between 0 and 9.
     */
    private static final int[] getDefaultOrder(int size) {
        int[] result = defaultOrder[size];
        if (result == null) {
            result = new int[size];
            for (int i = 0; i < size; ++i) {
                result[i] = i;
            }
            defaultOrder[size] = result;
        }
        return result;
    }
    /**
     * Lists are cached per type, but a type with custom attributes is rebuilt on every call and
     * its cache entry replaced.
     */
    public static String[] getQueryResultAttributes(XiTypeId objectType) {
        String[] resultAttributes = queryResultAttributes.get(objectType);
        
    
        XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(objectType);
           
        if ((resultAttributes == null) || typeInfo.hasCustomAttributes()) {
            // Collect the result attributes that are not marked to be removed
            ArrayList<String> attributeList = new ArrayList<>();
            SortedSet attributes = SearchUtil.getQueryResultAttributeInformationSet(objectType);
  
            Iterator i = attributes.iterator();
            while (i.hasNext()) {
                XiAttributeInformation attributeInfo = (XiAttributeInformation)i.next();
                
                
                String attributeId = attributeInfo.getAttributeId();
                
                // Attributes hidden through removeAttributeFromSearchHelp are left out.
                if (isVisibleInSearchHelp(objectType, attributeId)) {
                    attributeList.add(attributeId);
                }
            }
            
            
            // For TYPE_MODEL_OBJECTS the collected list is discarded and replaced by these six
            // fixed ids, in this order.
            if (objectType.equals(XiTypeId.TYPE_MODEL_OBJECTS)) {
                attributeList.clear();
                
                attributeList.add("ATTR-1");
                attributeList.add("ATTR-2");
                attributeList.add("ATTR-1008");
                attributeList.add("ATTR-1175");
                attributeList.add("ATTR-1290");
                attributeList.add("ATTR-1009");
            }
            
         
            // Add child type specific attributes
            if (XiTypeCategory.MetaTypeToTypeMap.isParentType(objectType)) {
                List childTypes = XiTypeCategory.MetaTypeToTypeMap.getChildTypes(objectType);
                
                // A parent meta type gets extra attributes from its child types. Each registered
                // key of a child type adds its attribute id when its information marks it
                // obligatory. HashMap iteration leaves the order of these added ids unspecified,
                // and an id registered for several child types is added once for each of them.
                Iterator<AttributeKey> i1 = informationMap.keySet().iterator();
                while (i1.hasNext()) {
                    AttributeKey key = i1.next();
                    XiTypeId type = key.objectType;
                    if (childTypes.contains(type)) {
                        SearchHelpAttributeInformation info = informationMap.get(key);
                        if (info.isObligatoryAttribute(type, key.attributeId)) {
                            attributeList.add(key.attributeId);
                        }
                    }
                }
            }
            
            // create array
            resultAttributes = new String[attributeList.size()];
            attributeList.toArray(resultAttributes);
            
            // The stored array is what later calls return for types without custom attributes.
            queryResultAttributes.put(objectType, resultAttributes);
        }

        return resultAttributes;
    }
    
    /**
     * Pseudo type used to register information that applies to every object type and to hide
     * attributes for every type.
     */
    public static final XiTypeId ALL_OBJECTS = XiTypeId.getInstance("_all_objects_");
    
    /**
     * One mutable key reused by getAttributeInformation and isVisibleInSearchHelp to probe the
     * maps without allocating a new key.
     */
    private static AttributeKey attributeKey = new AttributeKey();
    
    private static final Map<AttributeKey, SearchHelpAttributeInformation> informationMap = new HashMap<>();
    
    private static final Set<AttributeKey> removedAttributes = new HashSet<>();
    
    private static final Map<XiTypeId, int[]> keyOrder = new HashMap<>();
    
    /**
     * Identity orders cached by their length.
     */
    private static final int[][] defaultOrder = new int[10][];
    
    private static final Map<XiTypeId, String[]> queryResultAttributes = new HashMap<>();
    
    /**
     * Fallback instance shared by every lookup that resolves to no specific information.
     */
    private static final DefaultAttributeInformation DEFAULT_INFO = new XiDefaultAttributeInformation();
    
    static {
        // Fills keyOrder when the class loads, before any getKeyOrder call can run.
        initKeyOrder();
    }
}
