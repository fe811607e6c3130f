/*
 * Holds the metadata for one object type: its id, category, owning application, label, optional
 * outer type and a registry of attribute descriptions. Every attribute passes through the private
 * addAttributeInformation. That method rejects null or duplicate ids, stores the entry both in a
 * map by id and in a TreeSet, updates the key or non-key counter, and rebuilds the cached id
 * arrays, so the arrays from getAttributeIds and its siblings follow each change. The constructor
 * seeds admin and description attributes. For an inner type it also registers itself with the
 * outer type's information, fetched from TypeServiceProvider, and copies the outer key attributes.
 * Custom attributes are tracked separately so they can be removed again, and calculated attributes
 * and item columns live in their own collections.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.xiitem.ICalculatedAttribute;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class XiTypeInformation implements InternalTypeInformationService {

	/**
	 * Prefix for every label key built here; each label is a BabelMessage whose key is this id, a
	 * dot and a name such as TEXT or LABEL_IS_MISSING.
	 */
	private static final String sLabelResourceBundleId = "com.sap.aii.ib.bom.gen.rb_labels";

	public static final int TYPEID_MAXLENGTH = 16;
	public static final int LINKROLEID_MAXLENGTH = 32;
	public static final int ATTRIBUTEID_MAXLENGTH = 32;

	/**
	 * Sort positions handed to each XiAttributeInformation. Generic attributes get fixed numbers:
	 * Namespace 1001, the admin attributes 5001 to 5003 and Description 5004. Added attributes get
	 * an offset plus the current attribute count: keys from 2000, non-keys from 6000, and
	 * CLASSIFICATION attributes from 2050 in one overload.
	 */
	private interface SortPositions {
		static int KeyGenericOffset = 1000;
		static int Namespace = 1001;
		static int KeySpecificOffset = 2000;
		static int NonKeyGenericOffset = 3000;
		static int NonKeySpecificOffset = 6000;
		static int NonKeyAdminDataOffset = 5000;
		static int classificationDataOffset = 2050;
		static int ModificationUser = 5001;
		static int ModificationDate = 5002;
		static int Owner = 5003;
		static int Description = 5004;
	}

	/**
	 * Ids of the generic attributes this class adds itself through its add...AttributeInformation
	 * helpers.
	 */
	public interface GenericAttributeIds {
		public static final String Namespace = "NAMESPACE";
		public static final String Owner = "OWNER";
		public static final String ModificationUser = "MODIFYUSER";
		public static final String ModificationDate = "MODIFYDATE";
		public static final String Description = "TEXT";
		public static final String FOLDER_REFERENCE = "FOLDERREF";
	}

	/**
	 * Category ids; within this class only NormalXiObject changes behaviour, as it makes the
	 * constructor add the owner and modification attributes.
	 */
	public interface CategoryIds {
		public static final String NormalXiObject = "NORMALXIOBJECT";
		public static final String ExternalObject = "EXTERNALOBJECT";
		public static final String VirtualGuiObject = "VIRTUALGUIOBJECT";
		public static final String InnerXiObject = "INNERXIOBJECT";
		public static final String UnversionedObject = "UNVERSIONEDOBJECT";
		public static final String TypeIdOfOldRelease = "TYPEIDOFOLDRELEASE";
	}
	
	/**
	 *  Reserved attribute ids.
	 */
	public interface ReservedAttributeIds {
		public static final String APPLICATION       				= "APPLICATION";
		public static final String PERMISSION_DOMAIN				= "PERMISSION_DOMAIN";		
		public static final String LOGICAL_SYSTEM    				= "LOGICAL_SYSTEM";
		public static final String TYPE              				= "TYPE";
		public static final String USER              				= "USER";
		public static final String FUNCTION_NAME     				= "FUNCTION_NAME";
		public static final String SWCV              				= "SWCV";
		/**
		 * Same string value as GenericAttributeIds.Namespace.
		 */
		public static final String NAMESPACE         				= "NAMESPACE";
		public static final String SCENARIO          				= "DIRVIEW";
		public static final String PARTY             				= "PARTY";
		public static final String SERVICE           				= "SERVICE";
		public static final String FOLDER            				= "FOLDER";
		public static final String RMI_BEAN							= "RMI_BEAN";
		public static final String RMI_METHOD		 				= "RMI_METHOD";
		public static final String HMI_SERVICE		 				= "HMI_SERVICE";
		public static final String HMI_METHOD		 				= "HMI_METHOD";		
	}

    
    
    /**
     * Counts the attributes now in the sorted set, including those the constructor added; the add
     * overloads use it as the running part of a sort position.
     */
    private int getNumberOfAttributes() {
		return iSortedAttributeInformations.size();
	}

	private XiTypeId iTypeId;
	/**
	 * null, if this type is not an inner type.
	 */
	private XiTypeId iOuterTypeId;
	private String iCategoryId;
	private String iOwnerApplicationId;
	/**
	 * True means objects of this type carry an external id; hasInternalObjectId returns its
	 * negation.
	 */
	private boolean iHasExternalObjectId;
	private BabelMessage iLabel;
	/**
	 * Attribute id to XiAttributeInformation; serves lookups and the duplicate check in the
	 * private add method.
	 */
	private Map iAttributeInformations;
	/**
	 * Holds the same entries as the map, in TreeSet order; that order fixes the order of the
	 * derived id arrays and of every attribute set handed out.
	 */
	private SortedSet iSortedAttributeInformations;
	/**
	 * updateDerivedAttributes sizes the key and non-key arrays from these counters, so they must
	 * match how many entries in the sorted set are and are not part of the key, or the array
	 * writes there go out of bounds.
	 */
	private int iNumberOfKeyAttributes;
	private int iNumberOfNonKeyAttributes;

	/**
	 * Cached id arrays, replaced on every add or removal; the getters return these arrays
	 * themselves.
	 */
	private String[] diAttributeIds;
	private String[] diKeyAttributeIds;
	private String[] diNonKeyAttributeIds;
	/**
	 * Created on the first addXiItemAttribute call and null until then.
	 */
	private Set xiItemColumns;
	
	// calculated attributes by column name
	//<String :column name, ICalculatedAttribute :item>
	private Map calculatedAttributes = new HashMap(3);
	
	/** Optional: Type of generalization (super-type) */
	private XiTypeId superType;
	/** List of inner types. <XiTypeId> */
	private List iInnerTypes = new ArrayList(2);
	/** List of child types. <XiTypeId> */
	private List childTypes = new ArrayList(2);
	/**
	 * Never null after construction, because the constructor replaces a null argument with a
	 * DefaultInnerObjectKeyCalculation.
	 */
	private InnerObjectKeyCalculation innerObjKeyCalcImpl;
	
	/**
	 * Null until setEditRoles is called; holds the caller's set as given.
	 */
	private Set<String> editRoles;
	
	/**
	 * Custom attributes by id. They also sit in the general map and sorted set, and this map is
	 * what lets the remove methods find and remove only them.
	 */
	private Map<String, XiAttributeInformation> customAttributeInfoSet = new HashMap<>();
	
	/**
	 * Rebuilds all three id arrays from scratch in one walk over the sorted set, so each array
	 * keeps the set's order. Key ids go into the full and the key array, the others into the full
	 * and the non-key array. Example: if the set yields A (key), TEXT (non-key), B (key), the
	 * arrays become [A, TEXT, B], [A, B] and [TEXT].
	 */
	private void updateDerivedAttributes() {
		diAttributeIds = new String[getNumberOfAttributes()];
		diKeyAttributeIds = new String[iNumberOfKeyAttributes];
		diNonKeyAttributeIds = new String[iNumberOfNonKeyAttributes];
		int lNextIndexForAttributeIds = 0;
		int lNextIndexForKeyAttributeIds = 0;
		int lNextIndexForNonKeyAttributeIds = 0;
		Iterator lAttributeInformationIterator = iSortedAttributeInformations.iterator();
		while (lAttributeInformationIterator.hasNext()) {
			XiAttributeInformation lAttributeInformation = (XiAttributeInformation) lAttributeInformationIterator.next();
			String lAttributeId = lAttributeInformation.getAttributeId();
			if (lAttributeInformation.isPartOfKey()) {
				diAttributeIds[lNextIndexForAttributeIds++] = lAttributeId;
				diKeyAttributeIds[lNextIndexForKeyAttributeIds++] = lAttributeId;
			}
			else {
				diAttributeIds[lNextIndexForAttributeIds++] = lAttributeId;
				diNonKeyAttributeIds[lNextIndexForNonKeyAttributeIds++] = lAttributeId;
			}
		}
	}

	/**
	 * Resets the registry to empty; the constructor calls it before any attribute is added, and
	 * the empty arrays keep the getters from returning null for a type that gets no attributes.
	 */
	private void initializeDerivedAttributeLevelMembers() {
		iAttributeInformations = new HashMap();
		iSortedAttributeInformations = new TreeSet();
		iNumberOfKeyAttributes = 0;
		iNumberOfNonKeyAttributes = 0;
		// Make empty arrays, which can be replaced by the call of updateDerivedAttributes.
		diAttributeIds = new String[0];
		diKeyAttributeIds = new String[0];
		diNonKeyAttributeIds = new String[0];
	}

	private void addInformationForAttributesAlwaysPresent() {
		// Only NormalXiObject types get owner and modification attributes automatically; every
		// other category starts without them.
		if (iCategoryId.equals(CategoryIds.NormalXiObject))
			addAdminInfoAttributes();
	} 
	
	/**
	 * Adds the modification user, modification date and owner attributes.
	 */
	public void addAdminInfoAttributes() {
		// Each helper goes through the duplicate check, so a second call, or any call on a
		// NormalXiObject type whose constructor already made it, throws IllegalArgumentException.
		addModificationUserAttributeInformation();
		addModificationDateAttributeInformation();
		addOwnerAttributeInformation();
	}
	
	public XiTypeInformation(
		XiTypeId aTypeId,
		String aCategoryId,
		String aOwnerApplicationId,
		boolean aHasExternalObjectId,
		BabelMessage aLabel) {
		// Short form for a type that is not an inner type.
		this(aTypeId, null, aCategoryId, aOwnerApplicationId, aHasExternalObjectId, aLabel);
	}
	
	/**
	 * Creates a type information object.
	 *
	 * @param aOuterTypeId         null if this type is not an inner type.
	 * @param aHasExternalObjectId whether this type has an external id.
	 */
	public XiTypeInformation(
		XiTypeId aTypeId,
		XiTypeId aOuterTypeId,
		String aCategoryId,
		String aOwnerApplicationId,
		boolean aHasExternalObjectId,
		BabelMessage aLabel) {
		// Supplies the default inner-object key calculation.
		this(aTypeId, aOuterTypeId, aCategoryId, aOwnerApplicationId, aHasExternalObjectId, aLabel, new DefaultInnerObjectKeyCalculation());
	}

	public XiTypeInformation(
		XiTypeId aTypeId,
		String aOwnerApplicationId,
		boolean aHasExternalObjectId,
		BabelMessage aLabel
		) {
		// Short form for a top-level type of category NormalXiObject.
		this(aTypeId, null, CategoryIds.NormalXiObject, aOwnerApplicationId, aHasExternalObjectId, aLabel);
	}
	
	/**
	 * @param aOuterTypeId  a non-null value makes this an inner object type
	 */
	public XiTypeInformation(
			XiTypeId aTypeId,
			XiTypeId aOuterTypeId,
			String aCategoryId,
			String aOwnerApplicationId,
			boolean aHasExternalObjectId,
			BabelMessage aLabel, InnerObjectKeyCalculation aInnerObjKeyCalcImpl) {
		iTypeId = aTypeId;
		// A null calculation falls back to the default implementation.
		innerObjKeyCalcImpl = aInnerObjKeyCalcImpl == null ? new DefaultInnerObjectKeyCalculation() : aInnerObjKeyCalcImpl;
		iOuterTypeId = aOuterTypeId;
		iCategoryId = aCategoryId;
		iOwnerApplicationId = aOwnerApplicationId;
		iHasExternalObjectId = aHasExternalObjectId;
		// Without a label, a LABEL_IS_MISSING placeholder is built from the category id and the
		// type id's string, so getLabel never returns null; aTypeId must not be null here because
		// toString is called on it.
		iLabel = aLabel != null ? aLabel : getLabelIsMissingLabel(iCategoryId, aTypeId.toString());
		// Must run before any attribute is added, because it creates the map, set and counters
		// that the add methods write to.
		initializeDerivedAttributeLevelMembers();
		addInformationForAttributesAlwaysPresent();
		
		// The documentation and UI text types get no TEXT attribute; every other type gets it as
		// an optional non-key attribute with sort position 5004 and max length 250.
		if(!iTypeId.equals(XiTypeId.DOCU) && !iTypeId.equals(XiTypeId.UI_TEXTS) && !iTypeId.equals(XiTypeId.UI_TEXT_VARIANTS)) {
			addDescriptionAttributeInformation();
		}
		if (aOuterTypeId != null) {
			// register as an inner type of the outer type
			TypeService tis = TypeServiceProvider.getTypeService();
			// The outer type's information must already be obtainable from the type service when
			// an inner type is constructed, since it is used at once.
			XiTypeInformation outerInfo = tis.getTypeInformation(aOuterTypeId);
			// Each inner type information registers itself here, so the outer type's inner-type
			// list grows with every inner type constructed.
			outerInfo.addInnerType(aTypeId);
			// incorporates outer key in inner attribute informations
			Iterator i = outerInfo.getKeyAttributeInformationSet().iterator();	
			while (i.hasNext()) {
				XiAttributeInformation attr = (XiAttributeInformation) i.next();
				addAttributeInformation(attr.getAttributeId(),
						attr.getAttributeTypeId(),
						true, 
						attr.isMandatory(),
						attr.getLabel(),
						attr.isPossibleInQueryCondition(),
						attr.isPossibleInQueryResult(),
						attr.getMaxLength());
				 					
					}
			}

	}

	public XiTypeId getTypeId() {
		return iTypeId;
	}
	
	public XiTypeId getOuterTypeId() {
		return iOuterTypeId;
	}

	/**
	 * Follows the outer-type chain through the type service until a type without an outer type is
	 * reached, and returns that type's id. Example: C inner to B, B inner to A gives A; a
	 * top-level type returns its own id.
	 */
	public XiTypeId getRootTypeId() {
		XiTypeId outerType = getOuterTypeId();
		if (outerType != null) {
			XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(outerType);
			return typeInfo.getRootTypeId();
		}
		else {
			return getTypeId();
		}
	}
	
	public boolean isInnerObject() {
		return iOuterTypeId != null ;
	}

	public XiTypeId[] getInnerTypeIds() {
		// Fresh array of the direct inner types in registration order.
		return (XiTypeId[])iInnerTypes.toArray(new XiTypeId[iInnerTypes.size()]);
	}
	
	public Set getInnerTypesTransitive() {
		Set allInnerTypes = new HashSet();
		
		// collect recursively all inner and inner-inner ...
		addNextLevelInnerTypeIds(allInnerTypes, getInnerTypeIds());
		return allInnerTypes;
	}

	/**
	 * For each type of the given level, looks up its information in the type service, adds that
	 * type's inner types to the set, and recurses into them when there are any; the set drops ids
	 * reached along several paths.
	 */
	private void addNextLevelInnerTypeIds(Set innerTypes, XiTypeId[] nextLevelTypes) {
		XiTypeInformation typeInfo = null;
		XiTypeId[] tmpInnerTypes = null;
		for (int i = 0; i < nextLevelTypes.length; i++) {
			typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(nextLevelTypes[i]);
			tmpInnerTypes = typeInfo.getInnerTypeIds();
			for (int j = 0; j < tmpInnerTypes.length; j++) {
				innerTypes.add(tmpInnerTypes[j]);
			}
			if (tmpInnerTypes.length > 0)
				addNextLevelInnerTypeIds(innerTypes, tmpInnerTypes);
		}
	}

	public String getCategoryId() {
		return iCategoryId;
	}

	/**
	 * Returns the id of the owner application.
	 */
	public String getOwnerApplicationId() {
		return iOwnerApplicationId;
	}
	
	public boolean hasExternalObjectId() {
		return iHasExternalObjectId;
	}
	
	/**
	 * Whether there is any role(Attribute) included in this type information which can take multiple values.
	 * @return true if multiple value Role/Attribute found else false.
	 */
	public boolean hasMultipleAttribute(){
		// True when at least one attribute passes the IsMultiple flag test.
		return (getAttributeInformationSet(XiAttributeInformation.Flags.IsMultiple, XiAttributeInformation.Flags.None).size() > 0)? true : false;
	}
	
	public boolean hasInternalObjectId() {
		return !iHasExternalObjectId;
	}
	
	public BabelMessage getLabel() {
		return iLabel;
	}

	
	public InnerObjectKeyCalculation getInnerObjectKeyCalculation() {
		// The null branch is never taken for objects built by these constructors, which already
		// replace null.
		return innerObjKeyCalcImpl == null ? new DefaultInnerObjectKeyCalculation() : innerObjKeyCalcImpl;
	}
	
	public XiAttributeInformation addAttributeInformation(String aAttributeId,
			int aAttributeTypeId, boolean aIsPartOfKey, BabelMessage aLabel) {
		// A key attribute is made mandatory and a non-key attribute optional.
		return addAttributeInformation(aAttributeId, aAttributeTypeId, aIsPartOfKey, aIsPartOfKey, aLabel);
	}

   public XiAttributeInformation addAttributeInformation(String aAttributeId,
													  int aAttributeTypeId,
													  boolean aIsPartOfKey, boolean isMandatory, BabelMessage aLabel) {
															                        
	    // Keys are numbered from 2000 and others from 6000, each plus the attribute count; with 4
	    // attributes present, a key gets 2004 and a non-key 6004.
	    int lSortPosition = (aIsPartOfKey ? SortPositions.KeySpecificOffset : SortPositions.NonKeySpecificOffset)
				+ getNumberOfAttributes();
		return addAttributeInformation(aAttributeId,
									  aAttributeTypeId,
									  aIsPartOfKey,
									  isMandatory, 
									  aLabel,
									  true, //aIsPossibleInQueryCondition
									  true, //aIsPossibleInQueryResult
									  false, //aIsAdminData
									  false, //isMultiple
									  lSortPosition,
									  -1); //maxLength
	}

	public XiAttributeInformation addAttributeInformation(String aAttributeId,
			int aAttributeTypeId, boolean aIsPartOfKey, BabelMessage aLabel, boolean aIsPossibleInQueryCondition,
			boolean aIsPossibleInQueryResult) {
		// Mandatory again follows the key flag, with caller-chosen query flags.
		return addAttributeInformation(aAttributeId, aAttributeTypeId, aIsPartOfKey, aIsPartOfKey, aLabel,
				aIsPossibleInQueryCondition, aIsPossibleInQueryResult);
	}

	/**
	 * Adds a attribute information to the xi type information.
	 */
	public XiAttributeInformation addAttributeInformation(String aAttributeId,
			int aAttributeTypeId, boolean aIsPartOfKey,boolean isMandatory, BabelMessage aLabel,
			boolean aIsPossibleInQueryCondition, boolean aIsPossibleInQueryResult) {
		int lSortPosition; 
		// For the CLASSIFICATION type every attribute, key or not, is numbered from 2050 plus the
		// current count instead of using the key and non-key offsets.
		if(iTypeId.equals(XiTypeId.CLASSIFICATION)){
			lSortPosition = (SortPositions.classificationDataOffset) + getNumberOfAttributes();
		}else{
		lSortPosition = (aIsPartOfKey ? SortPositions.KeySpecificOffset : SortPositions.NonKeySpecificOffset)
				+ getNumberOfAttributes();
		}
		return addAttributeInformation(aAttributeId, aAttributeTypeId, aIsPartOfKey, 
					isMandatory,
									  aLabel,
									  aIsPossibleInQueryCondition,
									  aIsPossibleInQueryResult,
									  /*aIsAdminData*/false,
									  /*isMultiple*/false,
									  lSortPosition,
									  /*maxLength*/-1);
	}
   
  	/**
  	 * Adds a attribute information to the xi type information.
  	 */
  	public XiAttributeInformation addAttributeInformation(String aAttributeId,
  			int aAttributeTypeId, boolean aIsPartOfKey,boolean isMandatory, BabelMessage aLabel,
  			boolean aIsPossibleInQueryCondition, boolean aIsPossibleInQueryResult, boolean aIsMultiple) {
  		// Works like the previous overload but passes on the multiple-value flag and has no
  		// CLASSIFICATION case; addCustomAttributeInformation uses this one.
  		int lSortPosition = (aIsPartOfKey ? SortPositions.KeySpecificOffset : SortPositions.NonKeySpecificOffset)
  				+ getNumberOfAttributes();
  		return addAttributeInformation(aAttributeId, aAttributeTypeId, aIsPartOfKey, 
  					isMandatory,
  									  aLabel,
  									  aIsPossibleInQueryCondition,
  									  aIsPossibleInQueryResult,
  									  /*aIsAdminData*/false,
  									  aIsMultiple,
  									  lSortPosition,
  									  /*maxLength*/-1);
  	}
   
   public XiAttributeInformation addAttributeInformation(String aAttributeId,
													  int aAttributeTypeId,
													  boolean aIsPartOfKey,
													  BabelMessage aLabel, int maxLength) {
		// Mandatory follows the key flag, and both query flags are set.
		return addAttributeInformation(aAttributeId, aAttributeTypeId, aIsPartOfKey, aIsPartOfKey,aLabel, maxLength);
   }
   public XiAttributeInformation addAttributeInformation(String aAttributeId,
			  int aAttributeTypeId,
			  boolean aIsPartOfKey,
			  boolean isMandatory,
			  BabelMessage aLabel, int maxLength) {
        
		int lSortPosition = (aIsPartOfKey ? SortPositions.KeySpecificOffset : SortPositions.NonKeySpecificOffset)
				+ getNumberOfAttributes();
        return addAttributeInformation(aAttributeId,
						                  aAttributeTypeId,
						                  aIsPartOfKey,
						                  isMandatory,
						                  aLabel,
						                  true, //aIsPossibleInQueryCondition
						                  true, //aIsPossibleInQueryResult
						                  false, //aIsAdminData
						                  false, //isMultiple
						                  lSortPosition,
						                  maxLength);
	}

   public XiAttributeInformation addAttributeInformation(String aAttributeId,
			  									int aAttributeTypeId,
			  									boolean aIsPartOfKey,
			  	                                BabelMessage aLabel,
			  									boolean aIsPossibleInQueryCondition,
			  									boolean aIsPossibleInQueryResult, int maxLength){
	   // Mandatory follows the key flag; the query flags and length come from the caller.
	   return addAttributeInformation(aAttributeId, aAttributeTypeId, aIsPartOfKey, aIsPartOfKey, aLabel, aIsPossibleInQueryCondition, aIsPossibleInQueryResult, maxLength);
   }

  public XiAttributeInformation addAttributeInformation(String aAttributeId,
			  int aAttributeTypeId,
			  boolean aIsPartOfKey,
			  boolean isMandatory,
              BabelMessage aLabel,
			  boolean aIsPossibleInQueryCondition,
			  boolean aIsPossibleInQueryResult, int maxLength){
	  int lSortPosition = (aIsPartOfKey ? SortPositions.KeySpecificOffset : SortPositions.NonKeySpecificOffset)
			+ getNumberOfAttributes();
		return addAttributeInformation(aAttributeId, aAttributeTypeId, aIsPartOfKey, isMandatory , aLabel,
				aIsPossibleInQueryCondition, aIsPossibleInQueryResult,
				/*aIsAdminData*/false,
				/*isMultiple*/false,
				lSortPosition,
				maxLength);
  }
	   
   
	/**
	 * Single entry point for all public overloads and generic-attribute helpers. It rejects a null
	 * id and an id already present, and the message for a duplicate includes the existing entry.
	 * Because both checks come before any change, a rejected call leaves all state untouched. It
	 * then builds the information, using a LABEL_IS_MISSING placeholder when no label is given,
	 * and records it.
	 */
	private XiAttributeInformation addAttributeInformation(String aAttributeId,
																															   int aAttributeTypeId,
																															   boolean aIsPartOfKey,
																															   boolean isMandatory,
																															   BabelMessage aLabel,
																															   boolean aIsPossibleInQueryCondition,
																															   boolean aIsPossibleInQueryResult,
																															   boolean aIsAdminData,
																															   boolean aIsMultiple,
																															   int aSortPosition,
																															   int maxLength) {
		if (aAttributeId == null)
			throw new IllegalArgumentException("Attribute id is null!");
		if (existsAttributeInformation(aAttributeId))
			throw new IllegalArgumentException(
				"Attribute information for attribute with id \""
					+ aAttributeId
					+ "\" already exists! It is "
					+ getAttributeInformation(aAttributeId));
		XiAttributeInformation lAttributeInformation =
			new XiAttributeInformation(
				iTypeId,
				aAttributeId,
				aAttributeTypeId,
				aIsPartOfKey,
				isMandatory,
				aIsPossibleInQueryCondition,
				aIsPossibleInQueryResult,
				aIsAdminData,
				aIsMultiple,
				aSortPosition,
				aLabel != null ? aLabel : getLabelIsMissingLabel("attribute", aAttributeId),
				maxLength);
		
		// The counters must be updated before updateDerivedAttributes, which sizes the key and
		// non-key arrays from them.
		iAttributeInformations.put(aAttributeId, lAttributeInformation);
		iSortedAttributeInformations.add(lAttributeInformation);
		if (aIsPartOfKey)
			iNumberOfKeyAttributes++;
		else
			iNumberOfNonKeyAttributes++;
		updateDerivedAttributes();
		return lAttributeInformation;
		
	}
	
	/**
	 * Adds NAMESPACE as a mandatory key attribute with fixed sort position 1001 and max length
	 * 255. The constructor does not add it, so callers do, and a second call throws through the
	 * duplicate check.
	 */
	public Object addNamespaceAttributeInformation() {
		return addAttributeInformation(
			GenericAttributeIds.Namespace,
			0,
			true,
			true, // mandatory
			new BabelMessage(
				sLabelResourceBundleId + ".NAMESPACE",
			new Object[] {}),
			true, //aIsPossibleInQueryCondition
			true, //aIsPossibleInQueryResult
			false, //aIsAdminData
			false, //isMultiple
			SortPositions.Namespace, 255
			);
	}

	private Object addDescriptionAttributeInformation() {
		return addAttributeInformation(
			GenericAttributeIds.Description,
			0,
			false,false,
			new BabelMessage(
				sLabelResourceBundleId + ".TEXT",
				new Object[] {}),
			true, //aIsPossibleInQueryCondition
			true, //aIsPossibleInQueryResult
			false, //aIsAdminData
			false, //isMultiple
			SortPositions.Description, 250
			);
	}

	/**
	 * Owner, modification user and modification date are mandatory non-key attributes flagged as
	 * admin data, at fixed positions 5003, 5001 and 5002; owner and user allow 32 characters,
	 * while the date passes -1 like the overloads without a length.
	 */
	private Object addOwnerAttributeInformation() {
		return addAttributeInformation(
				GenericAttributeIds.Owner,
				0,
				false,true,
				new BabelMessage(
						sLabelResourceBundleId + ".OWNER",
				new Object[] {}),
				true,
				true,
				true,
				false,
				SortPositions.Owner
				,32); 
	}
	
	private Object addModificationUserAttributeInformation() {
		return addAttributeInformation(
				GenericAttributeIds.ModificationUser,
				0,
				false,true,
				new BabelMessage(
						sLabelResourceBundleId + ".MODIFYUSER",
				new Object[] {}),
				true, //aIsPossibleInQueryCondition
				true, //aIsPossibleInQueryResult
				true, //aIsAdminData
				false, //isMultiple
				SortPositions.ModificationUser
				, 32); 
	}

	private Object addModificationDateAttributeInformation() {
		return addAttributeInformation(
				GenericAttributeIds.ModificationDate,
				2,
				false,true,
				new BabelMessage(
						sLabelResourceBundleId + ".MODIFYDATE",
				new Object[] {}),
				true,
				true, 
				true,
				false,
				SortPositions.ModificationDate
				,-1); 
	}

	/**
	 * Called from an inner type's constructor; duplicates are not filtered, so constructing the
	 * same inner type twice lists it twice.
	 */
	void addInnerType(XiTypeId type) {
		iInnerTypes.add(type);
	}
	
	public boolean existsAttributeInformation(String aAttributeId) {
		// A null id finds nothing, since the add methods never store null ids.
		return iAttributeInformations.get(aAttributeId) != null;
	}
	
	/**
	 * Unlike existsAttributeInformation, an unknown id throws BaseRuntimeException, and its
	 * message lists every valid id.
	 */
	public XiAttributeInformation getAttributeInformation(String aAttributeId) {
		XiAttributeInformation lAttributeInformation = (XiAttributeInformation) iAttributeInformations.get(aAttributeId);
		if (lAttributeInformation == null) {
			String lValidValues = ArrayUtil.arrayToString(diAttributeIds);
			throw new BaseRuntimeException("Invalid attribute id \"" + aAttributeId + "\". " + "Valid values are: " + lValidValues + ".");
		}
		return lAttributeInformation;
	}
	
	public String[] getAttributeIds() {
		// Returns the cached array itself; a later change replaces the field, so an array fetched
		// earlier keeps the old contents.
		return diAttributeIds;
	}
	
	public String[] getKeyAttributeIds() {
		return diKeyAttributeIds;
	}
	
	public String[] getNonKeyAttributeIds() {
		return diNonKeyAttributeIds;
	}

	/**
	 * Linear search over the key ids. It returns the id's position in key order, or throws
	 * BaseRuntimeException listing the valid key ids when the id is not a key attribute, including
	 * non-key, unknown and null ids.
	 */
	private int validateKeyElementAttributeId(String aAttributeId) {
		int lIndex = -1;
		for (int i = 0; i < diKeyAttributeIds.length; i++) {
		    if (diKeyAttributeIds[i].equals(aAttributeId)) {
		        lIndex = i;
		        break;
		    }
		}
		if (lIndex == -1) {
			String lValidValues = ArrayUtil.arrayToString(diKeyAttributeIds);
			throw new BaseRuntimeException(
				"Invalid key element attribute id \""
					+ aAttributeId
					+ "\". "
					+ "Valid values are: "
					+ lValidValues
					+ ".");
		}
		return lIndex;
	}
	
	/**
	 * The index is relative to key order; if the key array is [NAMESPACE, NAME], NAME gives 1.
	 */
	public int getKeyElementIndex(String aAttributeId) {
		return validateKeyElementAttributeId(aAttributeId);
	}
	
	public String getKeyElementAttributeId(int aIndex) {
		// Bounds-checked; with no key attributes the message reads "0 to -1".
		if (aIndex >= 0 && aIndex < diKeyAttributeIds.length)
			return diKeyAttributeIds[aIndex];
		else {
			String lValidValues = "0 to " + (diKeyAttributeIds.length - 1);
			throw new BaseRuntimeException(
				"Invalid key element index \""
					+ aIndex
					+ "\". "
					+ "Valid values are: "
					+ lValidValues
					+ ".");
		}
	}
	
	public BabelMessage getKeyElementLabel(String aAttributeId) {
		// Validation comes first, so a non-key id fails with the key-specific message instead of
		// yielding a label.
		validateKeyElementAttributeId(aAttributeId);
		return getAttributeInformation(aAttributeId).getLabel();
	}
	
	public BabelMessage getKeyElementLabel(int aIndex) {
		String lAttributeId = getKeyElementAttributeId(aIndex);
		return getAttributeInformation(lAttributeId).getLabel();
	}
	
	public boolean isKeyElement(String aAttributeId) {
		// An unknown id throws instead of returning false.
		return getAttributeInformation(aAttributeId).isPartOfKey();
	}
	
	/**
	 * Builds a fresh TreeSet of the entries for which testFlags accepts the two masks, so callers
	 * can change the result without touching the registry; each call walks all attributes.
	 */
	private SortedSet getAttributeInformationSet(int aFlagsSet, int aFlagsNotSet) {
		SortedSet lResult = new TreeSet();
		Iterator lIterator = iSortedAttributeInformations.iterator();
		while (lIterator.hasNext()) {
			XiAttributeInformation lAttributeInformation = (XiAttributeInformation)lIterator.next();
			if (lAttributeInformation.testFlags(aFlagsSet, aFlagsNotSet))
				lResult.add(lAttributeInformation);
		}
		return lResult;
	}
	
	public SortedSet getAttributeInformationSet() {
		return getAttributeInformationSet(XiAttributeInformation.Flags.None, XiAttributeInformation.Flags.None);
	}

	public SortedSet getKeyAttributeInformationSet() {
		return getAttributeInformationSet(XiAttributeInformation.Flags.IsPartOfKey, XiAttributeInformation.Flags.None);
	}
	
	public SortedSet getNonKeyAttributeInformationSet() {
		// IsPartOfKey is the flag that must be unset, the complement of the key set.
		return getAttributeInformationSet(XiAttributeInformation.Flags.None, XiAttributeInformation.Flags.IsPartOfKey);
	}
	
	public SortedSet getQueryConditionAttributeInformationSet() {
		return getAttributeInformationSet(XiAttributeInformation.Flags.IsPossibleInQueryCondition, XiAttributeInformation.Flags.None); 
	}

	public SortedSet getGuiQueryConditionAttributeInformationSet() {
		return getAttributeInformationSet(XiAttributeInformation.Flags.IsPossibleinGuiQueryCondition, XiAttributeInformation.Flags.None);
	}
	

	public SortedSet getGuiQueryResultAttributeInformationSet() {
		return getAttributeInformationSet(XiAttributeInformation.Flags.IsPossibleinGuiQueryResult, XiAttributeInformation.Flags.None);
	}

	
	public SortedSet getQueryResultAttributeInformationSet() {
		return getAttributeInformationSet(XiAttributeInformation.Flags.IsPossibleInQueryResult, XiAttributeInformation.Flags.None);
	}
	
	public SortedSet getAdminDataAttributeInformationSet() {
		return getAttributeInformationSet(XiAttributeInformation.Flags.IsAdminData, XiAttributeInformation.Flags.None);
	}
	
	/**
	 * Placeholder label carrying the item kind and id as message arguments.
	 */
	private static BabelMessage getLabelIsMissingLabel(String aItemType, String aItemId) {
		return new BabelMessage(
		  sLabelResourceBundleId + ".LABEL_IS_MISSING",
		   new Object[]{aItemType, aItemId});
	}
	
	public XiTypeInformation getTypeInformation() {
		// Returns this object, so a type information can itself serve where the service interface
		// is expected.
		return this;
	}
	
	public String toString() {
		// Renders the id, category, owner application, external-id flag and the key and non-key id
		// lists as one tuple.
		return HelperFunctions.tupelToString(
				iTypeId,
				iCategoryId,
				iOwnerApplicationId,
				iHasExternalObjectId ? Boolean.TRUE : Boolean.FALSE,
				ArrayUtil.arrayToString(getKeyAttributeIds()),
				ArrayUtil.arrayToString(getNonKeyAttributeIds()));
	}

	public List getChildTypes() {
		// The live list; changes by callers affect this object.
		return childTypes;
	}

	public void addChildType(XiTypeId childType) {
		this.childTypes.add(childType);
	}

	public Set getXiItemAttributes() {
		// Never null: an empty immutable set stands in until a column is added, and afterwards the
		// live internal set is returned.
		return xiItemColumns == null ? Collections.EMPTY_SET: xiItemColumns;
	}
	
	/**
	 * Adds a column which belongs to the XI item object.
	 */
	public void addXiItemAttribute(String attributeName) {
		if (null == xiItemColumns) {
			xiItemColumns = new HashSet();
		}
		xiItemColumns.add(attributeName);
	}

	public void registerCalculatedAttribute(ICalculatedAttribute attr){
		Iterator it = attr.getVirtualColumnNames().iterator();
		while(it.hasNext()){
			String name = (String)it.next();
			// A column name already mapped to another attribute is taken over by the later
			// registration.
			calculatedAttributes.put(name, attr);
		}
	}
	
	public ICalculatedAttribute getCalculatedAttribute(String fieldName){
		return (ICalculatedAttribute)calculatedAttributes.get(fieldName);
	}
	
	public boolean isCalculatedAttribute(String fieldName){
		return calculatedAttributes.containsKey(fieldName);
	}
	
	public void addXiItemAttribute( ICalculatedAttribute attribute
			) {
		// Registers the attribute and then adds all of its virtual column names as item columns,
		// so those names satisfy both isCalculatedAttribute and getXiItemAttributes.
		if (null == xiItemColumns) {
			xiItemColumns = new HashSet();
		}
		registerCalculatedAttribute(attribute);
		xiItemColumns.addAll(attribute.getVirtualColumnNames());
	}
	
	
	public boolean needXiItemAttributes() {
		return !getXiItemAttributes().isEmpty();
	}
	

	public Set<String> getEditRoles() {
		return editRoles;
	}
	
	public void setEditRoles(Set<String> roles) {
		editRoles = roles;
	}


	public boolean isCustomAttribute(String attributeId) {
		// Only ids added through addCustomAttributeInformation count; generic and regularly added
		// attributes do not.
		return customAttributeInfoSet.containsKey(attributeId);
	}


	public boolean hasCustomAttributes() {
		return !customAttributeInfoSet.isEmpty();
	}


	public String[] allCustomAttributes() {
		return customAttributeInfoSet.keySet().toArray(new String[0]);
	}


	public void addCustomAttributeInformation(String attributeId, String displayName, boolean isMultiple) {
		// Custom attributes are always non-key, optional, usable in queries, labelled from the
		// display string and numbered from 6000 plus the current count; a duplicate id throws
		// before the custom map is touched.
		XiAttributeInformation xiAttrInfo = addAttributeInformation(
				attributeId, 0, false, false,
				BabelMessage.createFromString(displayName),
				true, true, isMultiple);
		customAttributeInfoSet.put(attributeId, xiAttrInfo);	
		
	}
	
	public void removeCustomAttributeInformation(String attributeId) {
		// Unknown or non-custom ids are ignored. Otherwise the entry leaves the map and the sorted
		// set, the non-key counter drops, the id arrays are rebuilt, and last the custom record
		// goes.
		XiAttributeInformation attributeInformation = customAttributeInfoSet.get(attributeId);
		if (null == attributeInformation) {
			return;
		}
		iAttributeInformations.remove(attributeInformation.getAttributeId());
		iSortedAttributeInformations.remove(attributeInformation);
		if (!attributeInformation.isPartOfKey()) {
			iNumberOfNonKeyAttributes--;
		}
		updateDerivedAttributes();
		customAttributeInfoSet.remove(attributeId);
	}


	public void removeAllCustomAttributeInformation() {
		// Removes each custom attribute as above, but rebuilds the id arrays only once, after all
		// removals.
		for (Map.Entry<String, XiAttributeInformation> entry : customAttributeInfoSet.entrySet()) {
			XiAttributeInformation attributeInformation = entry.getValue();
			iAttributeInformations.remove(attributeInformation.getAttributeId());
			iSortedAttributeInformations.remove(attributeInformation);
			if (!attributeInformation.isPartOfKey()) {
				iNumberOfNonKeyAttributes--;
			}
		}
		customAttributeInfoSet.clear();
		updateDerivedAttributes();	
	}
	
	

}
