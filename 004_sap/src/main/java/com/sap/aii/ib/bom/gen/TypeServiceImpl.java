/*
 * Keeps two separate registries keyed by type id: one holds each type's information service and
 * the other its static-methods service, which creates instances. Queries look up the service for
 * the type id and delegate to it. Key and reference calculations for inner objects go through the
 * type information of the inner key's type. Type enumeration, category filtering and isRegistered
 * read only the information registry, so a type registered with only a static-methods service is
 * not listed there.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.utilxi.core.collections.MapSet;
import com.sap.aii.utilxi.core.strings.Language;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class TypeServiceImpl implements TypeService
{
	private ServiceBase iTypeStaticMethodsServiceBase;
	private ServiceBase iTypeInformationServiceBase;
	private final MapSet parentTypes = new MapSet();

	/**
	 * Constructor for TypeServiceImpl.
	 */
	TypeServiceImpl()
	{
		iTypeInformationServiceBase = 
			ServiceBase.createServiceBase("Type Service - Type Information", null, null);
		iTypeStaticMethodsServiceBase = 
			ServiceBase.createServiceBase("Type Service - Type Static Methods", null, null);
	}

	void registerInternalServices(
		XiTypeId aTypeId, 
		InternalTypeInformationService aInternalTypeInformationService, 
		InternalTypeStaticMethodsService aInternalTypeStaticMethodsService)
	{
		// Null services are skipped, so each of a type's two services can be registered in a
		// separate call without clearing the other.
		if(aInternalTypeInformationService != null)
		  iTypeInformationServiceBase.registerServiceImpl(aTypeId, aInternalTypeInformationService);
		if(aInternalTypeStaticMethodsService != null)
		  iTypeStaticMethodsServiceBase.registerServiceImpl(aTypeId, aInternalTypeStaticMethodsService);
	}

	/**
	 * @see com.sap.aii.ib.bom.gen.TypeService#getTypeIds()
	 */
	public Iterator getTypeIds()
	{
		return iTypeInformationServiceBase.getKeys();
	}

	/**
	 * @see com.sap.aii.ib.bom.gen.TypeService#getTypeIdsForCategory(String)
	 */
	public XiTypeId[] getTypeIdsForCategory(String aCategoryId)
	{
		// A TreeSet returns the matching ids sorted by their natural order with duplicates
		// dropped, which needs XiTypeId to be comparable.
		Set lSet = new TreeSet();
		for(Iterator lAllTypeIds = getTypeIds(); lAllTypeIds.hasNext(); )
		{
			XiTypeId lTypeId = (XiTypeId)lAllTypeIds.next();
			XiTypeInformation lTypeInformation = getTypeInformation(lTypeId);
			// The comparison is called on the argument, so a null category id throws, and a type
			// whose category is null never matches.
			if(aCategoryId.equals(lTypeInformation.getCategoryId()))
			{
				lSet.add(lTypeId);
			}
		}
		
		XiTypeId[] result = new XiTypeId[lSet.size()];
		lSet.toArray(result);
		
		return result;
	}

	/**
	 * @see com.sap.aii.ib.bom.gen.TypeService#getTypeInformation(XiTypeId)
	 */
	public XiTypeInformation getTypeInformation(XiTypeId aTypeId)
	{
		InternalTypeInformationService lInternalService = 
			(InternalTypeInformationService)iTypeInformationServiceBase.getServiceImpl(aTypeId);
		return lInternalService.getTypeInformation();
	}

	/**
	 * @see com.sap.aii.ib.bom.gen.TypeService#newInstance(XiKey)
	 */
	public XiObject newInstance(
		XiKey aKey)
	{
		InternalTypeStaticMethodsService lInternalService = 
			(InternalTypeStaticMethodsService)iTypeStaticMethodsServiceBase.getServiceImpl(aKey.getTypeId());
		return lInternalService.newInstance(aKey);
	}

	/**
	 * @see com.sap.aii.ib.bom.gen.TypeService#newInstance(XiKey,
	 * VersionContext, Language)
	 */
	public XiObject newInstance(XiKey key, VersionContext versionContext, Language lang)
	{
		XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);

		// The object is created first because the language and version context setters below act
		// on the instance.
		XiObject obj = this.newInstance(key);

		// A null language falls back to English, and the same value is stored as both the original
		// and the loaded language.
		Language creationLanguage = (lang != null) ? lang : Language.EN;
		
		xom.setOriginalLanguage(obj, creationLanguage);		
		xom.setLoadedLanguage(obj, creationLanguage);
		
		xom.setVersionContext(obj, versionContext);
      
		return obj;
	}

	/**
	 * @see com.sap.aii.ib.bom.gen.TypeService#getKeyOfRootObject(XiReference)
	 */
	public XiKey getKeyOfRootObject(
		XiReference aInnerObjRef)
	{
		XiKey innerKey = aInnerObjRef.getKey();
		// The inner key's type supplies the key calculation that maps an inner object reference to
		// its root object's key.
		return this.getTypeInformation(innerKey.getTypeId()).getInnerObjectKeyCalculation().getKeyOfRootObject(aInnerObjRef);
	}

	/**
	 * @see com.sap.aii.ib.bom.gen.TypeService#getRefOfRootObject(XiReference)
	 */
	public XiReference getRefOfRootObject(
		XiReference aInnerObjRef)
	{
		// The root reference reuses the inner reference's context, and only the key is
		// recalculated.
		return XiReference.Factory.getInstance(
			this.getKeyOfRootObject(aInnerObjRef),
			aInnerObjRef.getContext());
	}

	public XiKey getNewInnerKey(XiKey originalOuter, XiKey newOuter,
			XiKey originalInnerKey)
	{
		return this.getTypeInformation(originalInnerKey.getTypeId())
				.getInnerObjectKeyCalculation().getNewInnerKey(originalOuter,
						newOuter, originalInnerKey);
	}

  public Collection getParentTypes(XiTypeId type)
  {
    return this.parentTypes.get(type);
  }

  /**
   * @param type
   * @return a bool, indicating registration
   */
  public boolean isRegistered(XiTypeId type)
  {
    return iTypeInformationServiceBase.existsServiceImpl(type, false);
  }
}
