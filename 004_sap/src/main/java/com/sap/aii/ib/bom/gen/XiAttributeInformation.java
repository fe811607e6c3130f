package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Data structure containing meta information about a type attribute.<br>
 * The values of flags, attribute name and type id are kept in this object, so
 * the getter methods always return the meta data given at creation time, apart
 * from the values changed through the setters.<br>
 * 
 */
public class XiAttributeInformation implements Comparable
{

	/**
	 * Type ids of attributes.
	 */
	public interface AttributeTypeIds
	{
		public static final int AttributeTypeNotBasic = -1;
		public static final int String = 0;
		public static final int Integer = 1;
		public static final int Timestamp = 2;
		public static final int Guid = 3;
		public static final int Boolean = 4;
		public static final int Enum = 5;
	}

	/**
	 * An attribute's properties can be checked either with a property specific
	 * method ("isPartOfKey()") or with the generalized methods
	 * {@link XiAttributeInformation#getFlags()} and
	 * {@link XiAttributeInformation#testFlags(int, int)}, which use a bitmap
	 * containing the bits as defined below.
	 */
	public interface Flags
	{
		/**
		 * Empty mask
		 */
		public final static int None = 0x00000000;
		
		/**
		 * All bits set
		 */
		public final static int All = 0xFFFFFFFF;
    
		public final static int IsPartOfKey = 0x00000001;

		public final static int IsPossibleInQueryCondition = 0x00000002;

		public final static int IsPossibleInQueryResult = 0x00000004;

		public final static int IsAdminData = 0x00000008;

		public final static int IsMultiple = 0x00000010;
    
		public final static int IsPossibleinGuiQueryCondition = 0x00000020;
		
		public final static int IsPossibleinGuiQueryResult = 0x00000040;
	}

	/**
	 * The id of the type that "owns" the attribute
	 */
	private XiTypeId iAttributeOwnerId;

	/**
	 * The attribute id
	 */
	private String iAttributeId;

	/**
	 * The type id of the attribute
	 */
	private int iAttributeTypeId;

	/**
	 * Is true if the attribute is part of the key, else false
	 */
	private boolean iIsPartOfKey;

	/**
	 * Is true if the attribute is mandatory, else false
	 */
	private boolean isMandatory;

	/**
	 * Is true if the attribute may occur in a query condition, else false
	 */
	private boolean iIsPossibleInQueryCondition;

	/**
	 * Is true if the attribute may occur in a query result, else false
	 */
	private boolean iIsPossibleInQueryResult;

	/**
	 * Is true if the attribute contains administration data
	 */
	private boolean iIsAdminData;

  /**
   * Is true if the attribute is multiple, else false
   */
  private boolean iIsMultiple;
  
  /**
   * The attribute's position for sorting
   */
  private int iSortPosition;

  /**
   * The label of the attribute
   */
  private BabelMessage iLabel;
  
  /**
   * A field that contains all the attribute flags
   */
  private int idFlags;
  
  /**
   * The max length of the attribute value. If no max length is defined, is 0 or less.
   */
  private int iMaxLength;
  
  
  /**
   * Contains information about the visibility of the attribute as a possible query condition.
   */
  private boolean iIsPossibleInGuiQueryCondition;
  
  /**
   * Contains information about the visibility of the attribute in a query result.
   */
  private boolean iIsPossibleInGuiQueryResult;
  
  
	/**
	 * Class instances of attributes of type "Enum" are set by
	 * XiAttributeInformation.setEnumClass. For all other attributes, the
	 * member is null.
	 */
  private Class iEnumClass;

	/**
	 * Package-private constructor that creates a new instance of XiAttributeInformation.
	 */
	XiAttributeInformation(XiTypeId aAttributeOwnerId, String aAttributeId, int aAttributeTypeId, boolean aIsPartOfKey, boolean isMandatory,
      boolean aIsPossibleInQueryCondition, boolean aIsPossibleInQueryResult, boolean aIsAdminData, boolean aIsMultiple, int aSortPosition,
      BabelMessage aLabel, int aMaxLength)
	{
    // attribute ids are limited to 32 characters
    if ( aAttributeId.length() > 32 )
    {
      throw TypeServiceException.newAttributeIdIsTooLong(aAttributeId);
    }
    
		iAttributeOwnerId = aAttributeOwnerId;
		iAttributeId = aAttributeId;
    iAttributeTypeId = aAttributeTypeId;
		iEnumClass = null;
		iIsPartOfKey = aIsPartOfKey;
    this.isMandatory = isMandatory;
		iIsPossibleInQueryCondition = aIsPossibleInQueryCondition;
		iIsPossibleInQueryResult = aIsPossibleInQueryResult;
    iIsAdminData = aIsAdminData;
    iIsMultiple = aIsMultiple;
    // The GUI query flags start out copied from the plain query condition and result values; only
    // the two GUI setters can make them differ.
    iIsPossibleInGuiQueryCondition = aIsPossibleInQueryCondition;
    iIsPossibleInGuiQueryResult = aIsPossibleInQueryResult;
    iSortPosition = aSortPosition;
    iLabel = aLabel;
    iMaxLength = aMaxLength;
    
    // Must run after every field above is assigned, because the bitmap is built from the boolean
    // fields; isMandatory has no bit and is not part of it.
    deriveFlags();
	}

  /**
   * Sets the Enum class for the attribute.
   * 
   * @param aEnumClass the class representing the enum attribute
   * @throws IllegalStateException if the {@link #getAttributeTypeId} is <em>not</em>
   * equal to {@link AttributeTypeIds#Enum}
   */
  public void setEnumClass(Class aEnumClass)
  {
    // The type id is fixed at construction, so an attribute that is not Enum can never get an enum
    // class.
    if ( AttributeTypeIds.Enum != iAttributeTypeId )
    {
      throw new IllegalStateException("Enum class cannot be set for attributes that do not have type \"Enum\"!");
    }
    
    iEnumClass = aEnumClass;
  }

	/**
	 * Gets the attribute's class if it is of type "Enum". In any other case,
	 * null is returned. null is also returned if the enum class has not been
	 * set before using setEnumClass.
	 * 
	 * @return the class representing the enum attribute
	 */
	public Class getEnumClass()
	{
		return iEnumClass;
	}
	
	
  /**
   * Every setter that changes a flagged boolean has to call deriveFlags, or getFlags and testFlags
   * go stale.
   */
  public void setIsPossibleinGuiQueryCondition(boolean value)
  {
    iIsPossibleInGuiQueryCondition = value;
    deriveFlags();
  }

  public void setIsPossibleinGuiQueryResult(boolean value)
  {
    iIsPossibleInGuiQueryResult = value;

    deriveFlags();
  }

 
  /**
   * Rebuilds the bitmap from scratch, so a flag cleared by a setter is also cleared here. Example:
   * key and multiple set gives 0x01 | 0x10 = 0x11.
   */
  private void deriveFlags()
  {
    idFlags = Flags.None;
    
    if ( iIsPartOfKey )
    {
      idFlags |= Flags.IsPartOfKey;
    }
    if ( iIsPossibleInQueryCondition )
    {
      idFlags |= Flags.IsPossibleInQueryCondition;
    }
    if ( iIsPossibleInQueryResult )
    {
      idFlags |= Flags.IsPossibleInQueryResult;
    }
    if ( iIsAdminData )
    {
      idFlags |= Flags.IsAdminData;
    }
    if ( iIsMultiple )
    {
      idFlags |= Flags.IsMultiple;
    }
    if ( iIsPossibleInGuiQueryCondition )
    {
      idFlags |= Flags.IsPossibleinGuiQueryCondition;
    }
    if ( iIsPossibleInGuiQueryResult )
    {
      idFlags |= Flags.IsPossibleinGuiQueryResult;
    }
  }
  
  /**
   * Gets the flags of the attribute. The bitmap has the bit pattern
   * as defined in {@link Flags}.
   */
  public int getFlags()
  {
    return idFlags;
  }
  
  
  
  /**
   * True only if every bit in aFlagsSet is set and no bit in aFlagsNotSet is set. Example: with
   * flags 0x11, testFlags(IsPartOfKey, IsAdminData) is true and testFlags(IsAdminData, None) is
   * false. Passing None for both always gives true.
   */
  public boolean testFlags(final int aFlagsSet, final int aFlagsNotSet)
  {
    return ( ((aFlagsSet & ~idFlags) == 0) && ((aFlagsNotSet & idFlags) == 0) );
  }
	
	/**
	 * Gets the type id of the type that "owns" the attribute.
	 * 
	 * @return the type id of the type that "owns" the attribute
	 */
	public XiTypeId getAttributeOwnerId()
	{
		return iAttributeOwnerId;
	}

	/**
	 * Gets the attribute's id
	 * 
	 * @return the attribute's id
	 */
	public String getAttributeId()
	{
		return iAttributeId;
	}

	/**
	 * Gets the attribute's type as one of the {@link AttributeTypeIds} constants.
	 * 
	 * @return the attribute's type
	 */
	public int getAttributeTypeId()
	{
		return iAttributeTypeId;
	}

  /**
   * Indicate whether or not the attribute has a maximum length
   * @return whether or not the attribute has a maximum length
   */
  public boolean hasMaxLength()
  {
    // A zero or negative max length means there is no limit.
    return iMaxLength > 0;
  }
  
  /**
   * Returns the maximum length of the attribute value.
   * 
   * @return The maximum length. If no max length is defined, returns 0.
   */
  public int getMaxLength()
  {
    if ( hasMaxLength() )
    {
      return iMaxLength;
    }
    
    // A stored value of zero or less is reported as 0, so callers see just one value for "no
    // limit".
    return 0;
  }
  
  
  /**
   * Setter for the maximum length of the attribute value.
   * 
   * @param aMaxLength the maximum length
   */
  public void setMaxLength(final int aMaxLength)
  {
    // Negative input is stored as 0, meaning no limit.
    iMaxLength = (aMaxLength > 0) ? aMaxLength : 0;
  }

	/**
	 * Returns the information that defines whether the attribute is part of
	 * the type's key
	 * 
	 * @return true if the attribute is part of the key, otherwise false
	 */
	public boolean isPartOfKey()
	{
		return iIsPartOfKey;
	}
	
	/**
   * Returns the information that defines whether the attribute is mandatory
   * 
   * @return true if the attribute is mandatory, otherwise false
   */
	public boolean isMandatory()
  {
    return isMandatory;
  }

	/**
	 * Returns the information that defines whether or not the attribute may
	 * occur in a query condition
	 * 
	 * @return true if the attribute may occur in a query condition, otherwise
	 *         false
	 */
	public boolean isPossibleInQueryCondition()
	{
		return iIsPossibleInQueryCondition;
	}

	/**
	 * Returns the information that defines whether or not the attribute may
	 * occur in a query result
	 * 
	 * @return true if the attribute may occur in a query result, otherwise false
	 */
	public boolean isPossibleInQueryResult()
	{
		return iIsPossibleInQueryResult;
	}
	
	/**
	 * Returns the information that defines whether the attribute contains administrative data
	 * 
	 * @return true if the attribute is admin data, otherwise false
	 */
	public boolean isAdminData()
	{
		return iIsAdminData;
	}
	
	/**
   * Returns the information that defines whether the attribute is multiple
   * 
   * @return true if the attribute is multiple, otherwise false
   */
  public boolean isMultiple()
  {
    return iIsMultiple;
  }
	
	/**
   * Sets the information that defines whether the attribute is multiple
   * 
   * @param aIsMultiple true if the attribute is multiple
   */
  public void setIsMultiple(final boolean aIsMultiple)
  {
    iIsMultiple = aIsMultiple;
    deriveFlags();
  }
  
	/**
	 * Gets the attribute's position for sorting
	 * 
	 * @return the attribute's position for sorting
	 */
	public int getSortPosition()
	{
		return iSortPosition;
	}

	/**
	 * Gets the label of the attribute
	 * 
	 * @return The label of the attribute
	 */
	public BabelMessage getLabel()
	{
		return iLabel;
	}
	
	/** 
	 * Checks if the XiAttributeInformation is equal to another one
	 * @param aObject 
	 * @return True if XiAttributeInformation is equal to aObject
	 */
	public boolean equals(Object aObject)
	{
		boolean lReturn = false;
		if ((aObject != null) && (aObject instanceof XiAttributeInformation))
		{
			XiAttributeInformation lProperty = (XiAttributeInformation) aObject;
			// Equality uses only the owner and the attribute id; flags, type, label and sort
			// position are ignored. A null owner or id on this side throws a NullPointerException.
			lReturn = (iAttributeOwnerId.equals(lProperty.iAttributeOwnerId)) && (iAttributeId.equals(lProperty.iAttributeId));
		}
		return lReturn;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		int lReturn = 0;
		// Null members give hash 0, so hashCode does not throw where equals would.
		if ((iAttributeOwnerId != null) && (iAttributeId != null))
		{
			lReturn = iAttributeOwnerId.hashCode() + iAttributeId.hashCode();
		}

		return lReturn;
	}

	/** 
	 * Compares the XiAttributeInformation to another one by sort position
	 * @param aObject 
	 * @return {0,1,-1} depending on the sort positions; 1 if aObject is no XiAttributeInformation
	 */
	public int compareTo(Object aObject)
	{
		// Any object that is not an XiAttributeInformation, null included, sorts before this one.
		// Equal sort positions compare as 0 even when equals is false, so this order is not
		// consistent with equals.
		int lReturn = 1;
		if ((aObject != null) && (aObject instanceof XiAttributeInformation))
		{
			XiAttributeInformation lProperty = (XiAttributeInformation) aObject;
			if (iSortPosition > lProperty.iSortPosition)
			{
				lReturn = 1;
			}
			else if (iSortPosition < lProperty.iSortPosition)
			{
				lReturn = -1;
			}
			else
			{
				lReturn = 0;
			}
		}

		return lReturn;
	}

	private String[] getAttributeValues()
	{
		String[] lReturn = new String[11];
		lReturn[0] = iAttributeOwnerId.toString();
		lReturn[1] = iAttributeId;
		lReturn[2] = String.valueOf(iAttributeTypeId);
		lReturn[3] = String.valueOf(iIsPartOfKey);
		lReturn[4] = String.valueOf(iIsPossibleInQueryCondition);
		lReturn[5] = String.valueOf(iIsPossibleInQueryResult);
		lReturn[6] = String.valueOf(iIsAdminData);
    lReturn[7] = String.valueOf(iIsMultiple);
    lReturn[8] = String.valueOf(iSortPosition);
    // Throws if the label is null, so toString needs a label.
    lReturn[9] = iLabel.toString();
    lReturn[10] = Integer.toHexString(idFlags);
		return lReturn;
	}

	/** 
	 * Returns a string representation of the XiAttributeInformation built from
	 * owner id, attribute id, type id, the properties, sort position, label and
	 * the flags in hex.
	 */
	public String toString()
	{
		return ArrayUtil.arrayToString(getAttributeValues()); 
	}
	
	public static String attrTypeId2String(int attrTypeId) {
		switch (attrTypeId) {
		case AttributeTypeIds.String:
			return "String";
		case AttributeTypeIds.Boolean:
			return "Boolean";
		case AttributeTypeIds.Timestamp:
			return "Timestamp";
		case AttributeTypeIds.Guid:
			return "GUID";
		case AttributeTypeIds.Enum:
			return "Enum";
		case AttributeTypeIds.Integer:
			return "Integer";
		case AttributeTypeIds.AttributeTypeNotBasic:
			return "non-basic";
		// An unknown type id is shown as its number, for example 7 gives "7".
		default: 			
			return  Integer.toString(attrTypeId);
		}
	}
}
