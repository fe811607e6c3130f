package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * XiKey represents a key of any object that represents a type as defined by
 * {@link TypeService}. <br/>
 * <p>
 * For Name and Namespace keys, a convenience method can be used:
 * 
 * <code><pre>
 * [...]
 * XiKey lKey = XiKey.getNameInstance( XiTypeId.SERVICE, 
 *                                     "MyServiceInterface",
 *                                     "/Tests");
 * [...]
 * </pre>
 * </code>
 * 
 */
public abstract class XiKey implements Serializable
{
	private static final long serialVersionUID = 420L;
  // resource file id for accessing error messages
  private final static String RB = "com.sap.aii.ib.bom.gen.rb_all.";


	/**
	 * Constructor that creates a new instance of XiKey
	 */
	protected XiKey()
	{
		// empty as it is provided by the derived class
	}

	/**
	 * Gets the XiKey instance with the specified typeId and key elements <br/>
	 * Key elements are trimmed; null key elements are stored as empty strings.
	 * 
	 * @param aTypeId the type id of the key
	 * @param aKeyElements the key elements
	 * @return the XiKey instance
	 */
	public static XiKey getInstance( XiTypeId aTypeId,
			                             String... aKeyElements )
	{
		return XiKeyImpl.getInstance( aTypeId, aKeyElements );
	}
  
  /**
   * Same as {@link #getInstance(XiTypeId, String...)}, but with specified name
   * and namespace. This method is intended for XI objects that have key attributes
   * "NAME" and "NAMESPACE".
   * 
   * @param aTypeId the type of the object
   * @param name the value of the name key attribute
   * @param namespace the value of the namespace key attribute
   * @return A key instance that refers to this kind of XI object.
   */
  public static XiKey getNameInstance( XiTypeId aTypeId,
                                       String name,
                                       String namespace )
  {
    // The array has two slots, so this works only when NAME and NAMESPACE are the type's sole key
    // attributes at positions 0 and 1. A longer key throws ArrayIndexOutOfBoundsException.
    String[] keys = new String[2];
    int nameIndex =  getPosition(aTypeId, "NAME");
    int namespaceIndex =  getPosition(aTypeId, "NAMESPACE");
    // A type that lacks either key attribute is rejected before any key is built.
    if ( nameIndex<0 || namespaceIndex<0 ) {
      throw new BaseRuntimeException(
            new BabelMessage(RB+"NO_NAMED_KEY", new Object[]{name,namespace,aTypeId}));
    }
    // Elements go to the type's key positions, so the name and namespace order of the arguments
    // does not matter.
    keys[nameIndex] = name;
    keys[namespaceIndex] = namespace;
    
    return getInstance(aTypeId, keys);
  }
	
  /**
	 * Gets the XiKey instance with the specified typeId, key elements, and objectId<br/>
	 * Key elements are trimmed; null key elements are stored as empty strings.
	 * 
   * @param aTypeId the type id of the key
   * @param aKeyElements the key elements
   * @param aObjectId the object id
   * @return the XiKey instance
	 */
	public static XiKey getInstance( XiTypeId aTypeId,
                										 String[] aKeyElements,
                                     IGUID aObjectId )
	{
		return XiKeyImpl.getInstance(aTypeId, aKeyElements, aObjectId);
	}
	
	/**
	 * Gets the type id identifying the type.  
	 */
	abstract public XiTypeId getTypeId();

	/**
	 * Gets the number of key elements of the key instance
	 * @return the number of key elements
	 */
	abstract public int getNumberOfKeyElements();

	/**
	 * Gets the key element string value of position aIndex. 
	 * 
	 * @param aIndex the position of the requested key element. Positions start with 0.
	 * @return The string representation of the requested key element
	 */
	abstract public String getKeyElement(int aIndex);

	/**
	 * Gets a cloned array of all key elements in the position given by the type
	 * information
	 */
	abstract public String[] getKeyElements();

	/**
	 * Returns true if the internal ObjectId is assigned, otherwise false
	 * @return true if the internal ObjectId is assigned, otherwise false
	 */
	abstract public boolean isObjectIdSet();

	/**
	 * Checks Key for Equality
	 * @param aObject the object one wants to check against
	 * @return true if both objects are the same
	 */
	abstract public boolean equals(Object aObject);

	/**
	 * Calculates the hashcode of the object
	 * @return the hashcode
	 */
	abstract public int hashCode();

	/**
	 * Returns the ObjectId as found in the XI database of this object
	 * @return the ObjectId as found in the XI database of this object
	 */
	abstract public IGUID getObjectId() throws XiKeyException;
	
	/**
	 * Sets the ObjectId - this is only possible once
	 * @param aObjectId this ObjectId to be set
	 */
	abstract protected void setObjectId(IGUID aObjectId) throws XiKeyException;
	
	abstract public String toString();
	
	public String toLogString()
	{
		return toUniqueString();
	}
	
	abstract public String toUniqueString();

  /**
   * Returns the value of the key attribute NAME, if the type has one.
   * @return the value of the key attribute NAME or null
   */
  public String getName()
  {
    return getKeyfield("NAME");
  }
  
  /**
   * Returns the value of the key attribute NAMESPACE, if the type has one.
   *  
   * @return the value of the key attribute NAMESPACE or null
   */
  public String getNamespace()
  {
    return getKeyfield("NAMESPACE");
  }

  /**
   * Returns the value of the given key attribute.
   * 
   * @param fieldname one of the key attribute ids (one key attribute of this key's object)
   * @return the value of the key attribute or null if the key attribute does not exist
   */
  private String getKeyfield(String fieldname)
  {
    int i =  getPosition(getTypeId(), fieldname);
    if ( i<0 ) {
      return null;
    }
    
    return getKeyElement(i);
  }

  
  /**
   * Returns the position of a key attribute in the key of the given type.
   * 
   * @param aTypeId the type whose key attributes are searched
   * @param keyfield one of the key attribute ids
   * @return position >=0 in the key or -1 if the keyfield does not exist
   */
  private static int getPosition(XiTypeId aTypeId, String keyfield) {

    // Asks the type service on every call; the type information must exist for aTypeId.
    TypeService ts = TypeServiceProvider.getTypeService();
    XiTypeInformation ti = ts.getTypeInformation(aTypeId);
    String[] keyFieldNames = ti.getKeyAttributeIds();
    // Matching is exact and case-sensitive; the first match wins.
    for (int i=0; i<keyFieldNames.length; i++) {
      if ( keyFieldNames[i].equals(keyfield) ) {
        return i;
      }
    }
    return -1;
  }

  
  public void checkKeyLength()
  {
    TypeService ts = TypeServiceProvider.getTypeService();
    
    XiTypeInformation ti = ts.getTypeInformation(getTypeId());
    String[] keyElements = getKeyElements();
    
    int n = ti.getKeyAttributeIds().length;
    // The element count must match the type's key attributes before the lengths are checked, so
    // the loop below cannot index past either array.
    if ( n != keyElements.length ) {
      throw new InternalErrorException(BabelMessage.createFromString(
          "Key " + this + " is invalid. Number of key element does not match"+
          " (expected=" + n + ", actual=" + keyElements.length + ")"));
    }
    
    for (int i=0; i<n; i++) {
      String attrID = ti.getKeyElementAttributeId(i);
      XiAttributeInformation ai = ti.getAttributeInformation( attrID );
      int maxLength = ai.getMaxLength();
      int length = keyElements[i].length();
      // An attribute with no max length (0) accepts a key element of any length.
      if ( maxLength>0 && length>maxLength) {
        throw new InternalErrorException(BabelMessage.createFromString(
            "Key " + this + " is invalid. Key element " +
                ai.getLabel() + " too long (length=" + length + ", max. length=" + maxLength + ")"));
      }
    }
    
    
  }
  
}
