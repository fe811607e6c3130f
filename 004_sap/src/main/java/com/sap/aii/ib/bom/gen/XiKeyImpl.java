package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.guid.IGUID;

/**
 * Implementation of XiKey interface
 */
public class XiKeyImpl extends XiKey
{

	private static final long serialVersionUID = 42L;

  
  /**
   * Set once when the class loads, so the type service must be available by then.
   */
  private static TypeService tis = TypeServiceProvider.getTypeService(); 
  
	// The XiTypeId of the key	
	private XiTypeId iTypeId;
	
	// The key elements of the key as an array of Strings
	private String[] iKeyElements;
  
  // The object id of the object of which the key is passed
  private IGUID iObjectId;

  private boolean isOnDatabase = false;

	
	/**
	 * Constructor that creates a new instance of XiKeyImpl using the key elements given in aKeyElements.
	 */
	private XiKeyImpl( XiTypeId aTypeId, String[] aKeyElements )
	{
		this( aTypeId, aKeyElements, null );
	}

  /**
   * Constructor that creates a new instance of XiKeyImpl using the key elements given in aKeyElements.
   * In addition, the object id of the object from which the XiKey had been created is passed in.
   */
  private XiKeyImpl( XiTypeId aTypeId, String[] aKeyElements, IGUID aObjectId )
  {
    iTypeId = aTypeId;
    iObjectId = aObjectId;

    iKeyElements = new String[aKeyElements.length];
    for ( int i=0; i<aKeyElements.length; i++ )
    {
      // A copy is made, so later changes to the caller's array do not reach the key. Null elements
      // become "" and the rest are trimmed, which makes " a" and "a" equal keys.
      iKeyElements[i] = (aKeyElements[i] != null) ? aKeyElements[i].trim() : "";
    }
  }
  
  /**
	 * Gets the XiKey instance with the specified typeId and key elements
	 * @param aTypeId the type id of the key
	 * @param aKeyElements the key elements
	 * @return the key instance
	 */
	public static XiKey getInstance( XiTypeId aTypeId,
			                             String[] aKeyElements )
	{
		return new XiKeyImpl( aTypeId, aKeyElements );
	}
	
  /**
   * Gets the XiKey instance with the specified typeId and key elements. In
   * addition, the object id of the object from which the XiKey had been created is passed in.
   * @param aTypeId the type id of the key
   * @param aKeyElements the key elements
   * @param aObjectId the object id
   * @return the key instance
   */
  public static XiKey getInstance( XiTypeId aTypeId,
                                   String[] aKeyElements,
                                   IGUID aObjectId )
  {
    return new XiKeyImpl( aTypeId, aKeyElements, aObjectId );
  }
  
  
	/**
	 * Gets the type id identifying the type.  
	 */
	public XiTypeId getTypeId()
	{
		return iTypeId;
	}
	
	/**
	 * Gets the number of key elements of the key instance
	 * @return the number of key elements
	 */
	public int getNumberOfKeyElements()
	{
		return iKeyElements.length;
	}
	
	/**
	 * Gets the key element string value of position aIndex. 
	 * 
	 * @param aIndex the position of the requested key element. Positions start with 0.
	 * @return The string representation of the requested key element
	 */
	public String getKeyElement(int aIndex)
	{
		return iKeyElements[aIndex];
	}
	
  /**
   * Gets a copy of the key elements of the key instance
   * @return the key elements as a cloned array of Strings
   */
  public String[] getKeyElements()
  {
    return iKeyElements.clone();
  }
  
	/**
	 * Returns true if the internal ObjectId is assigned, otherwise false
	 * @return true if the internal ObjectId is assigned, otherwise false
	 */
	public boolean isObjectIdSet()
	{
		return (iObjectId != null);
	}
	
	/**
	 * Returns the ObjectId as found in the XI database of this object
	 * 
	 * @return the ObjectId as found in the XI database of this object
	 * @throws XiKeyException.newObjectIdIsNotSet if the ObjectId is not set
	 */
	public IGUID getObjectId() throws XiKeyException
	{
		if (isObjectIdSet())
		{
			return iObjectId;
		}
		else
		{
			throw XiKeyException.newObjectIdIsNotSet(this);
		}
	}

	/**
	 * Sets the ObjectId - this is only possible once
	 * @param aObjectId this ObjectId to be set
	 * @throws XiKeyException.newObjectCouldNotBeSet if the ObjectId is already set and a differend value is tried to be set
	 */
	public void setObjectId(IGUID aObjectId) throws XiKeyException
	{
		// Setting the same id again is a no-op; only a different id fails. Passing null while no
		// id is set leaves it unset.
		if (iObjectId == null)
		{
			iObjectId = aObjectId;
		}
		else if (!iObjectId.equals(aObjectId))
		{
			throw XiKeyException.newObjectCouldNotBeSet(this);
		}
	}
	
	/**
	 * Returns the order in which the key elements are shown, depending on the type
	 * 
	 * @return the indices of the key elements in display order
	 */
	public int[] getKeySequence()
	{
		
		int[] res;
		
		if(iTypeId.equals(XiTypeId.ROUTING_RELATION))
		{
	      // Index 2 is skipped for display. Every hard-coded index assumes the type's key has at
	      // least that many elements.
	      res = new int[] { 0, 1, 3, 4, 5 }; 
		}
		else if(iTypeId.equals(XiTypeId.ROUTING_RULE))
		{
			res = new int[] { 0 };
		}
		else if(iTypeId.equals(XiTypeId.MAPPING_RELATION)) {
		  res = new int[] { 2, 3, 1, 4, 5 };
		}
		else if(iTypeId.equals(XiTypeId.INBOUND_BINDING) || iTypeId.equals(XiTypeId.P2P_BINDING)) {
      res = new int[] { 0, 1, 3, 4, 5 };
		}
		else if(iTypeId.equals(XiTypeId.OUTBOUND_BINDING)) {
      // Elements 4 and 5 are displayed first for this type.
      res = new int[] { 4, 5, 0, 1, 3 };
		}
		else if(iTypeId.equals(XiTypeId.PARTY)) {
			res = new int[] { 0 };
		}
		else if(iTypeId.equals(XiTypeId.SERVICE)) {
			res = new int[] { 0, 1 };
		}
		else if(iTypeId.equals(XiTypeId.CHANNEL)) {
			res = new int[] { 0, 1, 2 };
		}
		else
		{	
			/* resulting keysequence equals keyelements */      
			res = new int[iKeyElements.length];
	        for (int i=0; i<iKeyElements.length; i++) {
	          res[i] = i;
	        }
		}
		
		return res;
	}
	
	/**
	 * Returns a string representation of a key
	 * @return the string representation of the key
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		String type;
    
    // try to retrieve user friendly name for XiType 
    try
    {
      // Falls back to the raw type id if looking up the label fails in any way.
      type = tis.getTypeInformation( iTypeId ).getLabel().toString();
    }
    catch (Exception e)
    {
      type = iTypeId.toString();
    }
    
    result.append(type).append(' ');
    int[] keys = getKeySequence();
    
    for (int i = 0; i < keys.length; i++) 
    {
      if (i >  0) 
      {
        result.append(" | ");
      }
      result.append(iKeyElements[keys[i]]);
    }
		return result.toString();
	}
	
	/**
	 * Returns a string representation of a key for logging
	 * @return the string representation of the key
	 */
	public String toLogString()
	{
		StringBuffer keyString = new StringBuffer();
		StringBuffer keyEl = new StringBuffer(250);
		// The loop runs one step past the elements so the type id comes last; for example,
		// elements a and b give "<a><b><TYPE>".
		for (int i = 0; i <= iKeyElements.length; ++i)
		{
			keyEl.setLength(0);
			if (i < iKeyElements.length)
			{
				keyEl.append( iKeyElements[i] );
			}
			else
			{
				keyEl.append( iTypeId.toString() );
			}
			keyString.append( "<" ).append( keyEl.toString() ).append( ">" );
		}
		return keyString.toString();
	}
	
  /**
   * Returns a full string representation of a key with the special characters escaped
   * @return the full string representation of the key
   */
  public final String toUniqueString()
  {
    StringBuffer keyString = new StringBuffer();
    StringBuffer keyEl = new StringBuffer(250);
    for (int i = 0; i <= iKeyElements.length; ++i)
    {
      keyEl.setLength(0);
      if (i < iKeyElements.length)
      {
        keyEl.append( iKeyElements[i] );
      }
      else
      {
        keyEl.append( iTypeId.toString() );
      }
      
      // replace special charakters in key elements with the escape sequence
      StringUtil.replaceChar(keyEl, '&', "&amp;");
      StringUtil.replaceChar(keyEl, '>', "&gt;");
      StringUtil.replaceChar(keyEl, '<', "&lt;");

      keyString.append( "<" ).append( keyEl.toString() ).append( ">" ); 
    }
    return keyString.toString();
  }

	/**
	 * Returns the hashcode of the XiKey object
	 */
	public int hashCode()
	{
		// Each position gets its own multiplier (17^2, 17^3, and so on; int overflow wraps), so
		// swapped elements usually hash differently. The object id is not used.
		int hashCode = iTypeId.hashCode();
		int multi = 17;
		for (int i = 0; i < iKeyElements.length; ++i)
		{
			multi *= 17;
			hashCode += ( multi * iKeyElements[i].hashCode() );
		}
		return hashCode;

	}

	/**
	 * checks whether the supplied object is equal to this object. Another XiKey is equal to this XiKey
	 * if it has the same typeId and the same Key Elements in the same position. If both XiKeys have Ids set,
	 * the Ids are compared, otherwise the Key Elements.
	 * @param obj The object to test against.
	 * @return true if the supplied object is a XiKey and is equal to this object, otherwise false
	 */
	public boolean equals(Object obj)
	{
		if ( (obj instanceof XiKey) == false )
		{
			return false;
		}
		XiKey other = (XiKey) obj;

    // first check type id
    if ( !iTypeId.equals(other.getTypeId()) )
    {
      return false;
    }
    
		// When both keys have object ids, only the ids decide, so keys with different elements can
		// be equal. The hash ignores ids, so such keys may hash differently.
		if ( iObjectId != null && other.isObjectIdSet() )
		{
			try
			{
				return iObjectId.equals( other.getObjectId() );
			}
			catch (XiKeyException e)
			{
				// cannot happen as the objectId is set
				throw new UnexpectedException(e);
			}
		}
		else
		{
      if (iKeyElements.length != other.getNumberOfKeyElements())
      {
        return false;
      }
      // they have the same number of key elements
      for (int i = 0; i < iKeyElements.length; ++i)
      {
        // Elements are never null after the constructor, so this branch applies only to nulls
        // coming from the other key.
        if ( iKeyElements[i] == null )
        {
          if ( other.getKeyElement(i) != null )
          {
            return false;
          }
        }
        else if ( !iKeyElements[i].equals( other.getKeyElement(i) ))
        {
          return false;
        }
      }
      return true;
		}
	}
  
  public boolean isOnDatabase() {
    return isOnDatabase;
  }

  /**
   * This flag is not part of equals, hashCode or the string forms.
   */
  public void setOnDatabase(boolean state) {
    this.isOnDatabase = state;
  }
}
