package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * This class describes all XiKey specific exceptions.
 */
public class XiKeyException extends BaseException
{

  
  /**
   * Interface for all XiKey specific subtype identifiers
   */
  public interface SubtypeIds
  {
    public static final String ObjectIdCouldNotBeSet = "OBJECT_ID_COULD_NOT_BE_SET";
    public static final String ObjectIdIsNotSet = "OBJECT_ID_IS_NOT_SET";
  }
  
  private static final long serialVersionUID = 420L;
  private static final String sResourceBundleId = "com.sap.aii.ib.bom.gen.rb_all";
  private static final String sPrefixOfKey = "KX_"; 
  
  private String iSubtypeId;
  
  
  /**
   * Retrieves the SubtypeId assigned to this exception
   * @return the subtype id
   */
  public String getSubtypeId()
  {
    return iSubtypeId;
  }
  
  /**
   * Returns the resource id (combination of resource file id and subtype id)
   * @param aSubtypeId
   * @return the resource id
   */
  private static String getResourceId( String aSubtypeId )
  {
    // Example: subtype OBJECT_ID_IS_NOT_SET gives
    // "com.sap.aii.ib.bom.gen.rb_all.KX_OBJECT_ID_IS_NOT_SET".
    return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
  }
  
  /**
   * Constructor that creates a new instance of XiKeyException
   * @param aSubType
   * @param aSeverity
   * @param aMessage
   */
  private XiKeyException( String aSubType, Level aSeverity, BabelMessage aMessage )
  {
    super( aMessage );
    // The severity is set after super, so every factory below yields an ERROR exception.
    setSeverity(aSeverity);
    iSubtypeId = aSubType;
  }
  
  /**
   * Creates a new instance of  XiKeyException with the severity ERROR indicating that ObjectId could not be set for aKey
   * @param aKey
   * @return the exception
   */
  public static XiKeyException newObjectCouldNotBeSet( XiKey aKey )
  {
    String lSubtypeId = SubtypeIds.ObjectIdCouldNotBeSet;
    // The key is rendered with toString, which in XiKeyImpl may call the type service.
    BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId), new Object[] { aKey.toString() });
    return new XiKeyException( lSubtypeId, Level.ERROR, lMessage );
  }

  /**
   * Creates a new instance of  XiKeyException with the severity ERROR indicating that the ObjectId is not set for aKey
   * @param aKey
   * @return the exception
   */
  public static XiKeyException newObjectIdIsNotSet( XiKey aKey )
  {
    String lSubtypeId = SubtypeIds.ObjectIdIsNotSet;
    BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId), new Object[] { aKey.toString() });
    return new XiKeyException( lSubtypeId, Level.ERROR, lMessage );
  }
  

}
