package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.core.strings.Language;

import java.util.Collection;
import java.util.Iterator;

/**
 * LinkFactory and ObjectLinkServiceProvider call getTypeInformation and use the result directly,
 * so it must never return null.
 */
public interface TypeService extends Service {

	/**
	 * Provide information according to typeID.
	 * @param typeId
	 * @return XiTypeInformation, not null
	 */
	public XiTypeInformation getTypeInformation(XiTypeId typeId);
	
	/**
	 * Creates a new object for the given key.
	 * @param key
	 * @return XiObject
	 */	
	public XiObject newInstance(XiKey key);

    public XiObject newInstance(XiKey key, VersionContext context, Language lang);
    
    
    /** 
     * 
     *  @return Iterator which return the object Type of XiTypeId
     */
    public Iterator getTypeIds();
    
    /**
     * 
     * @param categoryId
     * @return return array of Type of objecttypes of a given XiTypeCategory.
     */
    public XiTypeId[] getTypeIdsForCategory(String categoryId);
    
  /**
   * Whether a type is registered or not.
   * @param typeId
   */
    public boolean isRegistered(XiTypeId typeId);
    
    /**
    * return Key of the root object for a given reference.
    * @param reference
    * @return Xikey 
    */   
    public XiKey getKeyOfRootObject(XiReference reference);  
      
      
      
    /**
    * return Reference of the root object for a given reference.
    * @param reference
    * @return XiReference 
    */
    public XiReference getRefOfRootObject(XiReference reference);
    
    
    /**
    * create a new XiKey for an inner object      
    * @param rootKey defines  context,not null
    * @param changedInnerKey the key of a changed inn object, or null if no exist one.
    * @param innerKey the key of an inner object 
    * @return Xikey 
    */
    public XiKey getNewInnerKey(XiKey rootKey, XiKey changedInnerKey, XiKey innerKey);
    
    /** 
     * Return an Collection of possible parent types of subtype 
     * @param subType
     * @return Collection of possible parent types of given subType
     */
    public Collection getParentTypes(XiTypeId subType);
    
    
}
